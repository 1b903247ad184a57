/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): OnTapListener, called by
 * PDFView on a single tap; returning true consumes it (otherwise a tap pages).
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {

    boolean onTap(MotionEvent e);
}
