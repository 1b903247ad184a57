package com.evletix.app.einsu.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileNotFoundException;

/**
 * Bitmap滑动自定义View，可通过触摸移动、缩放图片，并提供旋转和放大镜功能
 * 
 */
@NBSInstrumented
public class SeeImgView extends View {
	/****************************************************************
	 * 变量
	 ****************************************************************/
	/***************************************
	 * 常量
	 ***************************************/
	/**
	 * 放大镜边框（标志线部分圆形）的大小
	 */
	private static final float MAGNIFIER_BORDER = 5f;

	/**
	 * 放大镜圆心在画布中的坐标
	 */
	private static final float CIRCLE_X = 50f;
	/**
	 * The lens paths are built around this fixed local point, and the draw methods translate the
	 * canvas to place it.
	 */
	private static final float CIRCLE_Y = 50f;
	/**
	 * Shared by all instances. Each init() overwrites it from its own Activity's display.
	 */
	private static DisplayMetrics dm;

	/**
	 * 当前控件的上下文
	 */
	private Context mContext;

	/**
	 * 显示的图片
	 */
	private Bitmap mSourceBitmap;
	/**
	 * 图片的命脉矩阵
	 */
	private Matrix mMatrix;
	/**************************************
	 * 常常使用的变量
	 ***************************************/
	/**
	 * 最小缩放，也就是初始的缩放比例
	 */
	private float minScale;
	/**
	 * 最大缩放
	 */
	private float maxScale;
	/**
	 * 放大镜圆形的半径
	 */
	private float circleRadius;
	/**
	 * 放大镜内图片放大的大小
	 */
	private float magnifierScale;
	/***************************************************
	 * 图片的触摸移动，缩放
	 ***************************************************/
	/**
	 * 图片的XY方向上的缩放大小
	 */
	private float mScaleX;
	/**
	 * 图片当前的缩放倍数与默认的缩放倍数的比率上限为当前值
	 */
	private float mSourceMax;
	/**
	 * 图片移动开始触摸的坐标
	 */
	private PointF mPointF;
	/**
	 * 保留图片的当前状况
	 */
	private Matrix mSaveMatrix;
	/**
	 * 图片缩放的中点
	 */
	private PointF mMidPointF;
	/**
	 * 缩放开始的间隔距离
	 */
	private float mBeforeDistance;

	/**
	 * 表示当前View是否为放大镜显现
	 */
	private boolean mIsMagnifier;
	/**
	 * 前次事件的X坐标
	 */
	private float mCurrentX;
	/**
	 * 前次事件的Y坐标
	 */
	private float mCurrentY;
	/**
	 * 是否双指
	 */
	private boolean mIsTwoFinger;
	/**
	 * 尺寸规格是否初始化完毕
	 */
	private boolean isInit;

	/**
	 * 图片的宽度
	 */
	private int mBitWidth;
	/**
	 * 图片的高度
	 */
	private int mBitHeight;
	/**
	 * 控件的宽度
	 */
	private int mViewW;
	/**
	 * 控件的高度
	 */
	private int mViewH;

	/**
	 * 放大镜的圆圈范围
	 */
	private Path mCirclePath;

	/**
	 * 放大镜边框的圆圈范围
	 */
	private Path mCircleMagnifierPath;

