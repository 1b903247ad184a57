/*
 * Stand-in for the insurer's back end: AgentSignService's Hessian interface (the CA signature
 * packages of the signing SDK).
 */
package backend.apply;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.SignInfoBo;

import java.util.HashMap;

/**
 * A package is the SDK's sign request as sent (genSignRequest, UTF-8) with the MD5 the app computed;
 * signCate says which document it signs (see apply.sql, eis_insu_apply_ca_sign).
 */
public interface AgentSignService {

    String URL = "AgentSignService";

    /**
     * One signed document: subBusiId the signer (agent) or document; md5 is the package's MD5, except
     * for the product explanation (signCate 14), which sends its product id there.
     */
    Results applyCASignNew(Long userId, Long applyId, Long subBusiId, Integer deviceType, String deviceId,
                           String geoXY, byte[] content, Object md5, Integer signCate);

    /**
     * The application's signatures of holder, insured and agent (signCate 1: the holder's signature is
     * then verified) or of the sales-service confirmation (12: md5Key is the product id). args: userId,
     * applyId, holderId, insuId, agentId, deviceType, deviceId, geoXY, md5Key, signCate.
     */
    Results applyCASignCommon(HashMap<String, Object> args, byte[] content, Integer deviceType, String deviceId);

    /** The withdrawal's signature (signClassify 13): caType 1 on the pad, 2 the agent's part of a sky sign. */
    Results caCommonSign(SignInfoBo info);
}
