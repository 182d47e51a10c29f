/*
 * Abstract callback whose subclasses supply a plain action, an action on a FileNode and an action
 * on a local File to open.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import java.io.File;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class CallBackObject {
    public abstract void action();

    public abstract void actionNode(FileNode node);

    public abstract void actionOpenFile(File openFile);
}