	/*****************************************************************
	 * 构造方法
	 * <p>
	 * 如果需要外部的自定义属性，请使用{@code SeeImgView(Context context, AttributeSet attrs)}
	 ****************************************************************/

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param drawable
	 *            图片资源
	 */
	public SeeImgView(Context context, Drawable drawable) {
		this(context, drawable, 4.0f);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param drawable
	 *            图片资源
	 * @param maxScale
	 *            最大的放大比例
	 */
	public SeeImgView(Context context, Drawable drawable, float maxScale) {
		this(context, drawable, 70f, 2f, maxScale);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param drawable
	 *            图片资源
	 * @param circleRadius
	 *            放大镜的大小
	 * @param scale
	 *            初始化缩放大小
	 */
	public SeeImgView(Context context, Drawable drawable, float circleRadius, float scale) {
		this(context, drawable, circleRadius, scale, 4);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param drawable
	 *            图片资源
	 * @param circleRadius
	 *            圆形放大镜的大小（半径）
	 * @param scale
	 *            初始化缩放大小
	 * @param maxScale
	 *            最大的放大比例
	 */
	public SeeImgView(Context context, Drawable drawable, float circleRadius, float scale, float maxScale) {
		super(context);
		/**上下文*/
		mContext = context;
		// init() casts mContext to Activity, so every constructor needs an Activity context. It
		// also sets the defaults that the zero checks below fall back to.
		init();

		/**设置放大镜圆的大小数据处理*/
		this.circleRadius = circleRadius == 0 ? this.circleRadius : circleRadius;
		/**设置默认图片的初始比例*/
		mScaleX = (scale == 0 ? mScaleX : scale);
		/**设定图片放大的最大倍数*/
		mSourceMax = (maxScale == 0 ? mSourceMax : maxScale);

		/**从资源库中获取图片*/
		loadBitmap(drawable);

		/**放大镜内圆心大小*/
		mCirclePath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius, Direction.CCW);
		/**放大镜图案*/
		mCircleMagnifierPath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius + MAGNIFIER_BORDER, Direction.CCW);
	}

	/**
	 * 构造 直接获得初次载入的Bitmap
	 * 
	 * @param context
	 *            上下文
	 * @param bitmap
	 *            图片资源
	 */
	public SeeImgView(Context context, Bitmap bitmap) {
		this(context, bitmap, 4f);
	}

	/**
	 * 构造 直接获得初次载入的Bitmap
	 * 
	 * @param context
	 *            上下文
	 * @param bitmap
	 *            图片资源
	 * @param maxScale
	 *            最大的放大比例
	 */
	public SeeImgView(Context context, Bitmap bitmap, float maxScale) {
		this(context, bitmap, 70f, 2f, maxScale);
	}

	/**
	 * 构造 直接获得初次载入的Bitmap
	 * 
	 * @param context
	 *            上下文
	 * @param bitmap
	 *            图片资源
	 * @param circleRadius
	 *            圆形放大镜的大小（半径）
	 * @param scale
	 *            初始化缩放大小
	 */
	public SeeImgView(Context context, Bitmap bitmap, float circleRadius, float scale) {
		this(context, bitmap, circleRadius, scale, 4f);
	}

	/**
	 * 构造 直接获得初次载入的Bitmap
	 * 
	 * @param context
	 *            上下文
	 * @param bitmap
	 *            图片资源
	 * @param circleRadius
	 *            圆形放大镜的大小（半径）
	 * @param scale
	 *            初始化缩放大小
	 * @param maxScale
	 *            最大的放大比例
	 */
	public SeeImgView(Context context, Bitmap bitmap, float circleRadius, float scale, float maxScale) {
		super(context);
		/**上下文*/
		mContext = context;
		init();

		/**设置放大镜圆的大小数据处理*/
		this.circleRadius = (circleRadius == 0 ? this.circleRadius : circleRadius);
		/**设置默认图片的初始比例*/
		mScaleX = (scale == 0 ? mScaleX : scale);
		/**设定图片放大的最大倍数*/
		mSourceMax = (maxScale == 0 ? mSourceMax : maxScale);

		/**图片于当前类引用中载入*/
		mSourceBitmap = bitmap;
		/**确定了SeeImgView的命脉矩阵*/
		resetMatrix();

		/**放大镜内圆心大小*/
		mCirclePath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius, Direction.CCW);
		/**放大镜图案*/
		mCircleMagnifierPath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius + MAGNIFIER_BORDER, Direction.CCW);
	}

	/**
	 * 构造 Resource ID
	 * 
	 * @param context
	 *            上下文
	 * @param sourceIndex
	 *            Resource ID
	 */
	public SeeImgView(Context context, int sourceIndex) {
		this(context, sourceIndex, 4);
	}

	/**
	 * 构造 Resource ID
	 * 
	 * @param context
	 *            上下文
	 * @param sourceIndex
	 *            Resource ID
	 * @param maxScale
	 *            最大的放大比例
	 */
	public SeeImgView(Context context, int sourceIndex, float maxScale) {
		this(context, sourceIndex, 70f, 2f, maxScale);
	}

	/**
	 * 构造 Resource ID
	 * 
	 * @param context
	 *            上下文
	 * @param sourceIndex
	 *            Resource ID
	 * @param circleRadius
	 *            圆形放大镜的大小（半径）
	 * @param scale
	 *            初始化缩放大小
	 */
	public SeeImgView(Context context, int sourceIndex, float circleRadius, float scale) {
		this(context, sourceIndex, circleRadius, scale, 4);
	}

	/**
	 * 构造 Resource ID
	 * 
	 * @param context
	 *            上下文
	 * @param sourceIndex
	 *            Resource ID
	 * @param circleRadius
	 *            圆形放大镜的大小（半径）
	 * @param scale
	 *            初始化缩放大小
	 * @param maxScale
	 *            最大的放大比例
	 */
	public SeeImgView(Context context, int sourceIndex, float circleRadius, float scale, float maxScale) {
		super(context);
		/**上下文*/
		mContext = context;
		init();

		/**设置放大镜圆的大小数据处理*/
		this.circleRadius = (circleRadius == 0 ? this.circleRadius : circleRadius);
		/**设置默认图片的初始比例*/
		mScaleX = (scale == 0 ? mScaleX : scale);
		/**设定图片放大的最大倍数*/
		mSourceMax = (maxScale == 0 ? mSourceMax : maxScale);

		/**从资源库中获取图片*/
		loadBitmap(sourceIndex);

		/**放大镜内圆心大小*/
		mCirclePath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius, Direction.CCW);
		/**放大镜图案*/
		mCircleMagnifierPath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius + MAGNIFIER_BORDER, Direction.CCW);
	}

	/**
	 * 反射构造
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性列
	 */
	public SeeImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		/**上下文*/
		mContext = context;
		init();

		/**获取样式属性*/
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeeImgView);

		// Indices follow the attribute order in R.styleable.SeeImgView. A missing attribute keeps
		// the value set by init().
		circleRadius = typedArray.getFloat(0, circleRadius);
		this.mSourceMax = typedArray.getFloat(2, mSourceMax);
		magnifierScale = typedArray.getFloat(1, magnifierScale);

		/** 放大镜内的范围 */
		mCirclePath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius, Direction.CCW);
		/**放大镜边框*/
		mCircleMagnifierPath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius + MAGNIFIER_BORDER, Direction.CCW);

		typedArray.recycle();
	}

	/**
	 * （私有）初始化
	 */
	private void init() {
		/**最大放大倍数*/
		mSourceMax = 2f;
		/**圆半径大小*/
		circleRadius = 70.0f;
		/**放大镜放大的数值*/
		magnifierScale = 2f;
		/**最大放大倍数*/
		mSourceMax = 4f;

		dm = new DisplayMetrics();

		/**放大镜的路径*/
		mCirclePath = new Path();
		mCircleMagnifierPath = new Path();

		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		/**初始化，或者reset*/
		reset();
	}

	/**
	 * （私有）本Class的所有变量初始化<br>
	 * 除开circleRadius,mSourceMax,magnifierScale和放大镜Path 这些不会改变
	 */
	private void reset() {
		// Drops any transform and gesture state by allocating fresh matrices. minScale and
		// maxScale stay until resetMatrix() runs.
		mBitWidth = 0;
		mBitHeight = 0;
		mCurrentX = 0f;
		mCurrentY = 0f;
		mScaleX = 1f;
		mBeforeDistance = 0.0f;
		mIsMagnifier = false;
		mIsTwoFinger = false;

		mMatrix = new Matrix();
		mPointF = new PointF();
		mMidPointF = new PointF();
		mSaveMatrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSourceBitmap != null) {
			/**图片绘制*/
			canvas.drawBitmap(mSourceBitmap, mMatrix, null);
			if (mIsMagnifier) {
				// Here mSaveMatrix holds the image matrix scaled about the origin for the lens.
				// Drag and pinch do not read it in magnifier mode, because doTouch sends every
				// event to magnifierEvent.
				mSaveMatrix.set(mMatrix);
				mSaveMatrix.postScale(magnifierScale, magnifierScale);

				// Order matters. The border fills the outer circle, then drawScaleMap clips to the
				// inner circle, leaving a ring MAGNIFIER_BORDER wide. Clip and translate build up
				// on the canvas with no save/restore, so onDraw must draw nothing after this.
				drawMagnifierBorder(canvas);
				drawScaleMap(canvas);
			}
		}
	}

	/**
	 * （私有）绘制放大镜
	 */
	private void drawMagnifierBorder(Canvas canvas) {
		if (canvas == null) {
			canvas = new Canvas();
		}

		/*区域圆心的大致位置，可微调*/
		canvas.translate(mCurrentX - CIRCLE_X, mCurrentY - CIRCLE_Y - circleRadius);

		/*边框绘制圆形*/
		canvas.clipPath(mCircleMagnifierPath);
		canvas.drawColor(Color.rgb(255, 0, 255));
	}

	/**
	 * （私有）绘制放大镜内部
	 */
	private void drawScaleMap(Canvas canvas) {
		if (canvas == null) {
			canvas = new Canvas();
		}

		canvas.clipPath(mCirclePath);

		// Combined with the earlier translate, this maps the image point under the lens centre
		// (mCurrentX, mCurrentY - circleRadius) onto that centre. Example: touch at (300, 400),
		// radius 70, scale 2: image point (300, 330) is drawn at (300, 330), and its surroundings
		// are twice as large.
		canvas.translate(CIRCLE_X - mCurrentX * magnifierScale, CIRCLE_Y + (circleRadius * magnifierScale) - (mCurrentY * magnifierScale));
		canvas.drawBitmap(mSourceBitmap, mSaveMatrix, null);
	}

	/**
	 * 设置图片的放大最大倍数
	 * 
	 * @param maxScale
	 *            最大倍数
	 */
	public void setMaxScale(float maxScale) {
		mSourceMax = maxScale;
		this.maxScale = minScale * mSourceMax;
		invalidate();
	}

	/**
	 * 设置放大镜圆形的半径
	 * 
	 * @param radius
	 *            设置数值
	 */
	public void setMagnifierRadius(float radius) {
		/**半径设置*/
		circleRadius = radius;
		/*中心圆*/
		mCirclePath.reset();
		mCirclePath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius, Direction.CW);
		/*外围圆*/
		mCircleMagnifierPath.reset();
		mCircleMagnifierPath.addCircle(CIRCLE_X, CIRCLE_Y, circleRadius + MAGNIFIER_BORDER, Direction.CCW);

		/** 绘制 */
		invalidate();
	}

	/**
	 * 设置放大镜内图片放大的大小
	 * <p>
	 * 默认2.0f
	 * 
	 * @param scale
	 *            放大镜内图片放大的大小
	 */
	public void setMagnifierScale(float scale) {
		/**放大镜放大的数值*/
		magnifierScale = scale;
		/*内部绘制对于magnifierScale变化，重新绘制*/
		invalidate();
	}

	/**
	 * （私有）根据屏幕尺寸重设图片的初始缩放矩阵及缩放范围
	 */
	private void resetMatrix() {
		if (mSourceBitmap != null) {
			mBitHeight = mSourceBitmap.getHeight();
			mBitWidth = mSourceBitmap.getWidth();

			/**图片比屏幕大时，初始就缩小到屏幕内*/
			minScale = 1f;

			// Fits the bitmap to the screen metrics in dm, not to this view, and never enlarges.
			// Example: 2000x1500 bitmap, 1280x800 screen: min(0.533, 0.64) = 0.533, so minScale
			// 0.533 and maxScale 0.533 * 4 = 2.13.
			float tempScale = Math.min((float) dm.heightPixels / (float) mBitHeight, (float) dm.widthPixels / (float) mBitWidth);
			if (tempScale < 1f) {
				// setScale replaces the whole matrix. When the bitmap already fits, the matrix is
				// left as the caller had it.
				mMatrix.setScale(tempScale, tempScale);
				minScale = tempScale;
			}
			maxScale = minScale * mSourceMax;
		}
	}

	/**
	 * 触摸事件处理
	 */
	public boolean doTouch(MotionEvent event) {
		// Events reach here only if the caller forwards them. It always returns true, even with no
		// bitmap. Magnifier mode takes precedence over pointer count, and three or more pointers
		// are ignored.
		if (mSourceBitmap != null) {
			/**放大镜模式下*/
			if (mIsMagnifier) {
				magnifierEvent(event);
			}
			/**单指的时候*/
			else if (event.getPointerCount() == 1) {
				moveEvent(event);
				/**双指的时候*/
			} else if (event.getPointerCount() == 2) {
				scaleEvent(event);
			}
		}
		return true;
	}

	/**
	 * 放大镜的触摸事件
	 * 
	 * @param event
	 *            触摸事件
	 */
	private void magnifierEvent(MotionEvent event) {
		/**放大镜部分*/
		mCurrentX = event.getX();
		mCurrentY = event.getY();

		/** 绘制 */
		invalidate();
	}

	/**
	 * 图片移动的触摸事件
	 * 
	 * @param event
	 *            触摸事件
	 */
	private void moveEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			/**保留的当前Matrix状况*/
			mSaveMatrix.set(mMatrix);
			/**保留当前开始按下的XY坐标*/
			mPointF.set(event.getX(), event.getY());
			break;
		/*For releasing the finger*/
		case MotionEvent.ACTION_UP:
			// After a pinch, the finger still down reports moves with one pointer. This flag stops
			// them from dragging against the ACTION_DOWN state until every finger is up.
			mIsTwoFinger = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsTwoFinger) {
				/**比较点击时的原图片坐标位置移动了多少*/
				mMatrix.set(mSaveMatrix);
				mMatrix.postTranslate(event.getX() - mPointF.x, event.getY() - mPointF.y);

				/** 绘制 */
				invalidate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 图片缩放的触摸事件
	 * 
	 * @param event
	 *            触摸事件
	 */
	private void scaleEvent(MotionEvent event) {
		// The mask is needed because ACTION_POINTER_DOWN carries the pointer index in its upper
		// bits.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			mIsTwoFinger = true;
			/**设定两指距离*/
			mBeforeDistance = spacing(event);
			/**两指间距足够时，保留当前状况的matrix*/
			if (mBeforeDistance > 10f) {
				mSaveMatrix.set(mMatrix);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float afterDistance = spacing(event);
			/**放大的时候的两指间距*/
			if (afterDistance > 10f) {
				/**计算两指间距变化的scale比例*/
				float tempScale = afterDistance / this.mBeforeDistance;

				mMatrix.set(mSaveMatrix);

				/**在限定规模内确认图片放大或缩小的倍数*/
				tempScale = getCheckRangeScale(tempScale);

				/**获取缩放的中心点*/
				imageCenterLocation(event);
				mMatrix.postScale(tempScale, tempScale, mMidPointF.x, mMidPointF.y);

				/** 绘制 */
				invalidate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * （私有）允许放大缩小的范围内，检查缩放的值是多少放大倍率要大于最小，小于最大
	 * 
	 * @param scale
	 *            缩放的倍率
	 * @return 如果倍率小于最小范围，返回最小范围值，大于最大范围，返回最大范围
	 */
	private float getCheckRangeScale(float scale) {
		/**保存vlues的9个参数*/
		float[] values = new float[9];
		mMatrix.getValues(values);
		float scaleX = values[Matrix.MSCALE_X];
		float skewX = values[Matrix.MSKEW_X];
		// With no rotation, or a rotation that is a multiple of 90°, one of the two terms is 0 and
		// the sum is the real scale. At other angles it is larger: 45° at scale 1 gives 0.707 +
		// 0.707 = 1.414. Example clamp: current 1.5, max 2, request 2 returns 1.333.
		float xTempScale = Math.abs(scaleX) + Math.abs(skewX);
		float checkScale = xTempScale * scale;
		if (checkScale < minScale) {
			scale = minScale / xTempScale;
		} else if (checkScale > maxScale) {
			scale = maxScale / xTempScale;
		}
		return scale;
	}

	/**
	 * （私有）获取图片的中心点
	 */
	private void setImageCenter() {
		/**保存vlues的9个参数*/
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Maps the bitmap centre (w/2, h/2) through the matrix: x = scaleX*w/2 + skewX*h/2 +
		// transX, and the same pattern for y.
		this.mMidPointF.x = ((values[Matrix.MSKEW_X] * this.mBitHeight) + (values[Matrix.MSCALE_X] * this.mBitWidth)) / 2 + values[Matrix.MTRANS_X];
		this.mMidPointF.y = ((values[Matrix.MSKEW_Y] * this.mBitWidth) + (values[Matrix.MSCALE_Y] * this.mBitHeight)) / 2 + values[Matrix.MTRANS_Y];
	}

	/**
	 * （私有）触摸事件决定中心点的位置
	 * <p>
	 * 请确认是双指的轨迹
	 */
	private void imageCenterLocation(MotionEvent event) {
		mMidPointF.x = (event.getX(0) + event.getX(1)) / 2;
		mMidPointF.y = (event.getY(0) + event.getY(1)) / 2;
	}

	/**
	 * （私有）两点之间的直线距离
	 * 
	 * @param event
	 *            触摸事件，请确认是双指的轨迹
	 * @return 距离
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 当前控件图片可移动的模式
	 */
	public void setMoveModel() {
		mIsMagnifier = false;
	}

	/**
	 * 当前控件图片可放大镜的模式
	 */
	public void setMagnifierModel() {
		if (!mIsMagnifier) {
			mIsMagnifier = true;
			/*Get Image Matrix's self-scale*/
			float[] values = new float[9];
			mMatrix.getValues(values);
			mScaleX = values[Matrix.MSCALE_X];
		}
	}

	/**
	 * 从指定的资源ID中加载sourceBitmap，改变其图片
	 * 
	 * @param resourceId
	 *            图片的资源ID
	 */
	public void setImageResource(int resourceId) {
		/**重设图片后各种变量也要改变*/
		reset();
		loadBitmap(resourceId);
		invalidate();
	}

	/**
	 * 从指定的Drawable中加载sourceBitmap，改变其图片
	 * 
	 * @param drawable
	 *            指定了资源文件的Drawable
	 */
	public void setImageDrawable(Drawable drawable) {
		/**重设图片后各种变量也要改变*/
		reset();
		loadBitmap(drawable);
		invalidate();
	}

	/**
	 * 使用指定的Bitmap作为sourceBitmap，改变其图片
	 * 
	 * @param bitmap
	 *            指定了资源文件的Bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		/**重设图片后各种变量也要改变*/
		reset();
		this.mSourceBitmap = bitmap;
		/**确定了SeeImgView的命脉矩阵*/
		resetMatrix();
		invalidate();
	}

	/**
	 * 从指定的Uri中加载sourceBitmap，改变其图片
	 * 
	 * @param uri
	 *            指定了资源文件的Uri
	 */
	public void setImageURI(Uri uri) {
		/**重设图片后各种变量也要改变*/
		reset();
		loadBitmap(uri);
		/**确定了SeeImgView的命脉矩阵*/
		resetMatrix();
		invalidate();
	}

	/**
	 * 通过资源ID设置图片Bitmap的数据
	 * 
	 * @param resourceId
	 *            图片资源的ResouceId
	 */
	private void loadBitmap(int resourceId) {
		/**引用当前对象的图片*/
		try {
			mSourceBitmap = NBSBitmapFactoryInstrumentation.decodeStream(mContext.getResources().openRawResource(resourceId));
		} catch (Exception e) {
			LogUtils.e("TouchView", "TouchView load image error...", e);
		}

		/**确定了SeeImgView的命脉矩阵*/
		resetMatrix();

		/** 绘制 */
		invalidate();
	}

	/**
	 * 通过Drawable转化的bitmap设置图片Bitmap的数据
	 * 
	 * @param drawable
	 *            可强制转换为BitmapDrawable的
	 */
	private void loadBitmap(Drawable drawable) {
		/**引用当前对象的图片*/
		try {
			// A drawable that is not a BitmapDrawable ends in the catch and keeps the previous
			// bitmap, which is then refitted.
			BitmapDrawable bitDrawable = (BitmapDrawable) drawable;
			mSourceBitmap = bitDrawable.getBitmap();
		} catch (Exception e) {
			LogUtils.e("TouchView", "TouchView load image error...", e);
		}

		/**确定了SeeImgView的命脉矩阵*/
		resetMatrix();

		/** 绘制 */
		invalidate();
	}

	/**
	 * Set the content of this view to the specified Uri.
	 * <p>
	 * 
	 * @param uri
	 *            The Uri of an image
	 */
	private void loadBitmap(Uri uri) {
		if (uri != null) {
			String scheme = uri.getScheme();
			// android.resource URIs are only logged. Content and file URIs go through
			// ContentResolver. Any other scheme is read as a file path, and a null uri only
			// refits.
			if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
				LogUtils.e("TouchView", "Unable to open content: " + uri);
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
				try {
					// decodeStream returns null for data it cannot decode, which leaves nothing
					// drawn.
					mSourceBitmap = NBSBitmapFactoryInstrumentation.decodeStream(mContext.getContentResolver().openInputStream(uri));
				} catch (FileNotFoundException e) {
					LogUtils.e("TouchView", "Unable to open content: " + uri, e);
				}
			} else {
				try {
					BitmapDrawable bitDr = (BitmapDrawable) Drawable.createFromPath(uri.toString());
					mSourceBitmap = bitDr.getBitmap();
				} catch (Exception e) {
					LogUtils.e("TouchView", "Unable to open content: " + uri, e);
				}
			}
		}

		/**确定了SeeImgView的命脉矩阵*/
		resetMatrix();

		/** 绘制 */
		invalidate();
	}

	public boolean isMagnifier() {
		return mIsMagnifier;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centring runs only on the first layout. mViewW and mViewH keep those first sizes for
		// toCenter and the pullScreen methods.
		if (!isInit) {
			mViewH = getHeight();
			mViewW = getWidth();
			toCenter();
			isInit = true;
		}
	}

	private void toCenter() {
		/**保存vlues的9个参数*/
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Centres horizontally only, from MSCALE_X, and adds to any existing translation. Example:
		// view 1080, bitmap 1000 at 0.8 gives (1080 - 800) / 2 = 140.
		float w = (mViewW - values[0] * mBitWidth) / 2;/*偏移*/

		mMatrix.postTranslate(w, 0);
	}

	/**
	 * 图片进行旋转
	 * 
	 * @param degree
	 *            旋转角度
	 */
	public void turnImg(float degree) {
		/**确定图片的中心点*/
		setImageCenter();
		// Rotates about the image's current centre so it turns in place. Angles add up across
		// calls.
		mMatrix.postRotate(degree, mMidPointF.x, mMidPointF.y);

		/** 绘制 */
		invalidate();
	}

	/**
	 * 一下重置到看图界面的完美比例
	 */
	public void pullScreen() {
		if (!mIsMagnifier) {
			/**重置后按固定比例缩放*/
			reset();
			// A bitmap must already be loaded, since it is read without a null check. The scale is
			// a fixed 0.8, whatever the view size.
			mBitHeight = mSourceBitmap.getHeight();
			mBitWidth = mSourceBitmap.getWidth();
			float h = (float) mViewH / (float) mBitHeight;//高缩放比率
			float w = (float) mViewW / (float) mBitWidth;//宽缩放比率

			float scale = 0.8f;//整体缩放使得图片居中，左右有空白
			/**缩放,无经移动*/
			mMatrix.setScale(scale, scale);

			toCenter();

			/** 绘制 */
			invalidate();
		}
	}

	/**
	 * 一下重置到全屏看图界面的最适合比例
	 */
	public void pullScreen2() {
		if (!mIsMagnifier) {
			int BitWidth = mSourceBitmap.getWidth();
			int BitHeight = mSourceBitmap.getHeight();
			float h = (float) mViewH / (float) BitHeight;//高缩放比率
			float w = (float) mViewW / (float) BitWidth;//宽缩放比率
			float ratio = Math.min(h, w);//最大限度地显示整张图
			mMatrix.setScale(ratio, ratio);
			toCenter();
		}
	}

	/**
	 * 一下重置到退出全屏看图界面的完美比例
	 */
	public void pullScreen3() {
		if (!mIsMagnifier) {
			/**
			 * 600是个经验值
			 */
			mBitHeight = mSourceBitmap.getHeight();
			// The extra 600 px makes the fit leave room beside the image. Example: 1000x800
			// bitmap, 1280x800 view: min(1, 1280/1600) = 0.8, then toCenter shifts by 0. mBitWidth
			// keeps the +600 until the next reset, which also moves the centre used by turnImg().
			mBitWidth = mSourceBitmap.getWidth() + 600;
			float h = (float) mViewH / (float) mBitHeight;//高缩放比率
			float w = (float) mViewW / (float) mBitWidth;//宽缩放比率
			float ratio = Math.min(h, w);//最大限度地显示整张图
			mMatrix.setScale(ratio, ratio);
			toCenter();
		}
	}

	/**
	 * 复位以下
	 */
	public void resetReduction() {
		if (!mIsMagnifier) {
			reset();
			mBitHeight = mSourceBitmap.getHeight();
			mBitWidth = mSourceBitmap.getWidth();
			// reset() runs first so resetMatrix() starts from an identity matrix.
			resetMatrix();
			toCenter();

			/** 绘制 */
			invalidate();
		}
	}

	/**
	 * 界面所需的中央放大缩小
	 * 
	 * @param scaleX
	 *            x方向的缩放比例
	 * @param scaleY
	 *            y方向的缩放比例
	 */
	public void scale(float scaleX, float scaleY) {
		if (!mIsMagnifier) {
			/**去中心点*/
			setImageCenter();
			// Only scaleX is used, and it is applied to both axes.
			scaleX = getCheckRangeScale(scaleX);

			mMatrix.postScale(scaleX, scaleX, mMidPointF.x, mMidPointF.y);

			/** 绘制 */
			invalidate();
		}
	}

	public void scale(float x, float y, float px, float py) {
		if (!mIsMagnifier) {
			x = getCheckRangeScale(x);

			mMatrix.postScale(x, x, px, py);
			/** 绘制 */
			invalidate();
		}
	}

	/**
	 * 返回当前scale
	 * */
	public float getCurrentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// At a 90° or 270° turn, MSCALE_X is 0 and the scale sits in MSKEW_X. Example: 90° at 0.5
		// gives values[1] = -0.5, so this returns 0.5.
		return Math.abs((values[0] == 0 ? values[1] : values[0]));
	}
}
