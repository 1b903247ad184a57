/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): DefaultScrollHandle, the small
 * label at the edge of a PDFView that shows the current page number and moves along the edge as the
 * document is paged through.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain grey TextView label with a setPage method, unlike the library's DefaultScrollHandle,
 * which is a RelativeLayout implementing ScrollHandle that the user can drag to scroll.
 */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#DDDDDD"));
        background.setCornerRadius(4 * density);
        setBackground(background);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        int pad = (int) (6 * density);
        setPadding(pad, pad, pad, pad);
    }

    /**
     * Shows page (0-based) of pageCount; offset (0 to 1) places the label along the edge of its
     * parent, whose height is parentSize pixels.
     */
    public void setPage(int page, int pageCount, float offset, int parentSize) {
        setText(String.valueOf(page + 1));
        int room = parentSize - getHeight();
        setTranslationY(room > 0 ? offset * room : 0);
    }
}
