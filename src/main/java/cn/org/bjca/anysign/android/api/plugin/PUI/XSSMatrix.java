/*
 * Wraps an android Matrix and keeps its own running copy of translation and total scale, so
 * callers can read position and zoom without decomposing the matrix. setInitVal fixes the base
 * position and scale that reset restores.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.graphics.Matrix;

public class XSSMatrix {
	private Matrix matrix;
	private float scaleFactor = 1;
	private float x = 0;
	private float y = 0;
	private float init_x = 0;
	private float init_y = 0;
	private float initScale = 1;
	public float centerX;
	public float centerY;
	
	public XSSMatrix(Matrix matrix) {
		super();
		this.matrix = matrix;
	}
	
	public Matrix getMatrix() {
		return matrix;
	}

	public void reset() {
		Matrix ref = this.matrix;
		this.x = this.init_x;
		this.y = this.init_y;
		this.scaleFactor = this.initScale;
		ref.reset();
		ref.postScale(this.scaleFactor, this.scaleFactor);
		ref.postTranslate(this.x, this.y);
	}
	
	/**
	 * initScale is multiplied, not replaced: calling with 2 and then 1.5 leaves 3.
	 */
	public void setInitVal(float x,float y,float scale) {
		this.init_x = x;
		this.init_y = y;
		this.initScale *= scale;
		this.reset();
	}
	
	public boolean postTranslate(float dx,float dy) {
		this.x += dx;
		this.y += dy;
		return this.matrix.postTranslate(dx, dy);
	}
	
	/**
	 * Moves to an absolute position by posting only the difference from the tracked one.
	 */
	public boolean setTranslate(float x,float y) {
		boolean ret = this.matrix.postTranslate(x - this.x, y - this.y);
		this.x = x;
		this.y = y;
		return ret;
	}
	
	public void postScale(float scaleFactor,float x,float y) {
		this.scaleFactor *= scaleFactor;
		this.matrix.postScale(scaleFactor, scaleFactor,x,y);
		this.centerX = x;
		this.centerY = y;
	}
	
	/**
	 * Scales to an absolute total: at factor 2, a target of 3 posts 1.5 around (x, y).
	 */
	public void applyScale(float targetScale,float x,float y) {
		float caculatedScale = targetScale / this.scaleFactor;
		this.matrix.postScale(caculatedScale, caculatedScale,x,y);
		this.scaleFactor = targetScale;
		this.centerX = x;
		this.centerY = y;
	}
	
	public void postScale(float scaleFactor) {
		this.scaleFactor *= scaleFactor;
		this.matrix.postScale(scaleFactor, scaleFactor);
	}
	
	public float getScaleFactor() {
		return scaleFactor;
	}
	
	/**
	 * Zoom relative to the base: a scale of 3 over an initScale of 1.5 gives 2.
	 */
	public float getRelativeScaleFactor() {
		return this.scaleFactor / this.initScale;
	}
	
	public float getInitScale() {
		return this.initScale;
	}

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}

	public float getInitialY() {
		return this.init_y;
	}

	public float getInitialX() {
		return this.init_x;
	}
}
