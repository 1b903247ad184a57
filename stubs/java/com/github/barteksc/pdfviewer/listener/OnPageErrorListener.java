/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): OnPageErrorListener, called by
 * PDFView when one page cannot be rendered.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
