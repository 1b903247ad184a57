/*
 * Stand-in for the insurer's back end: the file part of the problem cases' Hessian interface.
 */
package backend.prob;

import com.evletix.intserv.einsu.prob.bmodel.ResultBO;

/**
 * The ProbTaskServiceUpDown keys (the same path as ProbTaskService).
 */
public interface ProbTaskUpDownService {

    String URL = "ProbTaskServiceUpDown";

    /** A photo (PNG) of a signed case: page pageNo of totalPages, md5 of the bytes. */
    ResultBO problemUploadFile(Long probId, Integer deviceType, String deviceId, byte[] data, Integer cardType,
                               Integer pageNo, Integer totalPages, String md5);

    /** The image of a closed case's reply: the customer's signature, else the reply's scan; null if none. */
    byte[] getProbImageData(Long probId, Integer deviceType, String deviceId);
}
