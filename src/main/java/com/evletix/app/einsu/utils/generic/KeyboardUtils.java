/*
 * Hides the soft keyboard for an activity by passing a window token to the input method manager.
 * The token comes from the focused view, or from the window's decor view when nothing has focus.
 */
package com.evletix.app.einsu.utils.generic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘相关工具类
 */
public final class KeyboardUtils {

  private KeyboardUtils() {
  }

  /**
   * 隐藏软键盘
   *
   * @param activity 当前Activity
   */
  public static void hideSoftInput(Activity activity) {
    View view = activity.getCurrentFocus();
    // With no focused view, the decor view still belongs to the same window and so supplies a
    // usable token.
    if (view == null) {
      view = activity.getWindow().getDecorView();
    }
    InputMethodManager imm = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
