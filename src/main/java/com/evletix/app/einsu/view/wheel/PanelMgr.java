/*
 * Process-wide static settings: a scale factor that getReal applies to integer sizes and a
 * moveSide distance. It also holds a set of integer codes spaced by ten that this class itself
 * never reads.
 */
package com.evletix.app.einsu.view.wheel;

public class PanelMgr {
	public static final int LEFTTORIGHT = 10;
	public static final int RIGHTTOLEFT = 20;
	public static final int BUTTOMTOUP = 30;
	public static final int TOPTOBUTTOM = 40;
	public static final int ZOOMINOUT = 50;
	public static final int RIGHTTOLEFT_TOPTOBUTTOM = 60;
	public static final int RIGHTTOLEFT_BUTTOMTOTOP = 70;
	public static final int LEFTTORIGHT_TOPTOBUTTOM = 80;
	public static final int LEFTTORIGHT_BUTTOMTOTOP = 90;

	static float scale = (float) 1.5;
	static int moveSide = 20;

	/**
	 * 设置
	 * 
	 * @param s
	 */
	public static void setScale(float s) {
		scale = s;
	}

	public static float getScale() {
		return scale;
	}

	public static int getReal(int v) {
		// Multiplies, then truncates toward zero: with scale 1.5, getReal(10) is 15 and getReal(3)
		// is 4.
		return (int) (v * scale);
	}

	/**
	 * 滑出来的距离
	 * 
	 * @return 默认最多20个 单元格
	 */
	public static int getMoveSide() {
		return moveSide;
	}

	/**
	 * 设置滑出距离的
	 * 
	 * @param m
	 */
	public static void setMoveSide(int m) {
		moveSide = m;
	}
}
