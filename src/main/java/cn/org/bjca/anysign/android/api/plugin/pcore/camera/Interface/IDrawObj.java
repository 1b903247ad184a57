/*
 * Draws onto a canvas, returning the Rect it covers, and can be started.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface IDrawObj {
    Rect draw(Canvas canvas);

    void start();
}
