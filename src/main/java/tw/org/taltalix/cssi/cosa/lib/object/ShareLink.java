/*
 * Carries the result of a share-link request, with a getter and setter for each value: link value,
 * password, hour count, times count, validity flag, quick-share URL, status code and file name.
 * Strings start empty, the counts start at zero and validity starts true. The status code starts
 * at -1 until a caller stores one.
 */
package tw.org.taltalix.cssi.cosa.lib.object;

public class ShareLink {
    private String linkValue = "";
    private String password = "";
    private int hours = 0;
    private boolean validate = true;
    private int times = 0;
    private String quickShareUrl = "";
    private int statusCode = -1;
    private String fileName = "";

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * A password counts as present only when it is not one of the exact placeholder strings "",
     * "null", "na" or "NA". For example, "Na" or a single space still counts. A null password from
     * setPassword makes this throw NullPointerException.
     */
    public boolean isPassword() {
        return !password.equals("") && !password.equals("null")
                && !password.equals("na") && !password.equals("NA");
    }

    public String getLinkValue() {
        return linkValue;
    }

    public void setLinkValue(String linkValue) {
        this.linkValue = linkValue;
    }

    public String getQuickShareUrl() {
        return quickShareUrl;
    }

    public void setQuickShareUrl(String linkUrl) {
        this.quickShareUrl = linkUrl;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
