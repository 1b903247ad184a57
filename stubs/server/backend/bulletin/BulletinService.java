/*
 * Stand-in for the insurer's back end: the bulletins' Hessian interface (activities, knowledge base).
 */
package backend.bulletin;

import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;

/**
 * queryActivityList with 5 arguments (EinsuHeadPageFragment) and with 6 (EinsuHeadPageFragmentNew,
 * which adds the query type), and queryFAQ (KnowhowLinkBinder).
 */
public interface BulletinService {

    String URL = "BulletinService";

    /** The running activities of a title for the agent's organ and channel, of every query type. */
    BulletinBO queryActivityList(String title, String agentId, String policyType, Integer deviceType, String deviceId);

    /** queryType 1 开门红 activities, 2 ordinary banners. */
    BulletinBO queryActivityList(String title, String agentId, String sellChannel, Integer queryType,
                                 Integer deviceType, String deviceId);

    /** The answer to a keyword, or null. */
    String queryFAQ(String searchContent);
}
