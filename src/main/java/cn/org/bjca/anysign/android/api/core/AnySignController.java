/*
 * Drives a signing session over a shared AnySignMemcache. Callers register signatures, comments
 * and data, set a serial and the original content, then launch the signing or comment activities.
 * Each caller index becomes a Cid by adding a fixed base (200, 300 or 500), and each add replaces
 * the entry with that Cid or appends a new one. checkSignable gates buildUploadDataGram.
 * initSession encrypts the signatures and comments into FileStore under a document id, and
 * restoreSession decrypts them back onto entries with matching Cids.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.serial.Serializer;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.PageBitmap;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.util.ByteConverter;
import cn.org.bjca.anysign.android.api.core.util.encoding.ByteEncoder;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.storage.FileStore;

import com.bjca.xinshoushu.utils.EncryptEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class AnySignController {
    /**
     * Static, so every controller and every getMemcache caller share the singleton set in the
     * constructor; it is null until the first controller is built.
     */
    private static AnySignMemcache memcache;
    private ConfigManager configManager;
    private Context context;
    /**
     * Added to a caller's signature index to form the stored Cid, e.g. index 1 becomes Cid 201;
     * commentCidBase and dataCidBase work the same way with 300 and 500.
     */
    private final int signatureCidBase = 200;
    private final int commentCidBase = 300;
    private final int dataCidBase = 500;
    private final String version = "AnySign_V1.3.3_MSPS_2.3.2.2948";
    private boolean commentLocked = false;
    private boolean initialized = false;
    /**
     * Set by setOriginalContent, which refuses a second load until resetSession or release clears
     * it.
     */
    private boolean contentLoaded = false;
    private boolean serialSet = false;
    private String documentId;
    private String encryptKey;
    private final int maxSerialLength = 20;
    /**
     * Cleared together with ConfigManager's bitmap buffer and hint serial whenever a session is
     * restored, reset or released.
     */
    private SparseArray<PageBitmap[]> pageBitmapCache = new SparseArray<PageBitmap[]>();

    /**
     * Takes the memcache and config singletons, clears the config buffer, and prints any
     * unsupported permissions as a boxed warning; the list, possibly null, is handed to
     * PermissionList either way.
     */
    protected AnySignController(Context c) {
        this.context = c;
        this.memcache = AnySignMemcache.getInstance();
        this.configManager = ConfigManager.getInstance(c);
        configManager.clearBuffer();

		/*添加校验权限列表逻辑 BEGIN*/
        ArrayList<String> permissions = configManager.getUnsupportedPermissions();
        if (permissions != null && permissions.size() != 0) {
            /*字符串对齐：通过%-55s左对齐并定义显示的长度*/
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
            AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
            AnySignLogger.w("--------------------------------------------------------");
            // The permission lines are concatenated so they go out as one warning, and the same
            // text is passed to saveLogIfDebug.
            String printStr = "";
            for (String permission : permissions) {
                printStr += String.format("%-55s|\n", "| " + permission);
            }
            AnySignLogger.w(printStr);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(printStr, true);
        }
        PermissionList.setUnsupportedList(permissions);
		/*添加校验权限列表逻辑 END*/

        this.initialized = true;
    }

    /**
     * Maps a DataType to the string stored in DataObj.Format, e.g. MEDIA_MP4 gives media/mp4; any
     * type not listed falls back to image/png.
     */
    private String getMimeType(DataType t) {
        String mimeType = "image/png";
        switch (t) {
            case IMAGE_GIF:
                mimeType = "image/gif";
                break;
            case IMAGE_JPEG:
                mimeType = "image/jpeg";
                break;
            case IMAGE_PNG:
                mimeType = "image/png";
                break;
            case MEDIA_AU:
                mimeType = "media/au";
                break;
            case MEDIA_AIFF:
                mimeType = "media/aiff";
                break;
            case MEDIA_WAVE:
                mimeType = "media/wave";
                break;
            case MEDIA_MIDI:
                mimeType = "media/midi";
                break;
            case MEDIA_MP4:
                mimeType = "media/mp4";
                break;
            case MEDIA_M4V:
                mimeType = "media/m4v";
                break;
            case MEDIA_3G2:
                mimeType = "media/3g2";
                break;
            case MEDIA_3GP2:
                mimeType = "media/3gp2";
                break;
            case MEDIA_3GP:
                mimeType = "media/3gp";
                break;
            case MEDIA_3GPP:
                mimeType = "media/3gpp";
                break;
            default:
                mimeType = "image/png";
                break;
        }
        return mimeType;
    }

    /**
     * Replaces the data entry whose Cid matches the content's Cid, otherwise appends the content,
     * so one Cid never holds two entries.
     */
    private void putContent(OriginalContent content) {

        ArrayList<DataObj> os = memcache.getDataList();

        int size = os.size();
        for (int i = 0; i < size; i++) {
            if (os.get(i).Cid == content.Cid) {
                os.set(i, content);
                return;
            }
        }

        os.add(content);
    }

    public static AnySignMemcache getMemcache() {
        return memcache;
    }

    /**
     * Writes the current signatures and comments as one SignDocument record under documentId and
     * returns false without writing when both lists are empty. The record is cleared first so the
     * save replaces it. The serialized text is encrypted with encryptKey's bytes and stored with a
     * class description code that restoreSession uses to choose the class to deserialize. Any
     * exception discards the record and returns false.
     */
    private boolean persistSession() {
        FileStore fs = FileStore.getInstance(this.context);
        AnySignMemcache mc = getMemcache();
        ArrayList<SignatureObj> signatures = mc.getSignatureObjs();
        ArrayList<CommentObj> comments = mc.getCommentObjs();
        if (signatures.isEmpty() && comments.isEmpty()) {
            return false;
        }
        try {
            Serializer s = new Serializer();
            String id = this.documentId;
            SignDocument signDocument = new SignDocument();
            if (!signatures.isEmpty())
                for (int i = 0; i < signatures.size(); i++)
                    signDocument.addSignature(signatures.get(i));
            if (!comments.isEmpty())
                for (int i = 0; i < comments.size(); i++)
                    signDocument.addComment(comments.get(i));
            fs.clear(id, true, false);
            fs.save(id, DataObjDescripter.getDescriptionFromClass(signDocument.getClass()), EncryptEngine.encrypt(
                    s.serialize(signDocument).getBytes(), encryptKey.getBytes()), false, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            fs.discard(this.documentId, false, true, true);
            return false;
        }
    }

    /**
     * Returns 0 only when upload may proceed, otherwise the first failing code in this order: not
     * initialized, no serial, no content, a nessesary signature without an image, no imaged
     * single-input signature, a nessesary data entry without data. The loop returns at the first
     * such signature, e.g. Cid 200 imaged and Cid 201 nessesary but blank gives 31000601.
     */
    protected int checkSignable() {
        if (!this.initialized)
            return 31000101;
        if (!this.serialSet)
            return 31000202;
        if (!this.contentLoaded)
            return 31000301;
        ArrayList<SignatureObj> signatures = memcache.getSignatureObjs();
        boolean signaturable = false;
        for (int i = 0; i < signatures.size(); i++) {
            SignatureObj signature = signatures.get(i);
            // A signature counts as signed only if it has an image and its Cid passes
            // ContextID.isSingleInput.
            if (signature.Image != null) {
                if (ContextID.isSingleInput(signature.Cid))
                    signaturable = true;
            } else {
                if (signature.nessesary) {
                    return 31000601;
                }
            }
        }
        if (!signaturable)
            return 31000602;
        ArrayList<DataObj> datas = memcache.getDataList();
        for (int i = 0; i < datas.size(); i++) {
            DataObj data = datas.get(i);
            if (data.Data == null) {
                if (data.nessesary)
                    return 31000601;
            }
        }
        return 0;
    }

    /**
     * Requires a signature with Cid index + 200 to exist, then starts SignatureActivity with that
     * Cid, not the raw index, as the "index" extra.
     */
    protected int startSignatureActivity(int index) {

        if (!initialized)
            return 31000101;

        if (!contentLoaded)
            return 31000301;

        int cid = signatureCidBase + index;
        ArrayList<SignatureObj> os = memcache.getSignatureObjs();
        boolean found = false;
        for (SignatureObj o : os) {
            if (o.Cid == cid) {
                found = true;
                break;
            }
        }
        if (!found) {
            return 31000406;
        }

        Intent i = new Intent(context, SignatureActivity.class);
        i.putExtra("index", cid);
        context.startActivity(i);
        return 0;

    }

    /**
     * Looks up the signature at Cid index + 200 and returns the code from its setInput. An already
     * imaged signature is refused with 31000501, and null or empty text with 31000504, before
     * setInput runs.
     */
    protected int setSignatureText(int index, int type, String text, DataType dt) {
        if (!initialized)
            return 31000101;
        ArrayList<SignatureObj> signatures = memcache.getSignatureObjs();
        SignatureObj targetSignature = null;
        int cid = index + signatureCidBase;
        for (SignatureObj s : signatures) {
            if (s.Cid == cid) {
                targetSignature = s;
                break;
            }
        }
        if (targetSignature == null)
            return 31000406;
        if (targetSignature.Image != null) {
            return 31000501;
        } else {
            if (text == null || text.length() <= 0)
                return 31000504;
            return targetSignature.setInput(targetSignature, type, text, null, dt);
        }
    }

    /**
     * Uses the same lookup and image check as setSignatureText. Null or empty bio returns
     * 31000502; otherwise the bytes are encoded with ByteEncoder and passed with the BioType.
     */
    protected int setSignatureBio(int index, int type, byte[] bio, BioType bt,
                                  DataType dt) {
        if (!initialized)
            return 31000101;
        ArrayList<SignatureObj> signatures = memcache.getSignatureObjs();
        SignatureObj targetSignature = null;
        int cid = index + signatureCidBase;
        for (SignatureObj s : signatures) {
            if (s.Cid == cid) {
                targetSignature = s;
                break;
            }
        }
        if (targetSignature == null)
            return 31000406;
        if (targetSignature.Image != null) {
            return 31000501;
        } else {
            if (bio == null || bio.length <= 0)
                return 31000502;
            return targetSignature.setInput(targetSignature, type, ByteEncoder.encode(bio), bt, dt);
        }
    }

    /**
     * Stores data Base64-encoded without line breaks at Cid index + 500, after checking that Cid
     * with ContextID.isDataInput. An existing entry gets its Data and Format updated in place. A
     * new entry is marked nessesary, so checkSignable will demand that it has data.
     */
    protected int setDataContent(int index, byte[] data, DataType dt) {

        if (!initialized)
            return 31000101;

        int cid = index + dataCidBase;
        String mimeType = getMimeType(dt);
        if (!ContextID.isDataInput(cid)) {
            return 31000801;
        }

        ArrayList<DataObj> os = memcache.getDataList();

        int size = os.size();
        for (int i = 0; i < size; i++) {
            if (os.get(i).Cid == cid) {
                os.get(i).Data = Base64.encodeToString(data, Base64.NO_WRAP);
                os.get(i).Format = mimeType;
                return 0;
            }
        }

        DataObj o = new DataObj();
        o.Cid = cid;
        o.Format = mimeType;
        o.nessesary = true;
        o.Data = Base64.encodeToString(data, Base64.NO_WRAP);
        os.add(o);
        return 0;
    }

    /**
     * Appends with no Cid check, so adding the same cachet twice keeps both.
     */
    protected int addCachet(CachetObj cachet) {

        if (!initialized)
            return 31000101;

        if (cachet == null)
            return 31000701;

        memcache.getCachetList().add(cachet);
        return 0;
    }

    /**
     * Checks the signer and the rule, then stores the comment at Cid comment.Cid + 300. Keyword
     * rules need a non-empty KW, XYZ rules need non-negative edges with Top >= Bottom and Right >=
     * Left, and server-config rules need a non-empty Tid; other rule types pass. The caller's
     * object keeps the shifted Cid afterwards.
     */
    protected int addComment(CommentObj comment) {

        if (!initialized)
            return 31000101;

        if (comment.Signer == null)
            return 31000401;

        if (comment.SignRule == null)
            return 31000402;

        switch (comment.SignRule.mSignRuleType) {
            case TYPE_KEY_WORD:
                if (comment.SignRule.KWRule_2 == null
                        || comment.SignRule.KWRule_2.KW == null
                        || comment.SignRule.KWRule_2.KW.length() == 0)
                    return 31000408;
                break;
            case TYPE_XYZ:
                // E.g. Left 10, Right 100, Bottom 20 and Top 80 pass; swapping Top and Bottom
                // returns 31000409.
                if (comment.SignRule.XYZRule == null
                        || 0 > comment.SignRule.XYZRule.Bottom
                        || 0 > comment.SignRule.XYZRule.Left
                        || 0 > comment.SignRule.XYZRule.Top
                        || 0 > comment.SignRule.XYZRule.Right
                        || comment.SignRule.XYZRule.Top < comment.SignRule.XYZRule.Bottom
                        || comment.SignRule.XYZRule.Right < comment.SignRule.XYZRule.Left)
                    return 31000409;
                break;
            case TYPE_USE_SERVER_SIDE_CONFIG:
                if (comment.SignRule.Tid == null
                        || comment.SignRule.Tid.length() == 0)
                    return 31000410;
                break;
            default:
                break;
        }

        if (!ContextID.isMassInput(comment.Cid + commentCidBase)) {
            return 31000405;
        }

        ArrayList<CommentObj> os = memcache.getCommentObjs();
        comment.Cid += commentCidBase;

        int size = os.size();
        for (int i = 0; i < size; i++) {
            if (os.get(i).Cid == comment.Cid) {
                os.set(i, comment);
                return 0;
            }
        }

        os.add(comment);
        return 0;
    }

    /**
     * Registers with the OcrCaptureManager singleton and returns 0 without checking initialized.
     */
    public int startOcrCapture(OCRCapture ocr) {
        OcrCaptureManager.getInstance().register(ocr);

        return 0;
    }

    /**
     * Loads content once per session; a second call returns 31000302 until contentLoaded is
     * cleared. The raw original data goes to the memcache, and putContent adds the object itself
     * to the data list.
     */
    protected int setOriginalContent(OriginalContent content) {

        if (!initialized)
            return 31000101;

        if (contentLoaded)
            return 31000302;

        if (content == null)
            return 31000301;

        memcache.setOriginalData(content.getOriginalData());
        putContent(content);

        contentLoaded = true;
        return 0;
    }

    /**
     * Mirrors addComment, but the Cid is shifted by 200 and validated with
     * ContextID.isSingleInput.
     */
    protected int addSignature(SignatureObj signature) {

        if (!initialized)
            return 31000101;

        if (signature.Signer == null)
            return 31000401;

        if (signature.SignRule == null)
            return 31000402;

        switch (signature.SignRule.mSignRuleType) {
            case TYPE_KEY_WORD:
                if (signature.SignRule.KWRule_2 == null
                        || signature.SignRule.KWRule_2.KW == null
                        || signature.SignRule.KWRule_2.KW.length() == 0)
                    return 31000408;
                break;
            case TYPE_XYZ:
                if (signature.SignRule.XYZRule == null
                        || 0 > signature.SignRule.XYZRule.Bottom
                        || 0 > signature.SignRule.XYZRule.Left
                        || 0 > signature.SignRule.XYZRule.Top
                        || 0 > signature.SignRule.XYZRule.Right
                        || signature.SignRule.XYZRule.Top < signature.SignRule.XYZRule.Bottom
                        || signature.SignRule.XYZRule.Right < signature.SignRule.XYZRule.Left)
                    return 31000409;
                break;
            case TYPE_USE_SERVER_SIDE_CONFIG:
                if (signature.SignRule.Tid == null
                        || signature.SignRule.Tid.length() == 0)
                    return 31000410;
                break;
            default:
                break;
        }

        if (!ContextID.isSingleInput(signature.Cid + signatureCidBase))
            return 31000405;

        ArrayList<SignatureObj> os = memcache.getSignatureObjs();
        signature.Cid += signatureCidBase;

        int size = os.size();
        for (int i = 0; i < size; i++) {
            if (os.get(i).Cid == signature.Cid) {
                os.set(i, signature);
                return 0;
            }
        }

        os.add(signature);
        return 0;
    }

    /**
     * Null or empty returns 31000202, the same code checkSignable gives when no serial is set. A
     * 21-character serial, or one like "12A3", returns 31000201.
     */
    protected int setSerial(String serial) {
        if (!initialized)
            return 31000101;
        if (serial == null || serial.equals(""))
            return 31000202;
        // 序列号不得超过最大长度，且不得包含字母
        if ((serial.length() > maxSerialLength) ||
                (Pattern.compile("(?i)[a-z]").matcher(serial).find()))
            return 31000201;
        memcache.setSerial(serial);
        this.serialSet = true;
        return 0;
    }

    /**
     * Keeps the id and key, then persists through persistSession. Returns 31000902 when nothing
     * was written, either because there are no signatures or comments or because the save failed;
     * the id and key stay set even then.
     */
    protected int initSession(String id, String key) {
        if (!initialized)
            return 31000101;
        if (id == null || key == null || id.equals("") || key.equals(""))
            return 31000901;
        this.documentId = id;
        this.encryptKey = key;
        boolean flag = persistSession();
        return flag == true ? 0 : 31000902;
    }

    protected void setContext(Context context) {
        if (context != null) {
            this.context = context;
            configManager.setContext(context);
        }
    }

    /**
     * 设置签名结果的监听
     */
    protected void setSignatureResultListener(OnSignatureResultListener listener) {
        // Both branches store the listener in the memcache; they differ only in which activity
        // class gets the static listener.
        if (configManager.isBelow7InchDevice()) {
            memcache.setResultListener(listener);
            CommentActivityBelow7intch.setOnSignatureResultListener(listener);
        } else {
            memcache.setResultListener(listener);
            CommentActivity.setOnSignatureResultListener(listener);
        }
    }

    /**
     * Matches on Cid index + 300 but sends the raw index as "MassIndex", unlike
     * startSignatureActivity, which sends the Cid. The activity class depends on
     * isBelow7InchDevice.
     */
    protected int startCommentActivity(int index) {

        if (!initialized)
            return 31000101;

        if (!contentLoaded)
            return 31000301;

        if (commentLocked)
            return 31000403;

        int cid = commentCidBase + index;
        ArrayList<CommentObj> os = memcache.getCommentObjs();
        boolean found = false;
        for (CommentObj o : os) {
            if (o.Cid == cid) {
                found = true;
                break;
            }
        }
        if (!found) {
            return 31000406;
        }

        if (configManager.isBelow7InchDevice()) {
            Intent i = new Intent(context, CommentActivityBelow7intch.class);
            i.putExtra("MassIndex", index);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, CommentActivity.class);
            i.putExtra("MassIndex", index);
            context.startActivity(i);
        }
        return 0;
    }

    /**
     * The loaded record alternates description and encrypted-data entries. Each data entry is
     * decrypted with the key's bytes and deserialized as the class its description names, and only
     * the last pair's result is kept. Its signatures and comments replace in-memory entries with
     * an equal Cid; saved entries with no match are dropped, so those entries must already be
     * added before restoring. A missing record or any exception returns 31000903.
     */
    protected int restoreSession(String id, String key) {

        if (!initialized)
            return 31000101;

        if (id == null || key == null)
            return 31000903;

        try {
            FileStore fs = FileStore.getInstance(context);
            Serializer s = new Serializer();
            byte[][] d = fs.load(id);
            if (d != null) {
                byte[] pk = key.getBytes();
                pageBitmapCache.clear();
                configManager.setBitmapBuffer(null);
                configManager.setHintSerial(null);
                SignDocument sd = new SignDocument();
                // 记录按 [描述, 加密数据] 成对存储
                for (int i = 0; i < d.length - 1; i = i + 2) {
                    int cent = ByteConverter.toInt(d[i]);
                    sd = (SignDocument) s.deserialize(
                            new String(EncryptEngine.decrypt(d[i + 1], pk)),
                            DataObjDescripter.getClassFromDescription(cent));
                }
                if (!sd.getSignatures().isEmpty()) {
                    ArrayList<SignatureObj> sgnts = sd.getSignatures();
                    for (int i = 0; i < sgnts.size(); i++)
                        for (int j = 0; j < memcache.getSignatureObjs().size(); j++)
                            if (memcache.getSignatureObjs().get(j).Cid == sgnts.get(i).Cid)
                                memcache.getSignatureObjs().set(j, sgnts.get(i));
                }
                if (!sd.getComments().isEmpty()) {
                    ArrayList<CommentObj> coms = sd.getComments();
                    for (int i = 0; i < coms.size(); i++)
                        for (int j = 0; j < memcache.getCommentObjs().size(); j++)
                            if (memcache.getCommentObjs().get(j).Cid == coms.get(i).Cid)
                                memcache.getCommentObjs().set(j, coms.get(i));
                }
                this.documentId = id;
                this.encryptKey = key;
                this.initialized = true;
                return 0;
            } else {
                return 31000903;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 31000903;
        }
    }

    /**
     * Returns null for every non-zero checkSignable code; call checkSignable directly to learn the
     * reason.
     */
    protected Object buildUploadDataGram() {

        if (checkSignable() == 0) {
            return GenUtil.getMSPSUploadDataGram(context, configManager, memcache);
        } else {
            return null;
        }

    }

    protected boolean checkRecord(String id) {
        return FileStore.getInstance(context).exists(id);
    }

    protected int deleteRecord(String id) {
        if (!initialized)
            return 31000101;

        return FileStore.getInstance(context).clear(id, true, true);
    }

    /**
     * Clears the content and serial flags and every memcache list but keeps initialized,
     * documentId and encryptKey, so a new session can start on the same controller.
     */
    protected void resetSession() {
        this.contentLoaded = false;
        this.serialSet = false;
        memcache.clearAll();
        pageBitmapCache.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);
    }

    protected int removeRecord(String id) {
        if (!initialized)
            return 31000101;
        return FileStore.getInstance(context).remove(id);
    }

    /**
     * Does what resetSession does, and also clears initialized, drops the context and recycles the
     * config, so afterwards every entry point that checks initialized returns 31000101.
     */
    protected void release() {
        this.initialized = false;
        this.contentLoaded = false;
        this.serialSet = false;
        memcache.clearAll();
        pageBitmapCache.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);
        this.context = null;
        if (configManager != null) {
            configManager.recycle();
        }
    }

    protected String getVersion() {
        return version;
    }


}
