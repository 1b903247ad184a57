/*
 * Holds the handwriting recognition settings and runs one recognition round. recognize starts a
 * worker thread that calls requestCandidates, checks the candidates with matches, and posts
 * onRecognized or onFailure to the main looper. requestCandidates builds the form body with the
 * ink thinned by encodeStrokes, posts it, and keeps the reply's trimmed, non-empty lines, capped
 * at count. The public fields are read each time a request is built, so changes take effect on the
 * next call.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写识别配置，并向识别服务器提交笔迹。
 * <p>
 * Protocol: an HTTP POST to {@link #IPAdress}, form-encoded (UTF-8) with the fields appID,
 * serviceID, count (how many candidates to return, 0 for the server's default) and strokes. The
 * strokes are written as "x,y;x,y;...|x,y;..." ('|' between strokes), after dropping each point
 * that lies closer than {@link #resolution} pixels to the previous point kept. The server answers
 * 200 with a UTF-8 text body holding one candidate reading per line, the most likely first. The
 * ink is accepted when a candidate equals the expected text, both compared without whitespace and
 * punctuation. A server that cannot be reached, or any other answer, is a failure.
 */
public class OCRCapture {

    /**
     * Connect and read limits keep an unreachable or silent server from holding the worker thread
     * indefinitely; a timeout reaches the listener as onFailure.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    /** 期望识别出的文字（如签名人姓名） */
    public String text;
    /** 识别服务的地址 */
    public String IPAdress;
    public String appID;
    public String serviceID;
    /** 需要返回的候选结果数，0为服务端默认 */
    public int count;
    /** 提交前的采样间距（像素），0为提交全部点 */
    public int resolution;

    public OCRCapture() {
    }

    /**
     * 识别结果的回调，在主线程执行
     */
    public interface OnRecognizeListener {
        /**
         * @param matched    是否有候选结果与期望文字相符
         * @param candidates 服务端给出的候选结果
         */
        void onRecognized(boolean matched, List<String> candidates);

        /**
         * 未能完成识别（无地址、无法连接、服务端出错）
         */
        void onFailure(String reason);
    }

    /**
     * 在后台线程提交笔迹，结果回到主线程
     *
     * @param strokes  笔迹点，格式同SignResult.points
     * @param expected 期望的文字
     */
    public void recognize(final int[][] strokes, final String expected, final OnRecognizeListener listener) {
        // Created on the calling thread but bound to the main looper, so both callbacks run on the
        // main thread whichever thread called recognize.
        final Handler main = new Handler(Looper.getMainLooper());
        // A new thread per call with no way to stop it, so results can arrive after the caller has
        // closed; CommentActivityBase ignores those through dismissReported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> candidates = requestCandidates(strokes);
                    final boolean matched = matches(expected, candidates);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecognized(matched, candidates);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            String reason = e.getMessage();
                            listener.onFailure(reason == null ? e.toString() : reason);
                        }
                    });
                }
            }
        }, "AnySign-OCR").start();
    }

    /**
     * 同步提交笔迹，返回候选结果
     */
    public List<String> requestCandidates(int[][] strokes) throws IOException {
        // Checked before anything else, so a missing address fails without touching the network.
        if (IPAdress == null || IPAdress.trim().length() == 0) {
            throw new IOException("no recognition server configured");
        }
        // A negative count is sent as 0, and a null appID or serviceID is sent as an empty value
        // by encode.
        String body = "appID=" + encode(appID)
                + "&serviceID=" + encode(serviceID)
                + "&count=" + Math.max(0, count)
                + "&strokes=" + encode(encodeStrokes(strokes, resolution));
        byte[] payload = body.getBytes("UTF-8");

        // The trimmed address must be a full URL; a scheme whose connection is not an
        // HttpURLConnection fails the cast, which recognize also reports as a failure.
        HttpURLConnection conn = (HttpURLConnection) new URL(IPAdress.trim()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length streaming sends the known body size as the content length instead of
            // buffering the body inside the connection.
            conn.setFixedLengthStreamingMode(payload.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(payload);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status other than 200, other 2xx codes included, is a failure, and the body is
            // then not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("recognition server answered HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            ArrayList<String> candidates = new ArrayList<String>();
            // Splits on LF or CRLF, so a Windows-style reply yields the same candidates.
            for (String line : new String(bytes.toByteArray(), "UTF-8").split("\r?\n")) {
                String c = line.trim();
                // Blank lines do not count toward the cap: with count 3 and lines A, blank, B, C,
                // D, the candidates are A, B and C.
                if (c.length() > 0 && (count <= 0 || candidates.size() < count)) {
                    candidates.add(c);
                }
            }
            return candidates;
        } finally {
            // disconnect runs on every path, including the early throw for a non-200 answer.
            conn.disconnect();
        }
    }

    /**
     * 期望文字与候选结果是否相符（忽略空白和标点）
     */
    public static boolean matches(String expected, List<String> candidates) {
        // A null expected text is treated as having no letters or digits; null candidates never
        // match.
        String want = normalize(expected);
        if (candidates == null) {
            return false;
        }
        for (String c : candidates) {
            if (normalize(c).equals(want)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去掉空白和标点，只留字母、数字和文字
     */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        // Walks by code point rather than by char, so characters outside the BMP are tested and
        // kept whole; "A b, 1!" becomes "Ab1", and CJK ideographs count as letters and are kept.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (Character.isLetterOrDigit(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /**
     * 笔迹的文本形式："x,y;x,y|x,y;..."，按采样间距去掉过密的点（每一笔的首尾点总是保留）
     */
    static String encodeStrokes(int[][] strokes, int step) {
        StringBuilder sb = new StringBuilder();
        if (strokes == null) {
            return "";
        }
        // Squared distances in long avoid a square root and int overflow; a step of 0 gives 0, so
        // every point is kept.
        long minDist2 = (long) step * step;
        for (int s = 0; s < strokes.length; s++) {
            int[] stroke = strokes[s];
            // Strokes without one complete point are skipped and add no separator.
            if (stroke == null || stroke.length < 3) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('|');
            }
            int lastX = stroke[0];
            int lastY = stroke[1];
            sb.append(lastX).append(',').append(lastY);
            // Only whole x, y, t groups count; a trailing partial group is ignored, and t is never
            // sent.
            int n = stroke.length / 3;
            for (int i = 1; i < n; i++) {
                int x = stroke[i * 3];
                int y = stroke[i * 3 + 1];
                long dx = x - lastX;
                long dy = y - lastY;
                // With step 5, the points (0,0), (3,0), (6,0), (7,0) give "0,0;6,0;7,0": (3,0) is
                // only 3 from the kept (0,0), (6,0) is 6 away, and (7,0) is the last point.
                if (i == n - 1 || dx * dx + dy * dy >= minDist2) {
                    sb.append(';').append(x).append(',').append(y);
                    lastX = x;
                    lastY = y;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Null becomes an empty value instead of the text "null".
     */
    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
