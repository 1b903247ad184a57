/*
 * Stand-in for the insurer's back end: the file part of the premium payment Hessian interface.
 */
package backend.pay;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.pay.bmodel.FileBO;

import java.util.List;

/**
 * The PayApplyServiceUpDown keys (the same path as PayApplyService): the bank card photos of a
 * payment application and the files the account preview shows again.
 */
public interface PayApplyUpDownService {

    String URL = "PayApplyServiceUpDown";

    /** A photo (PNG) of the paying card: cardType 102, pageNo from 1; md5 of the bytes. */
    Results payUploadFile(Long payApplyId, Integer deviceType, String deviceId, byte[] data, Integer cardType,
                          Integer pageNo, String md5);

    /** The card photos (fileType 102) and the payer's signature image (4) of a payment application. */
    List<FileBO> getSignCardFiles(Long payApplyId, Integer deviceType, String deviceId);
}
