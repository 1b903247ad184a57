/*
 * Serializes the memcache session into the upload datagram text. build walks the signature,
 * comment, data and cachet lists in their stored order, keeping only nodes that have an image and
 * data that is filled, while the helpers turn content, nodes, rules, points and inputs into JSON.
 * The content entry carries the length and SHA-256 hex digest of the raw original bytes beside the
 * stored Data text. Any JSONException makes the public entry log it and return null instead of
 * throwing.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 生成上传给签名服务端的数据包。
 * <p>
 * The datagram is a JSON object (UTF-8 when sent):
 * <pre>
 * {
 *   "format": "AnySign-MSPS-UploadDataGram", "formatVersion": 1,
 *   "channel": the serial set by setChannel,
 *   "sealType": from XSS.config, present only when configured,
 *   "time": the latest signTime below,
 *   "content": {"cid", "type", "format", "businessId", "templateId", "length",
 *               "hashAlgorithm": "SHA-256", "hash": lower-case hex of the content, "data": Base64},
 *   "signatures": [ one per signed SignatureObj, in the order added:
 *       {"cid", "index", "signer": {"name", "idNumber"}, "rule": {"type", and "tid" | "keyword" |
 *        "left","top","right","bottom"}, "title", "required", "distinguish", "signTime",
 *        "image": {"format": "image/png", "data": Base64},
 *        "points": [ [ [x, y, t], ... ] per stroke ],
 *        "inputs": [ {"type", "format", "bioType", "data"} ] } ],
 *   "comments": [ the same for each written CommentObj, with "commitment" in place of "title" ],
 *   "data": [ {"cid", "format", "data"} for each filled data item ],
 *   "cachets": [ {"image", "rule"} ]
 * }
 * </pre>
 * Times are ISO 8601 in UTC. Point coordinates are pixels from the top left of the image; t is
 * milliseconds from the first pen-down. A text field that is not set is left out. The datagram depends only on the session's state, so
 * building it twice gives the same text. Sealing it for a CA is the server's part.
 */
public class GenUtil {

    public static final String FORMAT = "AnySign-MSPS-UploadDataGram";
    public static final int FORMAT_VERSION = 1;

    private GenUtil() {
    }

    /**
     * @return 数据包文本；生成失败时为null
     */
    public static Object getMSPSUploadDataGram(Context context, ConfigManager configManager,
                                               AnySignMemcache memcache) {
        // Returns a String despite the Object type; a failed build is logged and yields null, so
        // callers must check before sending.
        try {
            return build(configManager, memcache).toString();
        } catch (JSONException e) {
            AnySignLogger.e(e, "datagram not built: " + e.getMessage());
            return null;
        }
    }

    private static JSONObject build(ConfigManager configManager, AnySignMemcache memcache)
            throws JSONException {
        JSONObject gram = new JSONObject();
        gram.put("format", FORMAT);
        gram.put("formatVersion", FORMAT_VERSION);
        // org.json drops a key whose value is a Java null, which is how an unset serial, and any
        // other unset text field, leaves its key out of the output.
        gram.put("channel", memcache.getSerial());
        String sealType = configManager == null ? null : configManager.getSealType();
        // A seal type of only whitespace counts as unset; a set one is written trimmed.
        if (sealType != null && sealType.trim().length() > 0) {
            gram.put("sealType", sealType.trim());
        }

        // Tracks the newest SignTime among the nodes written; with signatures at 1000 and 5000 ms
        // and a comment at 3000 ms, time becomes isoTime(5000).
        long latest = 0;
        JSONArray signatures = new JSONArray();
        for (SignatureObj s : memcache.getSignatureObjs()) {
            // Nodes without an Image are left out entirely, so the output's index values can have
            // gaps and their SignTime never affects time.
            if (s.Image == null) {
                continue;
            }
            JSONObject o = signed(s);
            o.put("title", s.title);
            if (s.Inputs != null && !s.Inputs.isEmpty()) {
                o.put("inputs", inputs(s.Inputs));
            }
            signatures.put(o);
            latest = Math.max(latest, s.SignTime);
        }
        JSONArray comments = new JSONArray();
        for (CommentObj c : memcache.getCommentObjs()) {
            if (c.Image == null) {
                continue;
            }
            JSONObject o = signed(c);
            o.put("commitment", c.commitment);
            comments.put(o);
            latest = Math.max(latest, c.SignTime);
        }
        // JSONObject.NULL keeps the time key with a JSON null when nothing is signed, unlike the
        // dropped keys above.
        gram.put("time", latest > 0 ? isoTime(latest) : JSONObject.NULL);

        JSONArray data = new JSONArray();
        for (DataObj d : memcache.getDataList()) {
            // Each OriginalContent becomes the single content object and never enters the data
            // array; with several, the last one listed wins because put replaces the key, and with
            // none there is no content key.
            if (d instanceof OriginalContent) {
                gram.put("content", content((OriginalContent) d));
            } else if (d.Data != null) {
                JSONObject o = new JSONObject();
                o.put("cid", d.Cid);
                o.put("format", d.Format);
                o.put("data", d.Data);
                data.put(o);
            }
        }
        gram.put("signatures", signatures);
        gram.put("comments", comments);
        gram.put("data", data);

        JSONArray cachets = new JSONArray();
        // Every cachet is written; a null image only drops its image key.
        for (CachetObj c : memcache.getCachetList()) {
            JSONObject o = new JSONObject();
            o.put("image", c.Image);
            o.put("rule", rule(c.SignRule));
            cachets.put(o);
        }
        gram.put("cachets", cachets);
        return gram;
    }

