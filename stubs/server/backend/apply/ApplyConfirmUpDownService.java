/*
 * Stand-in for the insurer's back end: the file keys of ApplyConfirmServiceUpDown (uploads of photos
 * and signature images, the list of uploaded ready-data files).
 */
package backend.apply;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.image.UploadedFiles;

import java.util.List;

/**
 * A file is kept by (applyId, subResType, subResId, fileType, pageNo): a new upload of the same key
 * replaces the old one. md5 must be the MD5 of the content (32 hex digits, any case).
 */
public interface ApplyConfirmUpDownService {

    String URL = "ApplyConfirmServiceUpDown";

    Results uploadFile(Long userId, Long applyId, Integer subResType, Long subResId, Integer deviceType,
                       String deviceId, byte[] content, Integer fileType, Integer pageNo, String md5);

    /** As uploadFile, with the document signed (signCate); applyId is the agent for the new-agent interview. */
    Results uploadFileNew(Long userId, Long applyId, Integer subResType, Long subResId, Integer deviceType,
                          String deviceId, byte[] content, Integer fileType, Integer pageNo, String md5,
                          Integer signCate);

    /** The ready-data files (file types 101..104) of the application with whose they are. */
    List<UploadedFiles> queryPreparedImages(Long userId, Long applyId, Integer deviceType, String deviceId);
}
