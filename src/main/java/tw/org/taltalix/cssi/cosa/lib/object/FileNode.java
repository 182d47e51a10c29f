/*
 * Models one entry in the user's file tree, a file or a folder, and maps it between its remote
 * repository path and its copy under the local download root. The no-argument constructor builds
 * the account's root node: for that node getName returns "", getOwner returns the signed-in user,
 * and the remote and local paths resolve to the home and download roots. Other nodes are built by
 * uuid and filled through setters, usually from database or notification data. Hash codes built
 * from type, lower-cased name, size and optionally a timestamp and owner let callers compare a
 * node with its local file or with remote metadata.
 */
package tw.org.taltalix.cssi.cosa.lib.object;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.BitmapUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.TimeUtility;

public class FileNode {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_FOLDER = 1;
    /**
     * Path modes for getPath. Values 2, 3 and 4 select local forms. Any other value except 0 makes
     * getPath return "".
     */
    public static final int REMOTE_MODE = 0;
    public static final int LOCAL_RELATIVE_FILE_MODE = 3;
    public static final int LOCAL_RELATIVE_FOLDER_MODE = 2;
    public static final int LOCAL_ABSOLUTE_FOLDER_MODE = 4;

    /**
     * Passed to getSize to make folders report -1, so a folder never matches a file on size.
     */
    public static final int COMPARE_SIZE = 1;

    public static final int STATE_A = 1;
    public static final int STATE_ALREADY_DELETE = 32;
    public static final int STATE_H_1 = 16;
    public static final int NOTHING_STATUS = 0;
    public static final int UPLOAD_STATUS = 1;

    public static final int STATE_B = 2;
    public static final int STATE_H_2 = 9;
    public static final int STATE_ALREADY_RENAME = 35;
    public static final int STATE_NOT_UPLOAD_YET = 33;
    public static final int STATE_C = 3;

    public static final int STATE_D = 4;

    public static final int STATE_DOWNLOAD_FAIL = 36;
    public static final int STATE_E = 5;
    public static final int STATE_F = 6;
    public static final int STATE_G = 7;
    public static final int STATE_H = 8;

    public static final int STATE_NEED_TO_DOWNLOAD = 34;

    /**
     * 1 only for the node built by the no-argument constructor. It switches getName, getOwner and
     * getPath to account-level values.
     */
    private int root = 0;
    private String uuid = "";
    private String description = "";
    private String name = "";
    private String owner = "";
    private String path = "";
    private String url = "";
    private String host = "";
    private String ftp = "";
    private String paperUrl = "";
    /**
     * Package-private, unlike the other fields. relativeFolderPath, not path, decides where the
     * node lives under the download root.
     */
    String cosaParentUuid = "";
    String relativeFolderPath = "";
    private long size = 0L;
    private int type = TYPE_FILE;
    private int sync = 0;
    private Date modified = new Date();
    /**
     * -1 means unset. getLocaTimestamp treats any negative localTimestamp as a reason to read the
     * file's own modification time.
     */
    private long downloadTimestamp = -1;
    private long localTimestamp = -1;
    private int favorite = 0;
    private String parentUuid = "";

    //for Upload

    UploadCallBack callback = null;

    /**
     * Upload bookkeeping: it starts as NOTHING_STATUS, and no method in this class changes it.
     */
    int status = FileNode.NOTHING_STATUS;

    int overwrite = 0;

    /**
     * Builds the root node, taking its uuid from the account so that isRoot is true for it.
     */
    public FileNode() {
        uuid = AccountManager.getUuid();
        sync = STATE_A;
        root = 1;
    }

