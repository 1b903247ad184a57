/*
 * Stand-in for the insurer's back end: the uploaded photos and signature images of applications
 * (ApplyConfirmServiceUpDown).
 */
package backend.apply;

import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.image.UploadedFiles;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores uploaded files in eis_insu_apply_file once the content is non-empty, the key fields are
 * present and md5 matches the content in any case. It then deletes any row with the same key, with
 * null parts compared as -1, and inserts the new row under a fresh id, which it returns as
 * resultDesc. Uploads of sign category 11 only check that applyId names an agent; all others are
 * refused once the application's status is 14 or more. queryPreparedImages lists file types 101 to
 * 104 and fills the name and ID type from the beneficiary, customer or account row each file
 * belongs to, with page 3 picking the drawing account.
 */
public class ApplyConfirmUpDownServiceImpl implements ApplyConfirmUpDownService {

    /** The sign category of the new-agent interview, whose files are keyed by the agent. */
    static final int SIGN_FACE_QA = 11;

    private static final Map<Integer, String> ID_TYPE_NAMES = new HashMap<>();

    static {
        ID_TYPE_NAMES.put(1, "身份证");
        ID_TYPE_NAMES.put(2, "军人证");
        ID_TYPE_NAMES.put(3, "护照");
        ID_TYPE_NAMES.put(4, "出生证");
        ID_TYPE_NAMES.put(6, "港澳台通行证");
        ID_TYPE_NAMES.put(9, "其他证件");
        ID_TYPE_NAMES.put(12, "居民户口簿");
        ID_TYPE_NAMES.put(16, "港澳台居民居住证");
        ID_TYPE_NAMES.put(61, "外国人永久居留证");
    }

    @Override
    public Results uploadFile(Long userId, Long applyId, Integer subResType, Long subResId, Integer deviceType,
                              String deviceId, byte[] content, Integer fileType, Integer pageNo, String md5) {
        return store(userId, applyId, subResType, subResId, deviceId, content, fileType, pageNo, md5, null);
    }

    @Override
    public Results uploadFileNew(Long userId, Long applyId, Integer subResType, Long subResId, Integer deviceType,
                                 String deviceId, byte[] content, Integer fileType, Integer pageNo, String md5,
                                 Integer signCate) {
        return store(userId, applyId, subResType, subResId, deviceId, content, fileType, pageNo, md5, signCate);
    }

    private static Results store(Long userId, Long applyId, Integer subResType, Long subResId, String deviceId,
                                 byte[] content, Integer fileType, Integer pageNo, String md5, Integer signCate) {
        if (content == null || content.length == 0) {
            return Replies.refused("2", "文件内容为空");
        }
        if (fileType == null || pageNo == null || applyId == null) {
            return Replies.refused("2", "文件信息不完整");
        }
        if (md5 == null || !md5.equalsIgnoreCase(md5(content))) {
            return Replies.refused("2", "文件校验失败，请重新上传");
        }
        if (signCate == null || signCate != SIGN_FACE_QA) {
            Row a = Applications.header(applyId);
            if (a.integer("apply_status") >= 14) {
                return Replies.refused("2", "投保单已" + Applications.statusName(a.integer("apply_status")) + "，不能上传");
            }
        } else if (Db.one("select 1 from t_agent where agent_id = ?", applyId) == null) {
            return Replies.refused("2", "代理人" + applyId + "不存在");
        }
        String key = " where apply_id = ? and file_type = ? and page_no = ? and coalesce(sub_res_type, -1) = ?"
                + " and coalesce(sub_res_id, -1) = ? and coalesce(sign_cate, -1) = ?";
        Object[] keyParams = {applyId, fileType, pageNo, subResType == null ? -1 : subResType,
                subResId == null ? -1L : subResId, signCate == null ? -1 : signCate};
        Db.update("delete from eis_insu_apply_file" + key, keyParams);
        long id = Db.nextId("eis_insu_apply_file_seq");
        Db.update("insert into eis_insu_apply_file (file_id, apply_id, sub_res_type, sub_res_id, file_type, page_no,"
                        + " sign_cate, content, md5, user_id, device_id, upload_time) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, applyId, subResType, subResId, fileType, pageNo, signCate, content, md5.toUpperCase(), userId, deviceId,
                new Date());
        return Replies.ok(String.valueOf(id));
    }

    /** 32 upper-case hex digits. */
    static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public List<UploadedFiles> queryPreparedImages(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Applications.owned(applyId, userId);
        List<UploadedFiles> list = new ArrayList<>();
        for (Row f : Db.query("select file_type, sub_res_type, sub_res_id, page_no from eis_insu_apply_file"
                + " where apply_id = ? and file_type between 101 and 104 order by file_type, sub_res_type, sub_res_id, page_no",
                applyId)) {
            UploadedFiles u = new UploadedFiles();
            u.setFileType(f.integer("file_type"));
            u.setSubRefType(f.integer("sub_res_type"));
            u.setSubRefId(f.lng("sub_res_id"));
            u.setPageNo(f.integer("page_no"));
            Row person = null;
            if (f.integer("file_type") == 101 && f.integer("sub_res_type") != null && f.integer("sub_res_type") == 2) {
                person = Db.one("select name, id_type from eis_insu_apply_bene where app_bene_id = ?", f.lng("sub_res_id"));
                u.setCustType("3");
            } else if (f.integer("file_type") == 101) {
                person = Db.one("select name, id_type, cust_type from eis_insu_apply_customer where app_cust_id = ?",
                        f.lng("sub_res_id"));
                u.setCustType(person == null ? null : person.str("cust_type"));
            } else if (f.integer("file_type") == 102) {
                Row acct = Db.one("select * from eis_insu_apply_account where app_acct_id = ?", f.lng("sub_res_id"));
                if (acct != null) {
                    String side = f.integer("page_no") == 3 ? "draw_account_" : "charge_account_";
                    u.setUserName(acct.str(side + "acct_name"));
                    u.setCertiType(acct.str(side + "acc_id_type"));
                }
            }
            if (person != null) {
                u.setUserName(person.str("name"));
                u.setCertiType(person.str("id_type"));
                u.setCertiTypeName(ID_TYPE_NAMES.get(person.integer("id_type")));
            }
            list.add(u);
        }
        return list;
    }
}
