/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): OnLoadCompleteListener, called
 * by PDFView once the document is open, with its page count.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
