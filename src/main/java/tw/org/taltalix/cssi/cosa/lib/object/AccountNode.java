package tw.org.taltalix.cssi.cosa.lib.object;

import android.content.res.Resources;

import java.util.HashMap;

import tw.org.taltalix.cssi.cosa.lib.constant.AccountConstant;

/**
 * A stored account: user name, password and its local root folder.
 */
public class AccountNode {
    private String userName = "";
    private String password = "";
    private String virtualFolder = "";

    public AccountNode(String userName) {
        this.userName = userName;
    }

    /**
     * One SimpleAdapter row, keyed by the account table's column names. The row holds text only,
     * so res is not read.
     */
    public HashMap<String, Object> getHashMap(Resources res) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(AccountConstant.ACCOUNT_COLUMN_USERNAME, userName);
        map.put(AccountConstant.ACCOUNT_COLUMN_VIRTUALFOLDER, virtualFolder);
        return map;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVirtualFolder() {
        return virtualFolder;
    }

    public void setVirtualFolder(String virtualFolder) {
        this.virtualFolder = virtualFolder;
    }
}
