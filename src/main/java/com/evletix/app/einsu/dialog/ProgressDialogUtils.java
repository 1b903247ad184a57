/*
 * Keeps one app-wide progress dialog in static fields and lets several tagged tasks share it. The
 * tagged show records each tag as unfinished. Dismissing with a tag marks that tag finished and
 * closes the dialog only once every recorded tag is finished. The no-argument dismiss closes the
 * dialog at once and clears all state. For example, after show(ctx, text, 1, 2), dismiss(1) leaves
 * the dialog up and dismiss(2) closes it.
 */
package com.evletix.app.einsu.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * progress等待
 * 新增了自定义标识功能，在不同的地方，指定不同的Tag，来弹显示progressDialog
 * 在对于的位置执行dismiss，也是通过指定相应的Tag，当map中所有任务都执行完毕之后，才消除掉
 */
public class ProgressDialogUtils {

    private static ProgressDialog progressDialog;

    /**
     * Maps each task tag to whether it has finished; the tagged show replaces it and dismiss()
     * sets it to null.
     */
    private static Map<Integer, Boolean> actionMap = null;

    /**
     * 限制那些操作不能同时进行
     *
     * @param activity
     * @param text
     */
    public static void show(Context activity, String text, int... actionTag) {
        if (activity == null) return;
        // 避免同一时间内有2个及以上的ProgressDialog弹出，从而避免出现已弹窗无法关闭的任务出现。
        if (progressDialog != null && progressDialog.isShowing()) {
            // The old dialog is closed before the field is overwritten, since once the field
            // points elsewhere nothing here could close it.
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(text);

        // A fresh map drops tags left from an earlier dialog; with no tags the map is empty, so
        // the first dismiss(tag) closes the dialog.
        actionMap = new HashMap<>();
        for (Integer t : actionTag) {
            actionMap.put(t, false);
        }

        progressDialog.show();
    }

    /**
     * 限制那些操作不能同时进行
     *
     * @param actionTag
     */
    public static void dismiss(Integer actionTag) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (actionMap != null) {
                // A tag that show did not record is added here as finished, so it never holds the
                // dialog open.
                actionMap.put(actionTag, true);
                // 当所有操作都执行完毕之后，再关闭进度条。
                Set<Integer> set = actionMap.keySet();
                for (Integer key : set) {
                    // 如果还有未执行完毕的任务，则直接返回
                    if (!actionMap.get(key)) {
                        return;
                    }
                }
            }
            // 限制版，全部执行完毕后才关闭
            progressDialog.dismiss();
        }
    }

    public static void show(Context activity) {
        if (activity == null) return;
        // 避免同一时间内有2个及以上的ProgressDialog弹出，从而避免出现已弹窗无法关闭的任务出现。
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Both fields are reset so the next show starts with no dialog and no pending tags.
        if (progressDialog != null) {
            progressDialog = null;
        }

        if (actionMap != null) {
            actionMap.clear();
            actionMap = null;
        }
    }

}
