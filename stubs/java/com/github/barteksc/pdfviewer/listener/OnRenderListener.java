/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): OnRenderListener, called by
 * PDFView after the first page of the document is shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    void onInitiallyRendered(int nbPages);
}
