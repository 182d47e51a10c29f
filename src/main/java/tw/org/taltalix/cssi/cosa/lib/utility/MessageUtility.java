/*
 * Parses a JSON text into a MessageRequest from msg_id, msg_notifier_id, msg_timestamp, msg_cmd
 * and the msg_body object; a missing or mistyped field throws JSONException.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.object.MessageRequest;

public class MessageUtility {
    
    public static MessageRequest convertToMessageRequest(String input)
            throws JSONException {
        JSONObject jsonForm = new JSONObject(input);
        long id = jsonForm.getLong("msg_id");
        long notifierId = jsonForm.getLong("msg_notifier_id");
        long timestamp = jsonForm.getLong("msg_timestamp");
        int cmd = jsonForm.getInt("msg_cmd");
        JSONObject body = jsonForm.getJSONObject("msg_body");
        // The constructor takes timestamp before notifierId, which is not the order the fields are
        // read in.
        MessageRequest msg = new MessageRequest(id, timestamp, notifierId, cmd, body);
        return msg;
    }
}
