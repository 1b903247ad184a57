/*
 * Stand-in for the insurer's back end: the check of the signing SDK's datagrams and of uploaded files
 * (their MD5), shared by the pay, problem-case and call services.
 */
package backend.pay;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app sends a signature as the bytes of the SDK's upload datagram (a JSON text, see the SDK's
 * GenUtil: "format", "signatures" [ {..., "image": {"format": "image/png", "data": Base64}} ], ...)
 * with the upper-case hex MD5 of those bytes (EncryptionMD); a photo as its PNG bytes with their MD5.
 */
public final class SignedData {

    private static final Pattern SIGNATURES = Pattern.compile("\"signatures\"\\s*:\\s*\\[\\s*\\{");
    private static final Pattern IMAGE = Pattern.compile(
            "\"image\"\\s*:\\s*\\{[^}]*?\"data\"\\s*:\\s*\"([^\"]*)\"");

    private SignedData() {
    }

    /** Upper-case hex MD5 of the bytes, as the app's EncryptionMD makes it. */
    public static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Why a file cannot be taken (empty, or its MD5 is not the one sent), or null. */
    public static String fileProblem(byte[] data, String md5) {
        if (data == null || data.length == 0) {
            return "上传文件为空";
        }
        if (md5 == null || !md5(data).equalsIgnoreCase(md5.trim())) {
            return "文件校验失败，请重新上传";
        }
        return null;
    }

    /** Why a signature datagram cannot be taken (empty, MD5 not matching, no signature in it), or null. */
    public static String signProblem(byte[] data, String md5) {
        if (data == null || data.length == 0) {
            return "签名数据为空";
        }
        if (md5 == null || !md5(data).equalsIgnoreCase(md5.trim())) {
            return "签名数据校验失败，请重新签名";
        }
        if (!SIGNATURES.matcher(text(data)).find()) {
            return "签名数据中没有签名，请重新签名";
        }
        return null;
    }

    /** The datagram as text. */
    public static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /** The image of the first signature in a datagram (PNG bytes), or null. */
    public static byte[] firstImage(String datagram) {
        if (datagram == null) {
            return null;
        }
        Matcher m = IMAGE.matcher(datagram);
        if (!m.find()) {
            return null;
        }
        // a JSON string: Android's org.json writes '/' as "\/"; Base64 may hold line breaks
        String b64 = m.group(1).replace("\\/", "/").replace("\\n", "").replace("\\r", "");
        try {
            byte[] png = Base64.getMimeDecoder().decode(b64);
            return png.length == 0 ? null : png;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] bytes(String base64) {
        return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
    }
}
