/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): DefaultLinkHandler, which would
 * follow links tapped in a page. The stand-in PDFView shows no link layer, so no link is ever tapped;
 * the handler only belongs to its view.
 */
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * Holds its view but handles no link taps and implements no LinkHandler, unlike the library's.
 */
public class DefaultLinkHandler {

    private final PDFView pdfView;

    public DefaultLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }
}
