/*
 * Draws login captcha bitmaps: createBitmap picks four random digits, keeps them in the shared
 * code field, and paints them with noise lines and dots on a canvas sized from the screen density.
 * The singleton's lock covers both createBitmap and getCode, so the text a caller reads matches
 * the last finished image; an image must be drawn before the code is worth asking for.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evletix.app.einsu.utils.generic.Utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 登录验证码图片：随机4位数字，带干扰线和干扰点
 */
public class ValidateCodeImageTool {

	private static final int CODE_LENGTH = 4;
	/** 图片大小(dp) */
	private static final int WIDTH_DP = 80;
	private static final int HEIGHT_DP = 36;
	private static final int LINE_COUNT = 4;
	private static final int DOT_COUNT = 60;

	private static ValidateCodeImageTool instance;

	private final Random random = new SecureRandom();
	private String code = "";

	private ValidateCodeImageTool() {
	}

	public static synchronized ValidateCodeImageTool getInstance() {
		if (instance == null) {
			instance = new ValidateCodeImageTool();
		}
		return instance;
	}

	/**
	 * 生成一个新的验证码并画成图片
	 *
	 * @return 验证码图片；验证码文字由getCode获取
	 */
	public synchronized Bitmap createBitmap() {
		float density = Utils.getContext().getResources().getDisplayMetrics().density;
		// At density 2.0 the bitmap is 160 by 72 pixels.
		int width = Math.round(WIDTH_DP * density);
		int height = Math.round(HEIGHT_DP * density);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(random.nextInt(10));
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFakeBoldText(true);
		paint.setTextSize(height * 0.7f);
		float cell = (float) width / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(darkColor());
			// Each digit sits in its own quarter of the width with a small random offset; at width
			// 160 a cell is 40, so the second digit starts between 48 and 55. The floor of 1 keeps
			// the nextInt bound positive on very small bitmaps.
			float x = cell * i + cell * 0.2f + random.nextInt(Math.max(1, (int) (cell * 0.2f)));
			// The baseline jitters around three quarters of the height: at height 72 it lies
			// between 49.5 and 57.5.
			float y = height * 0.75f + random.nextInt(Math.max(1, height / 8)) - height / 16f;
			// The tilt of up to 15 degrees either way turns about the digit's own origin, and save
			// and restore undo it so it does not carry over to the next digit.
			canvas.save();
			canvas.rotate(random.nextInt(31) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}

		// The stroke width sets both the line thickness and the size of each noise dot.
		paint.setStrokeWidth(Math.max(1f, density));
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(darkColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		for (int i = 0; i < DOT_COUNT; i++) {
			paint.setColor(darkColor());
			canvas.drawPoint(random.nextInt(width), random.nextInt(height), paint);
		}
		return bitmap;
	}

	/**
	 * 获取最近一次createBitmap生成的验证码
	 *
	 * @return 验证码，还没有生成过时返回""
	 */
	public synchronized String getCode() {
		return code;
	}

	/** Dark enough to read on the light background. */
	private int darkColor() {
		// Each channel stays below 150, far under the 0xEE grey of the background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
