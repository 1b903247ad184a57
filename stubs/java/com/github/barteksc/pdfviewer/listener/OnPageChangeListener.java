/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): OnPageChangeListener, called
 * by PDFView when a page is shown (page is 0-based).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
