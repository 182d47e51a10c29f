/*
 * Applies remote change notifications to the local file database and reports each outcome as a
 * numeric status code. The manipulate overloads read a command number and a JSON body, then
 * validate the fields. For the folder-create, update and rename commands, they look the node up by
 * uuid and either build a new FileNode or change the stored one before saving it through
 * FileDatabaseManager. Every command except a successful system message then broadcasts a
 * file-list refresh. The caller can wrap the returned code with generateMessageResponse.
 */
package tw.org.taltalix.cssi.cosa.lib.module;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.MessageRequest;
import tw.org.taltalix.cssi.cosa.lib.object.MessageResponse;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class NotificationModule {

    public static final int CREATE_FOLDER_MESSAGE = 10;
    public static final int DELETE_FILE_MESSAGE = 11;
    public static final int UPDATE_FILE_MESSAGE = 12;
    public static final int RENAME_FILE_MESSAGE = 13;
    public static final int COPY_FILE_MESSAGE = 14;
    public static final int MOVE_FILE_MESSAGE = 15;

    public static final int NOTIFY_SYSTEM_MESSAGE = 16;

    /**
     * Wraps a status code from manipulate in a response for the given notifier and stamps it with
     * the current wall-clock time in milliseconds.
     */
    public static MessageResponse generateMessageResponse(long notifierId, int statusCode) {
        MessageResponse msgResponse = new MessageResponse(notifierId);
        msgResponse.setStatusCode(statusCode);
        msgResponse.setTimestamp(System.currentTimeMillis());
        return msgResponse;
    }

    /**
     * Rejects a name that is "." or ".." or contains '/', and any path with a ".." segment. For
     * example, "/home/../etc" splits into "", "home", "..", "etc" and fails. It throws
     * JSONException so that the callers' existing JSON handler turns a bad name or path into that
     * command's JSON-error status. An empty name passes.
     */
    private static void checkPathFields(String name, String path) throws JSONException {
        if (name.equals(".") || name.equals("..") || name.indexOf('/') >= 0) {
            throw new JSONException("name is not a single path segment: " + name);
        }
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                throw new JSONException("path contains a parent reference: " + path);
            }
        }
    }

    /**
     * Unpacks the command number and body from the request and hands them to the two-argument
     * overload.
     */
    public static int manipulate(MessageRequest msgRequest) {
        return manipulate(msgRequest.getMsgCmd(), msgRequest.getMsgBody());
    }

    /**
     * Dispatches on cmd. Codes 150–189 come in groups of ten per command, and unknown commands
     * fall through with the initial -1. Missing or mistyped body fields surface as JSONException
     * from the getters.
     */
    public static int manipulate(int cmd, JSONObject body) {
        // Stays -1 only for commands the switch does not handle, so callers can tell an unknown
        // command from a failed one.
        int statusCode = -1;
        LogUtility.debug("NotficationModule", "NotficationModule:manipulate", "manipulate,cmd:" + cmd + ",status_code:" + statusCode);
        switch (cmd) {
            case NOTIFY_SYSTEM_MESSAGE:
                try {
                    // only checks that the system message fields are present
                    body.getString("system_message_title");
                    body.getString("system_message_content");
                    body.getInt("system_message_type");

                    // Returning here skips both the file-list broadcast and the closing debug log,
                    // which the error path below still reaches.
                    return 250;

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Status 259 means one of the three required fields was missing or had the
                    // wrong type.
                    statusCode = 259;
                }
                break;
            case CREATE_FOLDER_MESSAGE:
                try {
                    String uuid = body.getString("uuid");
                    String name = body.getString("name");
                    String parentUuid = body.getString("parent_uuid");
                    long timestamp = body.getLong("timestamp");
                    String owner = body.getString("owner");
                    String path = "";
                    // isNull is true both when "path" is absent and when it holds JSON null, so a
                    // folder can be created with no path and is then stored with "".
                    if (!body.isNull("path")) {
                        path = body.getString("path");
                    }
                    // Runs after all fields are read and before any database access, so a rejected
                    // name or path changes nothing and yields 158.
                    checkPathFields(name, path);
                    // Works as an upsert: 150 means a new folder node was inserted, and 151 means
                    // the existing node with this uuid was overwritten and forced to folder type.
                    if (FileDatabaseManager.getFileNodeByUuid(uuid) == null) {
                        FileNode node = new FileNode(uuid);
                        node.setName(name);
                        node.setParentUuid(parentUuid);
                        node.setOwner(owner);
                        node.setModified(timestamp);
                        node.setPath(path);
                        node.setType(FileNode.TYPE_FOLDER);
                        FileDatabaseManager.updateFileNode(node);
                        statusCode = 150;
                    } else {
                        FileNode node = FileDatabaseManager.getFileNodeByUuid(uuid);
                        node.setName(name);
                        node.setParentUuid(parentUuid);
                        node.setOwner(owner);
                        node.setModified(timestamp);
                        node.setPath(path);
                        node.setType(FileNode.TYPE_FOLDER);
                        FileDatabaseManager.updateFileNode(node);
                        statusCode = 151;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    statusCode = 159;
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = 158;
                }

                break;
            case DELETE_FILE_MESSAGE:
                try {
                    String uuid = body.getString("uuid");
                    // Deleting a uuid that is not stored is not treated as an error: it returns
                    // 161 instead of 160 and leaves the database unchanged.
                    if (FileDatabaseManager.getFileNodeByUuid(uuid) != null) {
                        FileDatabaseManager.deleteFileNodeByUuid(uuid);
                        statusCode = 160;
                    } else {
                        statusCode = 161;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = 169;
                } catch (ParseException e) {
                    e.printStackTrace();
                    statusCode = 168;
                }

                break;
            case UPDATE_FILE_MESSAGE:
                try {
                    String uuid = body.getString("uuid");
                    String name = body.getString("name");
                    String parentUuid = body.getString("parent_uuid");
                    long timestamp = body.getLong("timestamp");
                    String owner = body.getString("owner");
                    // Unlike the create command, path is required here, so a missing key gives
                    // status 178.
                    String path = body.getString("path");
                    long size = body.getLong("size");
                    int type = body.getInt("type");
                    checkPathFields(name, path);
                    // Same upsert pattern as folder creation, except that type and size come from
                    // the message: 170 for an insert, 171 for an update.
                    if (FileDatabaseManager.getFileNodeByUuid(uuid) == null) {
                        FileNode node = new FileNode(uuid);
                        node.setName(name);
                        node.setParentUuid(parentUuid);
                        node.setOwner(owner);
                        node.setModified(timestamp);
                        node.setPath(path);
                        node.setType(type);
                        node.setSize(size);
                        FileDatabaseManager.updateFileNode(node);
                        statusCode = 170;
                    } else {
                        FileNode node = FileDatabaseManager.getFileNodeByUuid(uuid);
                        node.setName(name);
                        node.setParentUuid(parentUuid);
                        node.setOwner(owner);
                        node.setModified(timestamp);
                        node.setPath(path);
                        node.setType(type);
                        node.setSize(size);
                        FileDatabaseManager.updateFileNode(node);
                        statusCode = 171;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    statusCode = 179;
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = 178;
                }

                break;
            case RENAME_FILE_MESSAGE:
                try {
                    String uuid = body.getString("uuid");
                    String name = body.getString("name");
                    String parentUuid = body.getString("parent_uuid");
                    long timestamp = body.getLong("timestamp");
                    String owner = body.getString("owner");
                    String path = body.getString("path");
                    checkPathFields(name, path);
                    // A rename of an unknown uuid creates a new node typed as a folder. A rename
                    // of a known node leaves its stored type and size untouched. The codes are 180
                    // and 181.
                    if (FileDatabaseManager.getFileNodeByUuid(uuid) == null) {
                        FileNode node = new FileNode(uuid);
                        node.setName(name);
                        node.setParentUuid(parentUuid);
                        node.setOwner(owner);
                        node.setModified(timestamp);
                        node.setPath(path);
                        node.setType(FileNode.TYPE_FOLDER);
                        FileDatabaseManager.updateFileNode(node);
                        statusCode = 180;
                    } else {
                        FileNode node = FileDatabaseManager.getFileNodeByUuid(uuid);
                        node.setName(name);
                        node.setParentUuid(parentUuid);
                        node.setOwner(owner);
                        node.setModified(timestamp);
                        node.setPath(path);
                        FileDatabaseManager.updateFileNode(node);
                        statusCode = 181;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    statusCode = 189;
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = 188;
                }
                break;
            default:
                break;
        }

        // Reached by every command except a successful system message, including failures and
        // unknown commands, so the file list is asked to refresh even when nothing changed.
        CosaUtility.sendMessage(CosaUtility.MESSAGE_FILELIST_ACTIVITY_UPDATE);
        LogUtility.debug("NotficationModule", "NotficationModule:manipulate", "manipulate,cmd:" + cmd + ",status_code:" + statusCode);
        return statusCode;
    }
}
