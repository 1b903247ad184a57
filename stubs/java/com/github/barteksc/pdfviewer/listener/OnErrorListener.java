/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): OnErrorListener, called by
 * PDFView when the document cannot be opened.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
