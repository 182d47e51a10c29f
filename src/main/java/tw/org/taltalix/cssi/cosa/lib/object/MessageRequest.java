/*
 * Holds one message as a plain mutable record: an id, a timestamp, a notifier id, an integer
 * command and a JSON body. The constructor sets all five together, and paired getters and setters
 * read or replace each one afterwards. No field is checked or copied, so callers share whatever
 * body object they pass in or read out.
 */
package tw.org.taltalix.cssi.cosa.lib.object;

import org.json.JSONObject;

public class MessageRequest {
    long msgId = 0;
    long msgTimestamp = 0;
    long msgNotifierId = 0;
    int msgCmd = 0;
    JSONObject msgBody = new JSONObject();

    public MessageRequest(long id, long timestamp, long notifierId, int cmd,
            JSONObject body) {
        this.msgId = id;
        this.msgTimestamp = timestamp;
        this.msgNotifierId = notifierId;
        this.msgCmd = cmd;
        // The default empty JSONObject is overwritten here, so a null body argument leaves msgBody
        // null.
        this.msgBody = body;
    }

    /* ++ Get/Set Method++ */
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(long msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public long getMsgNotifierId() {
        return msgNotifierId;
    }

    public void setMsgNotifierId(long msgNotifierId) {
        this.msgNotifierId = msgNotifierId;
    }

    public int getMsgCmd() {
        return msgCmd;
    }

    public void setMsgCmd(int msgCmd) {
        this.msgCmd = msgCmd;
    }

    public JSONObject getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(JSONObject msgBody) {
        this.msgBody = msgBody;
    }

    /* --Get/Set Method-- */
}