    /**
     * Builds an ordinary node. The caller must fill name, path and the other fields with setters.
     */
    public FileNode(String uuid) {
        this.uuid = uuid;
        sync = STATE_A;
        root = 0;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    public void setPaperUrl(String paperUrl) {
        this.paperUrl = paperUrl;
    }

    public String getFtp() {
        return ftp;
    }

    public void setFtp(String ftp) {
        this.ftp = ftp;
    }

    public String getCosaParentUuid() {
        return cosaParentUuid;
    }

    public void setCosaParentUuid(String uuid) {
        this.cosaParentUuid = uuid;
    }

    public void setRelativeFolderPath(String path) {
        this.relativeFolderPath = path;
    }


    public String getHost() {
        return host;
    }


    public void setHost(String host) {
        this.host = host;
    }


    public long getDownloadTimestamp() {
        return downloadTimestamp;
    }

    public void setDownloadTimestamp(long downloadTimestamp) {
        this.downloadTimestamp = downloadTimestamp;
    }


    public String getParentUuid() {
        return parentUuid;
    }

    /**
     * Resolves the parent through the database on each call instead of caching it. The result
     * depends on what FileDatabaseManager returns for an unknown parentUuid.
     */
    public FileNode getParentNode() throws ParseException {
        return FileDatabaseManager.getFileNodeByUuid(parentUuid);
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    /**
     * Folders get the own-folder icon when the owner is the signed-in user and the shared-folder
     * icon otherwise. A file with a dot in its name is matched by its lower-cased suffix. A
     * favourite gets the starred variant of each icon.
     */
    public int getIcon() {
        int i = 0;
        if (type == TYPE_FOLDER) {
            i = AccountManager.getUserName().equals(getOwner()) ? FileUtility.getDirIconRes()
                    : FileUtility.getSharedDirIconRes();
        } else {
            if (name.contains(".")) {
                String subname = FileUtility.getSuffix(name);
                i = isFavorite() ? FileUtility.getStarFileIconRes(subname.toLowerCase())
                        : FileUtility.getFileIconRes(subname.toLowerCase());
            } else {
                i = isFavorite() ? BitmapUtility.getStarFileIcon()
                        : BitmapUtility.getFileIcon();
            }
        }
        return i;
    }

    public int getHashcode() {
        return getHashcode(0);
    }


    /**
     * Mode 1 hashes "type-name-size": type 0, name "Doc.TXT", size 42 gives "0-doc.txt-42". Mode 2
     * adds the formatted modified time. Any other mode adds the local timestamp stored in the
     * database for this uuid and the raw owner field instead.
     */
    public int getHashcode(int hashCodeType) {
        if (hashCodeType == 1) {
            String hashSource = String.valueOf(type) + "-"
                    + name.toLowerCase() + "-"
                    + String.valueOf(getSize());
            LogUtility.debug("FileNode", "getHashcode", "hashSource:" + hashSource);
            return hashSource.hashCode();
        } else if (hashCodeType == 2) {
            String hashSource = String.valueOf(type) + "-"
                    + name.toLowerCase() + "-"
                    + String.valueOf(getSize()) + "-"
                    + String.valueOf(TimeUtility
                    .convertDateToTimeStr(modified, "yyyy-MM-dd HH:mm:ss.SSS"));
            return hashSource.hashCode();
        } else {
            long localTime = FileDatabaseManager.getLocalTimestampByUuid(uuid);
            String hashSource = String.valueOf(type) + "-"
                    + name.toLowerCase() + "-"
                    + String.valueOf(getSize()) + "-"
                    + String.valueOf(TimeUtility
                    .convertDateToTimeStr(localTime, "yyyy-MM-dd HH:mm:ss.SSS"))
                    + "-" + String.valueOf(owner);
            return hashSource.hashCode();
        }
    }

    /**
     * Static forms that rebuild the same hash strings from loose values, so remote metadata can be
     * compared without building a node. Callers must pass modified already formatted as the
     * instance methods format it.
     */
    public static int getHashcode(int type, String name, long size, String modified, String owner) {
        String hashSource = String.valueOf(type) + "-"
                + name.toLowerCase() + "-"
                + String.valueOf(size) + "-"
                + modified
                + "-" + owner;
        return hashSource.hashCode();
    }

    public static int getHashcode(int type, String name, long size) {
        String hashSource = String.valueOf(type) + "-"
                + name.toLowerCase() + "-"
                + String.valueOf(size);
        LogUtility.debug("FileNode", "getHashcode", "hashSource:" + hashSource);
        return hashSource.hashCode();
    }

    public static int getHashcode(int type, String name, long size, String modified) {
        String hashSource = String.valueOf(type) + "-"
                + name.toLowerCase() + "-"
                + String.valueOf(size) + "-"
                + String.valueOf(modified);
        return hashSource.hashCode();
    }

    public JSONObject getJSONObject() throws Exception {
        JSONObject json = new JSONObject();
        json.put("uuid", uuid);
        json.put("description", description);
        json.put("name", name);
        json.put("owner", owner);
        json.put("path", path);
        json.put("url", url);
        json.put("size", size);
        json.put("type", type);
        json.put("modified", modified);
        return json;
    }

    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Root nodes report an empty name, so getFile and getRemotePath resolve to the root folder
     * itself.
     */
    public String getName() {
        return root == 0 ? name : "";
    }

    public String getReduceName(int limitWidth) {
        return null;
    }


    public String getReduceName() {
        return (getSync() == FileNode.STATE_NOT_UPLOAD_YET) ? ("*" + name) : name;
    }

    /**
     * Looks for the file under the local download folder for this node.
     */
    public boolean isDownload() {
        File folder = new File(getPath(LOCAL_ABSOLUTE_FOLDER_MODE));
        File file = new File(folder, getName());
        LogUtility.debug("FileNode", "isDownload",
                "********this.getHashcode(1):" + this.getHashcode(1));
        LogUtility.debug("FileNode", "isDownload",
                "********this.getHashcode:" + FileNode.getHashcode(TYPE_FILE, file.getName(), file.length()));
        // The hash check compares only type and size, because the name on both sides is the same.
        // A stored folder type therefore fails it. The exists check matters because File.length()
        // returns 0 for a missing file, which would otherwise match an empty node.
        return (this.getHashcode(1) == FileNode.getHashcode(TYPE_FILE, file.getName(), file.length())
                && file.exists() && (file.length() == this.getSize()));
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Root nodes ignore the stored owner and report the signed-in user.
     */
    public String getOwner() {
        return root == 0 ? owner : AccountManager.getUserName();
    }


    public void setOwner(String owner) {
        this.owner = owner;
    }


    /**
     * The remote mode returns the stored path, or the home folder for the root. The absolute local
     * mode joins the download root with relativeFolderPath, not path. The relative modes strip the
     * first match of the default pattern from path (a regex, since replaceFirst is used).
     */
    public String getPath(int mode) {
        String resultPath;
        if (mode == REMOTE_MODE) {
            if (this.root == 1)
                resultPath = AccountManager.getHomeFolder();
            else
                resultPath = path;
        } else if (mode == LOCAL_ABSOLUTE_FOLDER_MODE) {
            if (this.root == 1) {
                resultPath = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD).getAbsolutePath();
            } else {
                String rootPath = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD).getAbsolutePath();
                resultPath = new File(rootPath, getRelativeFolderPath()).getAbsolutePath();
            }
        } else {
            if (mode == LOCAL_RELATIVE_FOLDER_MODE) {
                if (this.root == 1) {
                    resultPath = "/";
                } else {
                    resultPath = path.replaceFirst(CosaUtility.getDefaultPattern(), "");
                    // An empty result after stripping stands for the top folder, so it is
                    // normalised to "/".
                    if (resultPath.equals(""))
                        resultPath = "/";
                }
            } else if (mode == LOCAL_RELATIVE_FILE_MODE) {
                if (this.root == 1) {
                    resultPath = "/";
                } else {
                    // Unlike the folder mode, this result is not normalised when stripping leaves
                    // it empty.
                    resultPath = (path + "/" + name).replaceFirst(
                            CosaUtility.getDefaultPattern(), "");
                }
            } else {
                resultPath = "";
            }
        }
        return resultPath;
    }

    public String getRemoteFolderPath() {
        return getPath(REMOTE_MODE);
    }


    /**
     * Appends the name only for non-root nodes, because the root's remote path is the home folder
     * itself.
     */
    public String getRemotePath() {
        return (root == 0) ? (getPath(REMOTE_MODE) + "/" + getName()) : getPath(REMOTE_MODE);
    }


    public String getRelativeFolderPath() {
        return relativeFolderPath;
    }


    /**
     * Both parts empty gives "". A relativeFolderPath of "docs" with name "a.txt" gives
     * "docs/a.txt". An empty folder or "/" gives "/a.txt".
     */
    public String getRelativePath() {
        return (relativeFolderPath.equals("") && name.equals("")) ? name :
            (!relativeFolderPath.equals("") && !relativeFolderPath.equals("/") ?
                relativeFolderPath + "/" + name : "/" + name);
    }


    public String getAbsoluteFolderPath() {
        return getFile().getParent();
    }


    public String getAbsolutePath() {
        return getFile().getAbsolutePath();
    }


    public File getFile() {
        String absPath = getPath(LOCAL_ABSOLUTE_FOLDER_MODE);
        return new File(absPath, getName());
    }

    /**
     * Has the side effect of creating the target folder when it is missing.
     */
    public File getSearchedFile(Context context) {
        File searchCacheFolder = null;
        // Maps the remote path onto the download root by replacing the first match of the home
        // folder, which replaceFirst reads as a regex. If the result is not under the account
        // root, the method falls back to joining that root with relativeFolderPath.
        String absolutePath = path.replaceFirst(AccountManager.getHomeFolder(),
                AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD).getAbsolutePath());
        if (absolutePath.startsWith(AccountManager.getRoot().getAbsolutePath())) {
            searchCacheFolder = new File(absolutePath);
            if (!searchCacheFolder.exists()) {
                searchCacheFolder.mkdirs();
            }
        } else {
            searchCacheFolder = new File(AccountManager.getRoot().getAbsolutePath(),
                    relativeFolderPath);
            if (!searchCacheFolder.exists()) {
                searchCacheFolder.mkdirs();
            }
        }
        LogUtility.debug("FileNode", "getSearchedFile", "path:" + searchCacheFolder.getAbsolutePath());
        File f = new File(searchCacheFolder, getName());
        return f;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public String getPath() {
        return path;
    }


    public String getRelativeFromPath() {
        return CosaUtility.convertToRelativePath(this.path);
    }


    public boolean isInOwner() {
        return this.path.startsWith(AccountManager.getHomeFolder());
    }


    /**
     * Builds the local path from the stored remote path, not from relativeFolderPath.
     * File.lastModified yields 0 when the file does not exist.
     */
    public long getLocalPhyicalModified() {
        long lastModified = 0L;
        try {
            String absPath = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD).getAbsolutePath() + path + "/" + name;
            File f = new File(absPath);
            lastModified = f.lastModified();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastModified;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return getSize(0);
    }


    /**
     * Only COMPARE_SIZE changes the result, turning folders into -1. Every other mode returns the
     * stored size.
     */
    public long getSize(int sizeMode) {
        long l = 0L;
        switch (sizeMode) {
            case COMPARE_SIZE:
                l = type == TYPE_FOLDER ? -1 : size;
                break;
            default:
                l = size;
                break;
        }
        return l;
    }


    /**
     * Accepts formatted sizes: "1,024" becomes 1024. Unparsable text resets the size to 0, while
     * an empty string leaves the current size unchanged.
     */
    public void setSize(String lSize) {
        if (!lSize.equals("")) {
            try {
                this.size = Long.parseLong(lSize.replaceAll(",", ""));
            } catch (Exception e) {
                e.printStackTrace();
                this.size = 0;
            }
        }
    }

    public void setSize(long size) {
        this.size = size;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }


    public Date getModifiedDate() {
        return modified;
    }


    public String getModified() {
        return TimeUtility.convertDateToTimeStr(modified, "yyyy-MM-dd HH:mm:ss.SSS");
    }


    public String getModified(String format) {
        return TimeUtility.convertDateToTimeStr(modified, format);
    }


    public void setModified(String modifiedStr) throws ParseException {
        this.modified = TimeUtility.convertTimeStrToDate(modifiedStr);
    }

    public void setModified(long modified) {
        this.modified = new Date(modified);
    }

    public void setLocalTimestamp(long timestamp) {
        localTimestamp = timestamp;
    }

    /**
     * Falls back to the on-disk file's time while no explicit timestamp has been set.
     */
    public long getLocaTimestamp() {
        return localTimestamp < 0 ? getFile().lastModified() : localTimestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public String getUuid() {
        return uuid;
    }


    /**
     * Relative download path carrying the uuid, the URL-encoded name and the account ticket as a
     * query parameter. getInternalDownloadUrl prefixes it with the server base URL and a fixed
     * context segment.
     */
    public String getDownloadUrl() throws UnsupportedEncodingException {
        return "/d/a/workspace/SpacesStore/" + uuid + "/" + NetworkUtility.encodeURL(name)
                + "?ticket=" + AccountManager.getTicket();
    }


    public String getInternalDownloadUrl() throws UnsupportedEncodingException {
        return NetworkUtility.getUrl() + "alfresco" + getDownloadUrl();
    }


    public String getUploadUrl() {
        return NetworkUtility.getUrl() +
                "restful/services/repo/object/upload?ticket=" + AccountManager.getTicket();
    }


    /**
     * Compares against the home folder node reference, while isRoot compares this node's own uuid
     * against the account uuid.
     */
    public boolean isParentRoot() {
        String rootUuid = AccountManager.getHomeFolderNodeRef();
        return parentUuid.equals(rootUuid);
    }


    public boolean isRoot() {
        String rootUuid = AccountManager.getUuid();
        LogUtility.debug("FileNode", "isRoot", "rootUuid:" + rootUuid + ",uuid:" + uuid);
        return uuid.equals(rootUuid);
    }


    public boolean isFavorite() {
        return favorite == 1;
    }


    public int getFavorite() {
        return favorite;
    }

    public int getStatus() {
        return this.status;
    }

    public UploadCallBack getUploadCallBack() {
        return this.callback;
    }

    public void initUploadCallBack(UploadCallBack _callback) {
        this.callback = _callback;
    }

    public int getOverwrite() {
        return this.overwrite;
    }

    public void setOverwrite(int overwrite) {
        this.overwrite = overwrite;
    }
}
