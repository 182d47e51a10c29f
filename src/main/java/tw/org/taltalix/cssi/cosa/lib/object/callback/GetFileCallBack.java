package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class GetFileCallBack {
    /** Getfile success */
    public abstract void getFileSuccess(FileNode node);

    /** Getfile fail */
    public abstract void getFileFail(FileNode node);

    /** Getfile no change */
    public abstract void getFileNoChange(FileNode node);

    /** Getfile deleted */
    public abstract void getFileDeleted();
}
