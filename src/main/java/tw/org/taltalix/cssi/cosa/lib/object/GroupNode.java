/*
 * Holds one contact list. The id and name are fixed by the constructor, while the member count and
 * role are set later; both start at 0, and a role of 0 means a private list until setRole changes
 * it.
 */
package tw.org.taltalix.cssi.cosa.lib.object;

/**
 * A contact list. role 0 is private, 1 is public.
 */
public class GroupNode {
    private int id = 0;
    private String name = "";
    private int count = 0;
    private int role = 0;

    public GroupNode(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
