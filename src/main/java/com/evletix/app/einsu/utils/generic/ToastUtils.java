/*
 * Shows toasts from one shared Toast whose look comes from static fields: gravity and offsets,
 * background color or resource, message color, and an optional custom view held weakly. Every show
 * path ends in the private show(Context, CharSequence, int). That method cancels the current
 * toast, builds a new one from the custom view if it is still reachable or else from the text,
 * applies the stored styling and shows it. The methods ending in Safe post that work to a
 * main-looper Handler so they can be called from any thread. Settings persist across calls until
 * changed.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evletix.app.einsu.base.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * Toast提示框工具类
 */
public final class ToastUtils {

  /**
   * Sentinel meaning "not set" for both colors, so passing this exact value to setBgColor or
   * setMessageColor leaves the toast's default color.
   */
  private static final int DEFAULT_COLOR = 0x12000000;
  /**
   * Holds only the most recently shown toast, which show and cancel replace or clear.
   */
  private static Toast sToast;
  /**
   * Held weakly, so once the view is collected show falls back to a plain text toast.
   */
  private static WeakReference<View> sViewWeakReference;

  private static int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
  private static int xOffset = 0;
  private static int yOffset = 10;
  private static int backgroundColor = DEFAULT_COLOR;
  /**
   * -1 means no background resource, and once one is set it takes precedence over backgroundColor.
   */
  private static int bgResource = -1;
  private static int messageColor = DEFAULT_COLOR;

  /**
   * Bound to the main looper so the posted Safe work runs on the UI thread.
   */
  private static Handler sHandler = new Handler(Looper.getMainLooper());

  /**
   * 设置Gravity、xOffset、yOffset.
   *
   * @param gravity Gravity.
   * @param xOffset X轴偏移量.
   * @param yOffset Y轴偏移量.
   */
  public static void setGravity(int gravity, int xOffset, int yOffset) {
    ToastUtils.gravity = gravity;
    ToastUtils.xOffset = xOffset;
    ToastUtils.yOffset = yOffset;
  }

  /**
   * 设置自定义Toast布局layoutId.
   *
   * @param context Context.
   * @param layoutId 布局layoutId.
   */
  public static void setView(Context context, int layoutId) {
    LayoutInflater inflate = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so the layout root's layout params are not applied. It replaces any
    // earlier custom view and stays in effect for later plain show calls too.
    sViewWeakReference = new WeakReference<>(inflate.inflate(layoutId, null));
  }

  /**
   * 设置自定义Toast布局View.
   *
   * @param view 自定义view.
   */
  public static void setView(View view) {
    // null clears the custom view, so later toasts use the plain text layout.
    sViewWeakReference = view == null ? null : new WeakReference<>(view);
  }

  /**
   * 获取自定义Toast布局View.
   *
   * @return 自定义Toast布局View
   */
  public static View getView() {
    View view = null;
    if (sViewWeakReference != null) {
      // Prefers the custom view while it is still reachable, else the view of the current toast,
      // else null.
      view = sViewWeakReference.get();
      if (view != null) {
        return view;
      }
    }
    if (sToast != null) {
      view = sToast.getView();
    }
    return view;
  }

  /**
   * 设置背景颜色
   *
   * @param backgroundColor 背景色
   */
  public static void setBgColor(int backgroundColor) {
    ToastUtils.backgroundColor = backgroundColor;
  }

  /**
   * 设置背景资源
   *
   * @param bgResource 背景资源ID
   */
  public static void setBgResource(int bgResource) {
    ToastUtils.bgResource = bgResource;
  }
  
  /**
   * 设置字体颜色
   *
   * @param messageColor 字体颜色
   */
  public static void setMessageColor(int messageColor) {
    ToastUtils.messageColor = messageColor;
  }

