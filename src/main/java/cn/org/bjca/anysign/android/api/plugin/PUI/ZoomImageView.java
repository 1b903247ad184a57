/*
 * Shows a bitmap through an XSSMatrix and lets the user drag it with one finger and pinch-scale it
 * with two. A bitmap from the constructor or setImageBitmap is made mutable if needed and wrapped
 * in a Canvas whose matrix seeds mMatrix. measureLayout then fits it to the screen size reported
 * by ConfigManager and records the starting offset and scale. draw paints the bitmap through the
 * matrix, and touch handling changes the matrix and calls invalidate. On a one-finger release,
 * checkBoundaries returns the image to its default state when its scale is at or below the fitted
 * scale, and a tap that moved 5 pixels or less fires the click listener.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * 可支持多点触控的图片控件
 */
public class ZoomImageView extends View
{

  /**
   * Values held in mode: no gesture, one-finger drag, or two-finger pinch.
   */
  private static final int MODE_NONE = 0;

  private static final int MODE_SINGLE = 1;

  private static final int MODE_MULTIPLE = 2;

  private int mode;

  /**
   * Pointer position of the previous single-finger event, so each move translates by the step
   * since then.
   */
  private float mLastX, mLastY;

  private XSSMatrix mMatrix;

  private Bitmap mBitmap;

  private Canvas mCanvas;

  private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

  /**
   * Bitmap size at first, then replaced by the fitted size plus padding in measureLayout.
   */
  private int mWidth, mHeight;

  private float tmpX, tmpY;

  /**
   * Finger distance recorded when the second pointer goes down and used as the pinch divisor; it
   * starts at 1 so the ratio has a nonzero divisor before any pinch.
   */
  private float standardDistance = 1;

  private float scaleFactor;

  private OnClickListener listener;

  private PointF onStartPoint;// 起始触摸点，用于在松开时判断是否触发单击效果

  private boolean isOnClick = false;// 标识是否要触发点击事件

  /**
   * Fit scale chosen in measureLayout; checkBoundaries compares the current scale against it.
   */
  private float initScale;

  public ZoomImageView(Context context)
  {
    super(context);
  }

  public ZoomImageView(Context context, Bitmap bitmap)
  {
    super(context);
    if (bitmap != null)
    {
      // Canvas needs a mutable bitmap, so an immutable one is copied as ARGB_8888, while a mutable
      // one is used as is and shared with the caller.
      if (!bitmap.isMutable())
      {
        this.mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      }
      else
      {
        this.mBitmap = bitmap;
      }
    }

    mWidth = bitmap.getWidth();
    mHeight = bitmap.getHeight();
    mCanvas = new Canvas(mBitmap);
    mMatrix = new XSSMatrix(mCanvas.getMatrix());// 获得矩阵
    measureLayout();

  }