    /**
     * length and hash come from the raw bytes of getOriginalData while data is the stored Data
     * text; with no raw bytes, length is 0 and the hash is that of zero bytes.
     */
    private static JSONObject content(OriginalContent c) throws JSONException {
        byte[] raw = c.getOriginalData();
        JSONObject o = new JSONObject();
        o.put("cid", c.Cid);
        o.put("type", c.ContentType);
        o.put("format", c.Format);
        o.put("businessId", c.BusinessId);
        o.put("templateId", c.TemplateId);
        o.put("length", raw == null ? 0 : raw.length);
        o.put("hashAlgorithm", "SHA-256");
        o.put("hash", sha256Hex(raw == null ? new byte[0] : raw));
        o.put("data", c.Data);
        return o;
    }

    /**
     * Shared by signatures and comments; signer is an empty object when there is no Signer, so the
     * key is always present.
     */
    private static JSONObject signed(Signature s) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("cid", s.Cid);
        o.put("index", s.getIndex());
        JSONObject signer = new JSONObject();
        if (s.Signer != null) {
            signer.put("name", s.Signer.Name);
            signer.put("idNumber", s.Signer.IDNumber);
        }
        o.put("signer", signer);
        o.put("rule", rule(s.SignRule));
        o.put("required", s.nessesary);
        o.put("distinguish", s.isdistinguish);
        o.put("signTime", isoTime(s.SignTime));
        JSONObject image = new JSONObject();
        image.put("format", "image/png");
        image.put("data", s.Image);
        o.put("image", image);
        o.put("points", points(s.Points));
        return o;
    }

    /**
     * Writes exactly one placement form: keyword for keyword rules with a KWRule_2, the four box
     * edges for XYZ rules with an XYZRule, and tid in every other case, including a keyword or XYZ
     * rule whose detail is null.
     */
    private static Object rule(SignRule r) throws JSONException {
        if (r == null) {
            return JSONObject.NULL;
        }
        JSONObject o = new JSONObject();
        o.put("type", r.mSignRuleType == null ? JSONObject.NULL : r.mSignRuleType.name());
        if (r.mSignRuleType == SignRule.SignRuleType.TYPE_KEY_WORD && r.KWRule_2 != null) {
            o.put("keyword", r.KWRule_2.KW);
        } else if (r.mSignRuleType == SignRule.SignRuleType.TYPE_XYZ && r.XYZRule != null) {
            o.put("left", (double) r.XYZRule.Left);
            o.put("top", (double) r.XYZRule.Top);
            o.put("right", (double) r.XYZRule.Right);
            o.put("bottom", (double) r.XYZRule.Bottom);
        } else {
            o.put("tid", r.Tid);
        }
        return o;
    }

    /**
     * Each stroke is a flat x, y, t sequence; the stroke {10,20,0, 12,25,16} becomes
     * [[10,20,0],[12,25,16]].
     */
    private static JSONArray points(int[][] strokes) throws JSONException {
        JSONArray all = new JSONArray();
        if (strokes == null) {
            return all;
        }
        for (int[] stroke : strokes) {
            JSONArray s = new JSONArray();
            // A trailing group of fewer than three values is dropped, and a null stroke becomes an
            // empty array so later strokes keep their positions.
            for (int i = 0; stroke != null && i + 2 < stroke.length; i += 3) {
                JSONArray p = new JSONArray();
                p.put(stroke[i]);
                p.put(stroke[i + 1]);
                p.put(stroke[i + 2]);
                s.put(p);
            }
            all.put(s);
        }
        return all;
    }

    /**
     * Enum fields are written by name or as JSON null; a null Data drops the data key.
     */
    private static JSONArray inputs(ArrayList<SignInput> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (SignInput in : list) {
            JSONObject o = new JSONObject();
            o.put("type", in.Type);
            o.put("format", in.Format == null ? JSONObject.NULL : in.Format.name());
            o.put("bioType", in.BioType == null ? JSONObject.NULL : in.BioType.name());
            o.put("data", in.Data);
            a.put(o);
        }
        return a;
    }

    /**
     * A new formatter per call because SimpleDateFormat is not thread-safe; the literal Z in the
     * pattern is right only because the zone is set to UTC.
     */
    static String isoTime(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String sha256Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two lower-case hex digits, high nibble first, so the digest
                // always yields 64 characters; masking with 0xF undoes the sign extension of
                // negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
