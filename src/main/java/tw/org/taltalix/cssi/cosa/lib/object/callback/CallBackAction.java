/*
 * Abstract callback with four action overloads: one with no argument, one taking a FileNode, one
 * taking an integer message id and one taking a string. Every subclass must implement all four.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class CallBackAction {
    public abstract void action();

    public abstract void action(FileNode fileNode);

    public abstract void action(int msgId);

    public abstract void action(String msg);
}
