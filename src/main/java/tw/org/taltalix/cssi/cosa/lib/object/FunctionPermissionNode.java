package tw.org.taltalix.cssi.cosa.lib.object;

/**
 * One function (REST path) of one platform. permission 0 means not allowed.
 */
public class FunctionPermissionNode {
    private String platformId = "";
    private int permission = 0;
    private String url = "";

    public FunctionPermissionNode(String platformId, int permission, String url) {
        this.platformId = platformId;
        this.permission = permission;
        this.url = url;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getUrl() {
        return url;
    }
}
