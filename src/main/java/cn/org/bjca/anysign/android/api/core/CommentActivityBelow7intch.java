/*
 * Comment screen that starts in per-character mode and reports to its own static listener, which
 * CommentActivityBase reads each time it reports; all other behavior is inherited.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.UI.CommentInputPanel;

/**
 * 7寸以下设备的批注界面：默认逐字书写，可切换为整句书写
 */
public class CommentActivityBelow7intch extends CommentActivityBase {

    private static OnSignatureResultListener listener;

    public static void setOnSignatureResultListener(OnSignatureResultListener l) {
        listener = l;
    }

    @Override
    OnSignatureResultListener resultListener() {
        return listener;
    }

    @Override
    int initialMode() {
        return CommentInputPanel.MODE_CHAR;
    }
}
