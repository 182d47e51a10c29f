package tw.org.taltalix.cssi.cosa.lib.object;

/**
 * A user shown in the share dialogs. Names not set stay "", so "first last" never shows "null".
 */
public class UserNode {
    private String userName = "";
    private String email = "";
    private String firstName = "";
    private String lastName = "";

    public UserNode(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