  public ZoomImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ZoomImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  public void draw(Canvas canvas)
  {
    // The background is drawn first, then the bitmap over it through the current matrix.
    super.draw(canvas);
    if (mBitmap != null && mMatrix != null)
    {
      canvas.drawBitmap(mBitmap, mMatrix.getMatrix(), mBitmapPaint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void finalize() throws Throwable
  {
    listener = null;
    super.finalize();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    handleTouchEvent(event);
    // Returning true claims the gesture, so later move and up events keep arriving here.
    return true;
  }

  @Override
  public void setOnClickListener(OnClickListener l)
  {
    // The listener is kept in this class's own field and is called only from the tap check on
    // ACTION_UP.
    listener = l;
  }

  @SuppressLint("WrongCall")
  private void measureLayout()
  {
    ConfigManager m = ConfigManager.getInstance();
    m.setContext(getContext());
    // When called from a constructor, the view has not been added to a parent yet, so there are no
    // layout params and the else branch runs.
    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
    float dspHeight = m.getAppUsableAreaHeightFullScreen();
    float dspWidth = m.getScreenWidthPixals();

    float scaleFactorTmp = 1;
    int ref_mHeight = mHeight;
    int ref_mWidth = mWidth;
    if (layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)
    {
      // The aspect ratios decide which side limits the fit. For example, a 2000x1000 bitmap on a
      // 1080x1920 area gives 2.0 >= 0.5625, so the scale is 1080/2000 = 0.54, the width is 1080
      // and the height is 540.
      if ((ref_mWidth * 1.0f / ref_mHeight) >= dspWidth / dspHeight)// 如果宽度超了
      {
        scaleFactorTmp = dspWidth * 1.0f / ref_mWidth;
        mMatrix.postScale(scaleFactorTmp);
        mHeight = (int) (mHeight * scaleFactorTmp);
        mWidth = (int) dspWidth;
      }
      else
      // 高度超了
      {
        scaleFactorTmp = dspHeight * 1.0f / ref_mHeight;
        mMatrix.postScale(scaleFactorTmp);
        mHeight = (int) dspHeight;
        mWidth = (int) (mWidth * scaleFactorTmp);
      }
    }
    else
    {
      // 根据图片尺寸调整
      // 1)如果图片的高大于全屏高，缩小图片尺寸至全屏高
      // 2)如果缩小至全屏高，并且图片宽度仍然大于屏幕宽度
      // 则对图片等比例进行缩放以满足宽度与屏幕一致，高度小于或等于高度
      if (ref_mHeight > dspHeight)
      {
        // Without MATCH_PARENT, only bitmaps taller than the area are shrunk, and ones that fit
        // keep scale 1.
        if (ref_mWidth > dspWidth)// 调整至高度=屏幕高度后，宽度依然超出
        {
          if ((ref_mWidth * 1.0f / ref_mHeight) >= dspWidth / dspHeight)// 如果宽度超了
          {
            scaleFactorTmp = dspWidth * 1.0f / ref_mWidth;
            mMatrix.postScale(scaleFactorTmp);
            mHeight = (int) (mHeight * scaleFactorTmp);
            mWidth = (int) dspWidth;
          }
          else
          // 高度超了
          {
            scaleFactorTmp = dspHeight * 1.0f / ref_mHeight;
            mMatrix.postScale(scaleFactorTmp);
            mHeight = (int) dspHeight;
            mWidth = (int) (mWidth * scaleFactorTmp);
          }
        }
        else
        // 调整至高度=屏幕高度后，宽度没有超出
        {
          // Only the height is over the limit, so the image is scaled to the full area height.
          scaleFactorTmp = dspHeight * 1.0f / ref_mHeight;
          mMatrix.postScale(scaleFactorTmp);
          mHeight = (int) dspHeight;
          mWidth = (int) (mWidth * scaleFactorTmp);
        }
      }
    }

    // Padding is added after scaling, so the centring offsets passed to setInitVal cover the
    // padded size.
    mWidth = mWidth + getPaddingLeft() + getPaddingRight();
    mHeight = mHeight + getPaddingTop() + getPaddingBottom();
    // 为保证默认居中显示，这里重新设置一下view的大小

    mMatrix.setInitVal(getPaddingLeft() + (dspWidth / 2 - mWidth / 2),
        getPaddingTop() + (dspHeight / 2 - mHeight / 2), scaleFactorTmp);
    // This is the baseline that a released gesture returns to.
    initScale = scaleFactorTmp;
    // onMeasure is called directly, hence the WrongCall suppression, with AT_MOST specs of the
    // fitted size.
    onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.AT_MOST),
        MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST));
  }

