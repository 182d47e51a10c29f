/*
 * Treats a local path as a File that can list its direct children as LocalFileNode objects. Each
 * child is built from its absolute path, and an unlistable path yields an empty list.
 */
package tw.org.taltalix.cssi.cosa.lib.object;

import java.io.File;
import java.util.ArrayList;

public class LocalFileNode extends File {
    public LocalFileNode(String path) {
        super(path);
    }

    public LocalFileNode(File f){
        this(f.getAbsolutePath());
    }


    /**
     * Lists one level only and does not recurse. The order follows whatever listFiles returns.
     */
    public ArrayList<LocalFileNode> getSubLocalFileNodes() {
        ArrayList<LocalFileNode> nodes = new ArrayList<LocalFileNode>();
        File[] file = listFiles();
        // listFiles() returns null for non-directories or unreadable paths
        if (file == null) {
            return nodes;
        }
        for (int i = 0; i < file.length; i++) {
            nodes.add(new LocalFileNode(file[i]));
        }
        return nodes;
    }
}