  /**
   * 安全地显示短时间的吐司.
   *
   * @param context Context.
   * @param message 内容
   */
  public static void showShortSafe(final Context context, final CharSequence message) {
    // Posted rather than run directly, so the toast appears after the current main-thread work
    // even when called on the main thread.
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        show(context, message, Toast.LENGTH_SHORT);
      }
    });
  }

  /**
   * 安全地显示短时间的吐司
   *
   * @param context Context.
   * @param messageId 资源ID
   */
  public static void showShortSafe(final Context context, final int messageId) {
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        show(context, messageId, Toast.LENGTH_SHORT);
      }
    });
  }

  /**
   * 安全地显示长时间的吐司
   *
   * @param context Context.
   * @param message 内容
   */
  public static void showLongSafe(final Context context, final CharSequence message) {
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        show(context, message, Toast.LENGTH_LONG);
      }
    });
  }

  /**
   * 安全地显示长时间的吐司
   *
   * @param context Context.
   * @param messageId 资源ID
   */
  public static void showLongSafe(final Context context, final int messageId) {
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        show(context, messageId, Toast.LENGTH_LONG);
      }
    });
  }

  /**
   * 显示短时间的吐司
   *
   * @param message 内容.
   */
  public static void showShort(CharSequence message) {
    // Uses the application Context from BaseApplication, so the caller needs no Context.
    Context context = BaseApplication.getInstance();
    show(context, message, Toast.LENGTH_SHORT);
  }

  /**
   * 显示短时间的吐司
   *
   * @param context Context.
   * @param message 内容
   */
  public static void showShort(Context context, CharSequence message) {
    show(context, message, Toast.LENGTH_SHORT);
  }

  /**
   * 显示短时间的吐司
   *
   * @param context Context.
   * @param messageId 资源ID
   */
  public static void showShort(Context context, int messageId) {
    show(context, messageId, Toast.LENGTH_SHORT);
  }

  /**
   * 显示长时间的吐司
   *
   * @param message 内容.
   */
  public static void showLong(CharSequence message) {
    Context context = BaseApplication.getInstance();
    show(context, message, Toast.LENGTH_LONG);
  }

  /**
   * 显示长时间的吐司
   *
   * @param context Context.
   * @param message 内容.
   */
  public static void showLong(Context context, CharSequence message) {
    show(context, message, Toast.LENGTH_LONG);
  }

  /**
   * 显示长时间的吐司
   *
   * @param context Context.
   * @param messageId 资源ID
   */
  public static void showLong(Context context, int messageId) {
    show(context, messageId, Toast.LENGTH_LONG);
  }

  /**
   * 安全地显示自定义布局短时间的吐司
   *
   * @param context Context.
   * @param layoutId 布局layoutId.
   */
  public static void showCustomShortSafe(final Context context, final int layoutId) {
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        setView(context, layoutId);
        // The text is empty because the custom view set just above replaces the text layout.
        show(context, "", Toast.LENGTH_SHORT);
      }
    });
  }

  /**
   * 安全地显示自定义布局短时间的吐司
   *
   * @param context Context.
   * @param view 自定义View.
   */
  public static void showCustomShortSafe(final Context context, final View view) {
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        setView(view);
        show(context, "", Toast.LENGTH_SHORT);
      }
    });
  }

  /**
   * 安全地显示自定义布局长时间的吐司
   *
   * @param context Context.
   * @param layoutId 布局layoutId.
   */
  public static void showCustomLongSafe(final Context context, final int layoutId) {
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        setView(context, layoutId);
        show(context, "", Toast.LENGTH_LONG);
      }
    });
  }

  /**
   * 安全地显示自定义布局长时间的吐司
   *
   * @param context Context.
   * @param view 自定义View.
   */
  public static void showCustomLongSafe(final Context context, final View view) {
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        setView(view);
        show(context, "", Toast.LENGTH_LONG);
      }
    });
  }

  /**
   * 显示自定义布局短时间的吐司
   *
   * @param context Context.
   * @param layoutId 布局layoutId.
   */
  public static void showCustomShort(Context context, int layoutId) {
    setView(context, layoutId);
    show(context, "", Toast.LENGTH_SHORT);
  }

  /**
   * 显示自定义布局短时间的吐司
   *
   * @param context Context.
   * @param view 自定义View.
   */
  public static void showCustomShort(Context context, View view) {
    setView(view);
    show(context, "", Toast.LENGTH_SHORT);
  }

  /**
   * 显示自定义布局长时间的吐司
   *
   * @param context Context.
   * @param layoutId 布局layoutId.
   */
  public static void showCustomLong(Context context, int layoutId) {
    setView(context, layoutId);
    show(context, "", Toast.LENGTH_LONG);
  }

  /**
   * 显示自定义布局长时间的吐司
   *
   * @param context Context.
   * @param view 自定义View.
   */
  public static void showCustomLong(Context context, View view) {
    setView(view);
    show(context, "", Toast.LENGTH_LONG);
  }

  private static void show(Context context, int messageId, int duration) {
    // Resolves the string resource with the given Context before showing, and an unknown id throws
    // from getResources.
    show(context, context.getResources().getText(messageId).toString(), duration);
  }

  /**
   * 显示吐司，有自定义布局时使用自定义布局
   *
   * @param message 消息内容，必须不为null
   */
  private static void show(Context context, CharSequence message, int duration) {
    // Cancelling first means a new call hides any toast still on screen instead of queueing behind
    // it.
    cancel();
    boolean isSystemToast = true;
    if (sViewWeakReference != null) {
      View view = sViewWeakReference.get();
      if (view != null) {
        // A new Toast is built around the custom view, and the message is not used on this path.
        sToast = new Toast(context);
        sToast.setView(view);
        sToast.setDuration(duration);
        isSystemToast = false;
      }
    }
    if (isSystemToast) {
      if (messageColor != DEFAULT_COLOR) {
        // The span covers the whole text, e.g. 0 to 5 for "Hello", so every character takes
        // messageColor.
        SpannableString spannableString = new SpannableString(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(messageColor);
        spannableString
            .setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sToast = Toast.makeText(context, spannableString, duration);
      }
      else {
        sToast = Toast.makeText(context, message, duration);
      }
    }
    // Background styling applies to whichever view the toast uses, custom or system.
    View view = sToast.getView();
    // A background resource wins over a background color, and with neither set the view keeps its
    // own background.
    if (bgResource != -1) {
      view.setBackgroundResource(bgResource);
    }
    else if (backgroundColor != DEFAULT_COLOR) {
      view.setBackgroundColor(backgroundColor);
    }

    // The defaults place the toast centered at the bottom, 10 pixels up.
    sToast.setGravity(gravity, xOffset, yOffset);
    sToast.show();
  }

  /**
   * 取消吐丝
   */
  public static void cancel() {
    if (sToast != null) {
      sToast.cancel();
      // Cleared so getView stops returning the cancelled toast's view.
      sToast = null;
    }
  }
}
