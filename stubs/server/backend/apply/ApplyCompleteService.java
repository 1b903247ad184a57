/*
 * Stand-in for the insurer's back end: ApplyCompleteService's Hessian interface.
 */
package backend.apply;

import com.evletix.intserv.basic.util.Results;

public interface ApplyCompleteService {

    String URL = "ApplyCompleteService";

    /**
     * Submits a paid application for issue: 3 when queued (13, then 14 with a policy code), 1 when it
     * is issued already, 2 with the reason (not underwritten, premium not paid).
     */
    Results applyComplete(Long userId, Long applyId, Integer deviceType, String deviceId, String geoXY);
}
