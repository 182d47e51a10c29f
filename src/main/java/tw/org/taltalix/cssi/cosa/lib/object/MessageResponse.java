/*
 * Records the server's answer to one message notification. The notifier id comes from the
 * constructor, and the status code and timestamp are set later; the status stays -1 until a code
 * arrives.
 */
package tw.org.taltalix.cssi.cosa.lib.object;

public class MessageResponse {
    long msgNotifierId = 0;
    long msgTimestamp = 0;
    int msgStatusCode = -1;

    public MessageResponse(long notifierId) {
        this.msgNotifierId = notifierId;
    }

    /* ++ Get/Set Method++ */
    public void setStatusCode(int statusCode) {
        this.msgStatusCode = statusCode;
    }

    public void setTimestamp(long timestamp) {
        this.msgTimestamp = timestamp;
    }

    /* --Get/Set Method-- */
}
