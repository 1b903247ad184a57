/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): OnPageScrollListener, called
 * by PDFView when the shown page moves; positionOffset is how far through the document it is, 0 at
 * the first page and 1 at the last.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {

    void onPageScrolled(int page, float positionOffset);
}
