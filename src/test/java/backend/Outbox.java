/*
 * Reads back from t_message_outbox what was sent to a mobile, newest message_id first.
 */
package backend;

/**
 * The texts the back-end stand-in sent to customers' mobiles (t_message_outbox), as their phones get them.
 */
public final class Outbox {

    private Outbox() {
    }

    /** The text last sent to the mobile. */
    public static String latest(String mobile) {
        return Db.one("select content from t_message_outbox where address = ? order by message_id desc", mobile)
                .str("content");
    }

    /** The code in the text last sent to the mobile: its first run of digits. */
    public static String latestCode(String mobile) {
        // Keeps the first run of digits: "Code 4821, valid 5 min" gives "4821"; a text with no
        // digits does not match and comes back whole.
        return latest(mobile).replaceAll("^\\D*(\\d+).*$", "$1");
    }
}
