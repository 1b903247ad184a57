/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): FitPolicy, how PDFView fits a
 * page into the view. WIDTH: the page is as wide as the view.
 */
package com.github.barteksc.pdfviewer.util;

/**
 * Only WIDTH exists here; the library's FitPolicy also has HEIGHT and BOTH.
 */
public enum FitPolicy {
    WIDTH
}
