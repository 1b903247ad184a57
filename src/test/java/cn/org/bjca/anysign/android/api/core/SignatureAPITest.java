/*
 * Exercises the signature SDK under Robolectric with native graphics, so returned bitmaps hold
 * real pixels. newSession builds a SignatureAPI with a channel, the original content and two
 * optional signatures, index 0 and index 2. Each test opens a pad, feeds it MotionEvents through
 * stroke and presses the panel's buttons, idling the main looper so posted dialog work and
 * callbacks run. Heard keeps what the listener hears, and pointsOf flattens the JSON points into
 * the same x, y, time triples as SignResult.points. tearDown finalizes any session left open.
 */
package cn.org.bjca.anysign.android.api.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.UI.CommentInputPanel;
import cn.org.bjca.anysign.android.api.core.UI.SignaturePad;
import cn.org.bjca.anysign.android.api.core.UI.SingleInputPanel;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The hand-written signature job: a signature drawn in the pad comes back to the caller that asked
 * for it and goes out in the upload datagram; and the session cache that carries the signed state
 * from one screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureAPITest {

    /**
     * The original content; the datagram must carry its SHA-256 as hash and its bytes again in
     * Base64.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><APPLY><ID>1001</ID>"
            + "<HOLDER>张三</HOLDER></APPLY>";
    /**
     * The cache id names the stored record; the key must match to read it back, and a different
     * key gets 31000903.
     */
    private static final String CACHE_ID = "1001_preview_sign_cache_id";
    private static final String CACHE_KEY = "preview_sign_cache_key";

    /** two strokes: {x, y, ms after the first pen-down} */
    private static final int[][] STROKE_1 = {{40, 50, 0}, {60, 55, 16}, {80, 70, 32}, {100, 60, 48}};
    /**
     * Times are offsets from stroke 1's pen-down, so stroke 2 starts 300 ms after it; both strokes
     * take the same base to keep that gap.
     */
    private static final int[][] STROKE_2 = {{50, 90, 300}, {85, 92, 320}, {120, 90, 340}};

    private Activity activity;
    private SignatureAPI api;

    /** What the caller's listener heard, in order. */
    private static final class Heard implements OnSignatureResultListener {
        final List<SignResult> results = new ArrayList<SignResult>();
        /**
         * Result, cancel and dismiss are recorded in arrival order, which the tests check.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        public void onSignResult(SignResult signResult) {
            results.add(signResult);
            events.add("result " + signResult.signIndex);
        }

        @Override
        public void onCancel(int signIndex, SignatureType signType) {
            events.add("cancel " + signIndex + " " + signType);
        }

        @Override
        public void onDismiss(int signIndex, SignatureType signType) {
            events.add("dismiss " + signIndex + " " + signType);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Tests that finalize their own session set api to null first, so it is not finalized
        // twice.
        if (api != null) {
            api.finalizeAPI();
        }
    }

    /** The preview screen's set-up: the applicant (index 0) and the agent (index 2), both optional. */
    private SignatureAPI newSession(OnSignatureResultListener listener) throws Exception {
        SignatureAPI s = new SignatureAPI(activity);
        // Every set-up call returns 0 on success.
        assertEquals(0, s.setChannel("30021038"));
        assertEquals(0, s.setOrigialContent(new OriginalContent(10, XML.getBytes("UTF-8"), "1001", "1405560542098")));

        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        rule.setServerConfigRule("20040");
        SignatureObj applicant = new SignatureObj(0, rule, new Signer("张三", "110101199001011234"));
        // Both signatures are optional, yet the datagram still needs at least one taken: with
        // none, isReadyToGen reports 31000602.
        applicant.nessesary = false;
        applicant.title = "投保人:张三签名";
        applicant.titleSpanFromOffset = 0;
        applicant.titleSpanToOffset = applicant.title.length() - 3;
        assertEquals(0, s.addSignatureObj(applicant));

        SignRule agentRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        agentRule.setServerConfigRule("20042");
        SignatureObj agent = new SignatureObj(2, agentRule, new Signer("李四", "9001"));
        agent.nessesary = false;
        agent.title = "代理人:李四签名";
        assertEquals(0, s.addSignatureObj(agent));

        s.setOnSignatureResultListener(listener);
        return s;
    }

    private static void stroke(View pad, long base, int[][] points) {
        // The down time is the first point's time for every event of the stroke, and each event's
        // own time is base plus its offset: STROKE_2 gives down time base+300 and events at
        // base+300, +320 and +340.
        long down = base + points[0][2];
        for (int i = 0; i < points.length; i++) {
            // The first point is ACTION_DOWN, the last ACTION_UP and the rest ACTION_MOVE; a
            // single-point stroke would send only a DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, base + points[i][2], action, points[i][0], points[i][1], 0);
            // The pad must consume every event, or the ink is not being drawn where the test
            // expects.
            assertTrue(pad.dispatchTouchEvent(e));
            e.recycle();
        }
    }

    /** Opens the applicant's pad, writes the two strokes and confirms; returns the pad used. */
    private SignaturePad signApplicant(SignatureAPI s) {
        assertEquals(0, s.showSignatureDialog(0));
        // Idle the main looper so the dialog the SDK posts is shown before it is looked up.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        SingleInputPanel panel = (SingleInputPanel) SignatureDialogManager.getInstance().getSignView();
        SignaturePad pad = panel.getPad();
        // One base for both strokes keeps stroke 2's times 300 ms after stroke 1, which
        // assertSameStrokes checks.
        long base = SystemClock.uptimeMillis();
        stroke(pad, base, STROKE_1);
        stroke(pad, base, STROKE_2);
        // OK takes the signature; idling afterwards lets the result and dismiss callbacks run.
        panel.getOkButton().performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse("the pad closes once the signature is taken", dialog.isShowing());
        return pad;
    }

    /** The drawn strokes, moved to the origin of the returned image, as the SDK reports them. */
    private static void assertSameStrokes(int[][] expected1, int[][] expected2, int[][] got) {
        assertEquals(2, got.length);
        // The ink is shifted toward the image origin by one fixed offset, found from the first
        // point: if got[0][0] is 25, dx = 40 - 25 = 15 and stroke 2's first x must be 50 - 15 =
        // 35.
        int dx = expected1[0][0] - got[0][0];
        int dy = expected1[0][1] - got[0][1];
        int[][][] expected = {expected1, expected2};
        for (int s = 0; s < 2; s++) {
            // got holds three ints per point, x, y and time, so a 4-point stroke has 12 entries.
            assertEquals(expected[s].length * 3, got[s].length);
            for (int i = 0; i < expected[s].length; i++) {
                assertEquals(expected[s][i][0] - dx, got[s][i * 3]);
                assertEquals(expected[s][i][1] - dy, got[s][i * 3 + 1]);
                // Times are not shifted; they stay offsets from the first pen-down.
                assertEquals(expected[s][i][2], got[s][i * 3 + 2]);
            }
        }
        // A positive offset on both axes means the ink was moved inward and not pushed to the
        // image edge.
        assertTrue("the ink has a margin inside the image", dx > 0 && dy > 0);
    }

    private static String sha256Hex(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // %02x on a byte gives two hex digits even for negative bytes, since Formatter treats
            // them as unsigned: -1 prints ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static int[][] pointsOf(JSONObject signature) throws Exception {
        // Each entry of points is one stroke, an array of [x, y, t] arrays.
        JSONArray strokes = signature.getJSONArray("points");
        int[][] out = new int[strokes.length()][];
        for (int s = 0; s < strokes.length(); s++) {
            JSONArray stroke = strokes.getJSONArray(s);
            out[s] = new int[stroke.length() * 3];
            for (int i = 0; i < stroke.length(); i++) {
                JSONArray p = stroke.getJSONArray(i);
                out[s][i * 3] = p.getInt(0);
                out[s][i * 3 + 1] = p.getInt(1);
                out[s][i * 3 + 2] = p.getInt(2);
            }
        }
        return out;
    }

    @Test
    public void signatureDrawnInThePadReachesTheCallerAndTheDatagram() throws Exception {
        Heard heard = new Heard();
        api = newSession(heard);
        // With no signature taken, isReadyToGen reports 31000602 and genSignRequest returns null.
        assertEquals("nothing signed yet", 31000602, api.isReadyToGen());
        assertNull(api.genSignRequest());
        // Only indexes 0 and 2 were added.
        assertEquals("no such signature", 31000406, api.showSignatureDialog(5));

        signApplicant(api);

        assertEquals(1, heard.results.size());
        SignResult r = heard.results.get(0);
        assertEquals(0, r.signIndex);
        assertEquals(SignatureType.SIGN_TYPE_SIGN, r.signType);
        assertEquals(0, r.resultCode);
        Bitmap image = r.signature;
        assertNotNull(image);
        assertSameStrokes(STROKE_1, STROKE_2, r.points);
        // the ink is drawn where the points say, on a transparent ground
        assertEquals(Color.BLACK, image.getPixel(r.points[0][0], r.points[0][1]) | 0xFF000000);
        assertTrue(Color.alpha(image.getPixel(r.points[0][0], r.points[0][1])) > 0);
        // The top-left corner is outside the ink, and the ground there is fully transparent.
        assertEquals(0, Color.alpha(image.getPixel(0, 0)));
        for (int[] s : r.points) {
            // Stepping by 3 visits the x of each triple; every point must lie inside the returned
            // bitmap.
            for (int i = 0; i < s.length; i += 3) {
                assertTrue(s[i] >= 0 && s[i] < image.getWidth());
                assertTrue(s[i + 1] >= 0 && s[i + 1] < image.getHeight());
            }
        }
        assertEquals("result first, then the close", "result 0", heard.events.get(0));
        assertEquals("dismiss 0 SIGN_TYPE_SIGN", heard.events.get(1));

        assertEquals(0, api.isReadyToGen());
        String text = api.genSignRequest().toString();
        // Two calls give the same text, time included.
        assertEquals("building it again gives the same datagram", text, api.genSignRequest().toString());
        JSONObject gram = new JSONObject(text);
        assertEquals(GenUtil.FORMAT, gram.getString("format"));
        assertEquals("30021038", gram.getString("channel"));
        JSONObject content = gram.getJSONObject("content");
        assertEquals(sha256Hex(XML.getBytes(StandardCharsets.UTF_8)), content.getString("hash"));
        assertEquals("1001", content.getString("businessId"));
        assertEquals("1405560542098", content.getString("templateId"));
        // Decoding the data field must give back the exact XML text.
        assertEquals(XML, new String(Base64.decode(content.getString("data"), Base64.NO_WRAP), "UTF-8"));

        JSONArray signatures = gram.getJSONArray("signatures");
        // The signature at index 2 was never taken, so only index 0 is listed.
        assertEquals("only the signed one goes out", 1, signatures.length());
        JSONObject sig = signatures.getJSONObject(0);
        assertEquals(0, sig.getInt("index"));
        assertEquals(200, sig.getInt("cid"));
        assertEquals("张三", sig.getJSONObject("signer").getString("name"));
        assertEquals("110101199001011234", sig.getJSONObject("signer").getString("idNumber"));
        assertEquals("TYPE_USE_SERVER_SIDE_CONFIG", sig.getJSONObject("rule").getString("type"));
        assertEquals("20040", sig.getJSONObject("rule").getString("tid"));
        assertEquals(sig.getString("signTime"), gram.getString("time"));
        byte[] png = Base64.decode(sig.getJSONObject("image").getString("data"), Base64.NO_WRAP);
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(sent);
        assertEquals(image.getWidth(), sent.getWidth());
        assertEquals(image.getHeight(), sent.getHeight());
        // The sent image and points match what the listener got, down to the same shift of the
        // first point.
        assertSameStrokes(STROKE_1, STROKE_2, pointsOf(sig));
        assertEquals(r.points[0][0], pointsOf(sig)[0][0]);
    }

    @Test
    public void cancellingThePadReportsCancelAndKeepsTheSignatureOut() throws Exception {
        Heard heard = new Heard();
        api = newSession(heard);
        assertEquals(0, api.showSignatureDialog(2));
        shadowOf(getMainLooper()).idle();
        SingleInputPanel panel = (SingleInputPanel) SignatureDialogManager.getInstance().getSignView();
        // Pressing OK on an empty pad leaves the dialog open and reports nothing.
        panel.getOkButton().performClick();
        assertTrue("an empty pad is not taken", ShadowDialog.getLatestDialog().isShowing());
        panel.getCancelButton().performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(heard.results.isEmpty());
        // Cancel is reported with the pad's index and type, then the dismiss that follows it.
        assertEquals("cancel 2 SIGN_TYPE_SIGN", heard.events.get(0));
        assertEquals("dismiss 2 SIGN_TYPE_SIGN", heard.events.get(1));
        assertEquals(31000602, api.isReadyToGen());
    }

    @Test
    public void sessionCacheCarriesTheSignatureToTheNextSessionUnderItsKeyOnly() throws Exception {
        Heard first = new Heard();
        api = newSession(first);
        signApplicant(api);
        // The datagram entry is kept so the restored session can be compared with it exactly.
        JSONObject sent = new JSONObject(api.genSignRequest().toString()).getJSONArray("signatures").getJSONObject(0);
        assertEquals(0, api.saveCacheDataWithSessionId(CACHE_ID, CACHE_KEY));
        api.finalizeAPI();
        // finalizeAPI has run, so api is cleared and tearDown does not call it again.
        api = null;

        // the stored record is encrypted: neither the signer nor the rule can be read from it
        File[] records = new File(activity.getFilesDir(), "anysign_store").listFiles();
        assertNotNull(records);
        assertEquals(1, records.length);
        // ISO-8859-1 maps each byte to one char, so contains() searches the raw bytes; the name is
        // turned into its UTF-8 bytes the same way before the search.
        String stored = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(stored.contains("20040"));
        assertFalse(stored.contains(new String("张三".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)));

        // back on the screen: the same set-up, then the buffered record is read back
        Heard second = new Heard();
        api = newSession(second);
        // The record is found before it is read, but the new session stays unsigned until a read
        // with the right key.
        assertTrue(api.hasBufferedRecord(CACHE_ID));
        assertEquals(31000602, api.isReadyToGen());
        assertEquals("a wrong key reads nothing", 31000903, api.readCacheDataWithSessionId(CACHE_ID, "other_key"));
        // A failed read leaves the session unchanged.
        assertEquals(31000602, api.isReadyToGen());
        assertEquals(0, api.readCacheDataWithSessionId(CACHE_ID, CACHE_KEY));
        assertEquals(0, api.isReadyToGen());

        JSONObject restored = new JSONObject(api.genSignRequest().toString()).getJSONArray("signatures").getJSONObject(0);
        // The restored signature entry matches the one sent before saving, field for field.
        assertEquals(sent.toString(), restored.toString());
        // Restoring from the cache fires no listener callbacks.
        assertTrue(second.results.isEmpty());

        // the restored session still shows the other pad and signs it
        assertEquals(0, api.showSignatureDialog(2));
        shadowOf(getMainLooper()).idle();
        SingleInputPanel panel = (SingleInputPanel) SignatureDialogManager.getInstance().getSignView();
        stroke(panel.getPad(), SystemClock.uptimeMillis(), STROKE_1);
        panel.getOkButton().performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, second.results.get(0).signIndex);
        // Both the restored and the newly taken signature go out.
        assertEquals(2, new JSONObject(api.genSignRequest().toString()).getJSONArray("signatures").length());

        // a session laid out otherwise (the agent alone, as in remote signing) takes back only
        // what was saved for its own signatures
        api.finalizeAPI();
        api = new SignatureAPI(activity);
        api.setChannel("30021038");
        // Different content, and a session that holds only the index 2 signature.
        api.setOrigialContent(new OriginalContent(12, "blank".getBytes("UTF-8"), "1001", "1405560542098"));
        SignRule agentRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        agentRule.setServerConfigRule("20042");
        SignatureObj agentOnly = new SignatureObj(2, agentRule, new Signer("李四", "9001"));
        agentOnly.nessesary = false;
        api.addSignatureObj(agentOnly);
        // The read itself returns 0 even though nothing in the record fits this session.
        assertEquals(0, api.readCacheDataWithSessionId(CACHE_ID, CACHE_KEY));
        assertEquals("the applicant's saved signature has no place here", 31000602, api.isReadyToGen());

        // After deletion the record is gone, and reading it gives the same 31000903 as a wrong
        // key.
        assertEquals(0, api.deleteCacheDataWithSessionId(CACHE_ID));
        assertFalse(api.hasBufferedRecord(CACHE_ID));
        assertEquals(31000903, api.readCacheDataWithSessionId(CACHE_ID, CACHE_KEY));
    }

    @Test
    public void copiedSentenceIsWrittenCharacterByCharacterAndGoesOutAsAComment() throws Exception {
        Heard heard = new Heard();
        api = newSession(heard);
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        rule.setServerConfigRule("100004");
        CommentObj comment = new CommentObj(0, rule, new Signer("张三", "110101199001011234"));
        // Six characters counting the space; the panel asks for the five others, one at a time.
        comment.commitment = "本人 已阅读";
        comment.nessesary = false;
        assertEquals(0, api.addCommentObj(comment));
        api.setOnSignatureResultListener(heard);

        assertEquals(0, api.showCommentDialog(0));
        // Comments open in their own activity rather than a dialog, and the index travels in the
        // MassIndex extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivityBelow7intch.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("MassIndex", -1));
        // Built from the started intent so the screen gets the same extras.
        CommentActivityBelow7intch screen = Robolectric.buildActivity(CommentActivityBelow7intch.class, started)
                .setup().get();
        CommentInputPanel panel = screen.getPanel();
        assertEquals(CommentInputPanel.MODE_CHAR, panel.getMode());

        // five characters to copy (the space is skipped); OK is refused until all are written
        long base = SystemClock.uptimeMillis();
        for (int i = 0; i < 5; i++) {
            // Pressing OK after only two characters must not produce a result.
            if (i == 2) {
                panel.getOkButton().performClick();
                assertTrue(heard.results.isEmpty());
            }
            // Each character is the same three-point stroke, started 1000 ms after the previous
            // one.
            stroke(panel.getPad(), base + i * 1000, new int[][]{{30, 40, 0}, {90, 100, 40}, {150, 60, 80}});
            panel.getNextButton().performClick();
        }
        panel.getOkButton().performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(1, heard.results.size());
        SignResult r = heard.results.get(0);
        assertEquals(SignatureType.SIGN_TYPE_COMMENT, r.signType);
        assertEquals(0, r.signIndex);
        assertEquals(0, r.resultCode);
        assertEquals(5, r.points.length);
        // Five characters side by side make the image five times as wide as it is high.
        assertEquals(5 * r.signature.getHeight(), r.signature.getWidth());
        assertTrue("each character sits in its own cell, left to right", r.points[1][0] > r.points[0][0]);
        // Times stay relative to the first pen-down, so the second character starts at 1000 ms.
        assertEquals(1000, r.points[1][2]);
        assertTrue(screen.isFinishing());
        // The first event is the result, and the dismiss follows it.
        assertEquals("dismiss 0 SIGN_TYPE_COMMENT", heard.events.get(1));

        assertEquals("a comment alone is not enough to send", 31000602, api.isReadyToGen());
        // Once the applicant also signs, the datagram can be built, and it carries the comment in
        // its own comments array.
        signApplicant(api);
        JSONArray comments = new JSONObject(api.genSignRequest().toString()).getJSONArray("comments");
        assertEquals(1, comments.length());
        assertEquals("本人 已阅读", comments.getJSONObject(0).getString("commitment"));
        assertEquals("100004", comments.getJSONObject(0).getJSONObject("rule").getString("tid"));
        assertEquals(5, pointsOf(comments.getJSONObject(0)).length);
    }
}
