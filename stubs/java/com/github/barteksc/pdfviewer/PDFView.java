/*
 * Stand-in for the PDF view library (com.github.barteksc.pdfviewer): PDFView, a view that shows a PDF
 * file page by page. No PDF renderer is rebuilt here, and the platform's PdfRenderer does not work
 * under Robolectric (ParcelFileDescriptor cannot open the file there), so the file is read only for
 * its pages: the page objects are counted (in compressed object streams too), and each page is shown
 * as a plain white page with its number. A file that is missing or is no PDF goes to onError. One
 * page is shown at a time; a swipe towards the next page (up, or left with swipeHorizontal) or a tap
 * on the forward half (lower, or right) shows the next page, and the other way the previous one. The
 * load, page-change and page-scroll callbacks fire as the pages change; the scroll offset is 0 at the
 * first page and exactly 1 at the last.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    /** The page shown: a plain white page with its number. */
    private final TextView pagePlaceholder;

    private Configurator config;
    private int pageCount;
    private int currentPage = -1;
    private boolean rendered;

    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            // the spacing around a page shows this
            setBackgroundColor(Color.LTGRAY);
        }
        pagePlaceholder = new TextView(context);
        pagePlaceholder.setBackgroundColor(Color.WHITE);
        pagePlaceholder.setTextColor(Color.DKGRAY);
        pagePlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        pagePlaceholder.setGravity(Gravity.CENTER);
        pagePlaceholder.setVisibility(GONE);
        addView(pagePlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts the settings for showing file; Configurator.load() opens it.
     */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The settings of one load, each setter returning the Configurator.
     */
    public class Configurator {

        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageScrollListener onPageScrollListener;
        private OnErrorListener onErrorListener;
        private OnPageErrorListener onPageErrorListener;
        private OnRenderListener onRenderListener;
        private OnTapListener onTapListener;
        private boolean annotationRendering;
        private String password;
        private DefaultScrollHandle scrollHandle;
        private boolean antialiasing = true;
        private int spacingDp;
        private DefaultLinkHandler linkHandler;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;

        private Configurator(File file) {
            this.file = file;
        }

        /** Whether a swipe changes the page. */
        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Pages follow each other left to right instead of top to bottom. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /** Kept for the caller; this view does not zoom. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        /** The page (0-based) shown first. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            this.onPageScrollListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        /** Kept for the caller; pages are not rendered here, so none fails. */
        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageErrorListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            this.onRenderListener = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            this.onTapListener = listener;
            return this;
        }

        /** Kept for the caller; pages are not rendered here. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        /** Kept for the caller; pages are counted without decrypting anything. */
        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /** The page-number label shown at the view's edge. */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Kept for the caller; pages are not rendered here. */
        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        /** Space in dp around the page; the view's background shows there. */
        public Configurator spacing(int spacingDp) {
            this.spacingDp = spacingDp;
            return this;
        }

        public Configurator linkHandler(DefaultLinkHandler linkHandler) {
            this.linkHandler = linkHandler;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        /**
         * Opens the file and shows its default page; on failure onError is told.
         */
        public void load() {
            PDFView.this.load(this);
        }
    }

    // ---------------------------------------------------------------- loading

    private void load(Configurator configurator) {
        recycle();
        config = configurator;
        int space = (int) (configurator.spacingDp * getResources().getDisplayMetrics().density);
        setPadding(space, space, space, space);
        try {
            if (configurator.file == null || !configurator.file.isFile()) {
                throw new FileNotFoundException(String.valueOf(configurator.file));
            }
            pageCount = countPages(configurator.file);
        } catch (IOException | RuntimeException e) {
            recycle();
            if (configurator.onErrorListener != null) {
                configurator.onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
            return;
        }
        if (configurator.scrollHandle != null) {
            addView(configurator.scrollHandle, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (configurator.onLoadCompleteListener != null) {
            configurator.onLoadCompleteListener.loadComplete(pageCount);
        }
        showPage(configurator.defaultPage);
    }

    private void recycle() {
        if (config != null && config.scrollHandle != null) {
            removeView(config.scrollHandle);
        }
        config = null;
        pageCount = 0;
        currentPage = -1;
        rendered = false;
        pagePlaceholder.setVisibility(GONE);
    }

    // ---------------------------------------------------------------- pages

    /**
     * Shows page (clamped to the document) and tells the listeners.
     */
    private void showPage(int page) {
        if (config == null || pageCount <= 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        drawPage();
        float offset = pageCount <= 1 ? 1f : (float) page / (pageCount - 1);
        if (config.scrollHandle != null) {
            config.scrollHandle.setPage(page, pageCount, offset, getHeight());
        }
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(page, pageCount);
        }
        if (config.onPageScrollListener != null) {
            config.onPageScrollListener.onPageScrolled(page, offset);
        }
        if (!rendered) {
            rendered = true;
            if (config.onRenderListener != null) {
                config.onRenderListener.onInitiallyRendered(pageCount);
            }
        }
    }

    private void drawPage() {
        pagePlaceholder.setText((currentPage + 1) + " / " + pageCount);
        pagePlaceholder.setVisibility(VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (config != null && currentPage >= 0) {
            if (config.scrollHandle != null) {
                float offset = pageCount <= 1 ? 1f : (float) currentPage / (pageCount - 1);
                config.scrollHandle.setPage(currentPage, pageCount, offset, h);
            }
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config == null || pageCount <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    if (config.onTapListener != null && config.onTapListener.onTap(event)) {
                        return true;
                    }
                    boolean forward = config.swipeHorizontal
                            ? event.getX() >= getWidth() / 2f : event.getY() >= getHeight() / 2f;
                    showPage(currentPage + (forward ? 1 : -1));
                    performClick();
                } else if (config.enableSwipe) {
                    float along = config.swipeHorizontal ? dx : dy;
                    float across = config.swipeHorizontal ? dy : dx;
                    if (Math.abs(along) > Math.abs(across)) {
                        // a swipe up (or left) moves on to the next page
                        showPage(currentPage + (along < 0 ? 1 : -1));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- page count from the file

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm\\b");
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");
    private static final Pattern COUNT_N = Pattern.compile("/N\\s+(\\d+)");

    /**
     * Counts the page objects of a PDF file: the objects whose type is /Page, in the file's body and
     * in its (Flate-compressed) object streams, each object number once (a later revision of a page
     * replaces the earlier one).
     */
    private static int countPages(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new IOException("not a PDF file: " + file.getName());
        }
        Set<Integer> pages = new HashSet<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            int number = Integer.parseInt(object.group(1));
            String body = object.group(2);
            String dict = dictionaryOf(body);
            if (PAGE_TYPE.matcher(dict).find()) {
                pages.add(number);
            } else if (OBJECT_STREAM.matcher(dict).find() && dict.contains("/FlateDecode")) {
                readObjectStream(dict, body, pages);
            }
        }
        if (pages.isEmpty()) {
            throw new IOException("no page found in " + file.getName());
        }
        return pages.size();
    }

    /** The part of an object before its stream data (the whole object if it has none). */
    private static String dictionaryOf(String body) {
        int stream = body.indexOf("stream");
        return stream < 0 ? body : body.substring(0, stream);
    }

    /**
     * Adds the page objects kept in an object stream: its header lists N pairs "number offset",
     * the offsets counting from /First.
     */
    private static void readObjectStream(String dict, String body, Set<Integer> pages) {
        Matcher first = FIRST.matcher(dict);
        Matcher n = COUNT_N.matcher(dict);
        String data = inflate(streamData(body));
        if (data == null || !first.find() || !n.find()) {
            return;
        }
        int firstOffset = Integer.parseInt(first.group(1));
        int count = Integer.parseInt(n.group(1));
        if (firstOffset > data.length()) {
            return;
        }
        String[] header = data.substring(0, firstOffset).trim().split("\\s+");
        for (int i = 0; i < count && 2 * i + 1 < header.length; i++) {
            try {
                int number = Integer.parseInt(header[2 * i]);
                int start = firstOffset + Integer.parseInt(header[2 * i + 1]);
                int end = 2 * i + 3 < header.length
                        ? firstOffset + Integer.parseInt(header[2 * i + 3]) : data.length();
                if (start <= end && end <= data.length()
                        && PAGE_TYPE.matcher(data.substring(start, end)).find()) {
                    pages.add(number);
                }
            } catch (NumberFormatException ignored) {
                // a damaged header: the rest of this stream is skipped
                return;
            }
        }
    }

    /** The raw bytes (as ISO-8859-1 text) between "stream" and "endstream". */
    private static String streamData(String body) {
        int start = body.indexOf("stream");
        int end = body.lastIndexOf("endstream");
        if (start < 0 || end < start) {
            return null;
        }
        start += "stream".length();
        if (start < body.length() && body.charAt(start) == '\r') {
            start++;
        }
        if (start < body.length() && body.charAt(start) == '\n') {
            start++;
        }
        return body.substring(start, Math.max(start, end));
    }

    private static String inflate(String data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data.getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