  private void handleTouchEvent(MotionEvent event)
  {

    // 判断事件执行一个手指和两个手指的
    if (1 == event.getPointerCount())
    { // 一个手指
      float x = event.getX();
      float y = event.getY();
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        // 记录下是否击中位置
        isOnClick = true;
        // 记录下开始点击坐标
        if (null == onStartPoint)
        {
          // The start point is allocated once and reused on later downs.
          onStartPoint = new PointF(x, y);
        }
        else
        {
          onStartPoint.set(x, y);
        }

        mode = MODE_SINGLE;
        mLastX = x;
        mLastY = y;
      }
      else if (MotionEvent.ACTION_MOVE == event.getAction())
      {
        if (mode == MODE_SINGLE)
        {
          // Uses the Manhattan distance from the down point. For example, moving by 3 and 3 gives
          // 6, which is over 5, so the click is cancelled.
          float distance = Math.abs(onStartPoint.x - x) + Math.abs(onStartPoint.y - y);

          if (distance > 5f)
          {// 大于一个阈值则认为是移动图片
            isOnClick = false;
          }

          // Translates by the step since the previous event, not since the down point.
          mMatrix.postTranslate((x - mLastX), (y - mLastY));
          invalidate();
          mLastX = x;
          mLastY = y;
        }
      }
      else if (MotionEvent.ACTION_UP == event.getAction())
      {
        mode = MODE_NONE;
        // Boundaries are checked before the click callback, so a tap can still animate the image
        // back.
        checkBoundaries();
        // 满足条件则触发点击回调
        if (null != listener && isOnClick)
          listener.onClick(this);
      }
    }
    else if (2 == event.getPointerCount())
    { // 两个手指时
      // Any two-pointer event cancels a pending click.
      isOnClick = false;
      if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
      {
        mode = MODE_MULTIPLE;
        // The finger distance at this point sets the 1.0 reference for the pinch.
        standardDistance = getPointerDistance(event);
      }
      if (event.getAction() == MotionEvent.ACTION_MOVE)
      {
        // center of two fingers
        tmpX = (event.getX(0) + event.getX(1)) / 2;
        tmpY = (event.getY(0) + event.getY(1)) / 2;
        // The scale is recomputed from the start distance on every move instead of being
        // multiplied across events. For example, fingers going from 200 to 300 pixels apart give
        // 1.5.
        scaleFactor = getPointerDistance(event) / standardDistance;
        mMatrix.reset();
        // Scales about the midpoint between the two fingers.
        mMatrix.postScale(scaleFactor, tmpX, tmpY);
      }
      if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
      {
        mode = MODE_NONE;
      }
      invalidate();
    }
  }

  /**
   * 获得两根手指间的距离
   */
  private float getPointerDistance(MotionEvent event)
  {
    float p0_x = event.getX(0);
    float p0_y = event.getY(0);
    float p1_x = event.getX(1);
    float p1_y = event.getY(1);
    // Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers.
    return (float) Math.sqrt((p0_x - p1_x) * (p0_x - p1_x) + (p0_y - p1_y) * (p0_y - p1_y));
  }

  /**
   * 检测是否达到极限，使图片恢复初始状态
   */
  private void checkBoundaries()
  {
    /*** 如果缩放比例不大于初始值，则使图片回到初始位置 */
    float scale = mMatrix.getScaleFactor();
    // ValueAnimator exists from API 11, so older devices skip the animation and reset at once.
    // Scales above initScale are left unchanged.
    if (scale <= initScale && Build.VERSION.SDK_INT >= 11)
    {
      animToDefault();
    }
    else if (scale <= initScale)
    {
      mMatrix.reset();
      invalidate();
    }
  }

  @SuppressLint("NewApi")
  public void animToDefault()
  {
    // 当前位移与初始位移量的差值
    final float startX = mMatrix.getX() - mMatrix.getInitialX();
    final float startY = mMatrix.getY() - mMatrix.getInitialY();

    ValueAnimator ra = ValueAnimator.ofFloat(0, 1f);

    AccelerateDecelerateInterpolator aip = new AccelerateDecelerateInterpolator();
    ra.setDuration(300);
    ra.setInterpolator(aip);
    ra.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {

      private boolean firstFrame = true;

      private float mCurrentX, mLastX;

      private float mCurrentY, mLastY;

      private float relativeScale;

      private float scaleFactorRatio;

      private float initCenterX;

      private float initCenterY;

      private float initScale;

      public void onAnimationUpdate(ValueAnimator animation)
      {
        float interpolatedTime = animation.getAnimatedFraction();
        XSSMatrix ref = mMatrix;
        // For example, with startX = 100 and fraction 0.5, the position is 50, and the frame
        // applies the change from the previous position.
        mCurrentX = startX - (startX) * interpolatedTime;
        mCurrentY = startY - (startY) * interpolatedTime;

        // The scale state is captured once, so every frame interpolates from fixed start values
        // instead of the changing matrix.
        if (firstFrame)
        {
          mLastX = mCurrentX;
          mLastY = mCurrentY;
          relativeScale = ref.getRelativeScaleFactor();
          initScale = ref.getScaleFactor();
          // With a current scale of 1.5 and an initial scale of 1.0, the gap is 0.5, so the scale
          // is 1.25 at the midpoint and 1.0 at the end.
          scaleFactorRatio = initScale - ref.getInitScale();
          firstFrame = false;
          initCenterX = ref.centerX;
          initCenterY = ref.centerY;
        }
        // An unscaled image only slides back. A scaled one is rescaled about the centre captured
        // on the first frame, with no translation.
        if (relativeScale == 1.0f)
        {// 没有缩放过
          ref.postTranslate((mCurrentX - mLastX), (mCurrentY - mLastY));
        }
        else
        {// 缩放过
          ref.applyScale(initScale - scaleFactorRatio * interpolatedTime, initCenterX, initCenterY);
        }
        mLastX = mCurrentX;
        mLastY = mCurrentY;
        invalidate();
      }
    });

    ra.addListener(new Animator.AnimatorListener()
    {

      public void onAnimationStart(Animator animation)
      {
      }

      public void onAnimationRepeat(Animator animation)
      {
      }

      public void onAnimationEnd(Animator animation)
      {
        // At the end the matrix is reset and redrawn. Cancel and repeat do nothing.
        mMatrix.reset();
        invalidate();
      }

      public void onAnimationCancel(Animator animation)
      {
      }
    });
    ra.start();
  }

  /**
   * 为控件设置图片
   */
  public void setImageBitmap(Bitmap bitmap)
  {
    // Prepares the bitmap the same way as the bitmap constructor, and replaces the matrix, which
    // drops any earlier pan or zoom.
    if (null != bitmap && !bitmap.isMutable())
    {
      this.mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    else
    {
      this.mBitmap = bitmap;
    }
    mWidth = mBitmap.getWidth();
    mHeight = mBitmap.getHeight();
    mCanvas = new Canvas(mBitmap);
    mMatrix = new XSSMatrix(mCanvas.getMatrix());// 获得矩阵
    measureLayout();
  }

  /**
   * 销毁当前图片,释放图片资源
   */
  public void destroy()
  {
    // A mutable bitmap was not copied when it was set, so this also recycles the caller's bitmap.
    if (null != mBitmap && !mBitmap.isRecycled())
    {
      mBitmap.recycle();
    }
  }

}
