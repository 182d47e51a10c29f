/*
 * Contract for a file-browser screen: moving between folders (enter, leave, back, home, parent,
 * page), acting on files and folders, and sorting, searching and refreshing the list. The
 * updateXxxFileListUI, sort and search methods take a CallBackAction to report when they finish.
 * updateInnerFileList receives the loaded nodes with an isOK flag.
 */
package tw.org.taltalix.cssi.cosa.lib._interface;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CallBackAction;

public interface FileListInterface {
    void initialUI();
	void onBackButton();
	void clearFolder();
	void deleteFolder();
	void deleteFile();
	void downloadFile();
	void updateFileListUI(FileNode currentNode,CallBackAction callback) throws Exception;
	void updateFileListUI(String currentPath,CallBackAction callback) throws Exception;
	void updateHomeFileListUI(CallBackAction callback);
	void updateParentFileListUI(String parentPath,CallBackAction callback) throws Exception;
	void updatePageFileListUI(String class_name,CallBackAction callback) throws Exception;
	/**
	 * This has the same signature as UpdateFileListInterface.updateInnerFileList, so one method
	 * can satisfy both interfaces.
	 */
	void updateInnerFileList(ArrayList<FileNode> nodes, boolean isOK);
	void sortFileListUI(CallBackAction callback) throws Exception;
	void sortFiles();
	void cancelSort();
	void cancelSearch();
	void cancelUpdate();
	void enterFolder(FileNode sortedFileNode);
	void refreshFiles();
	void markFavorite();
	void shareFolder();
	void shareFile();
	void previewFile();
	void searchFileUI(CallBackAction callback);
	void searchFiles();
	void onSearchButton();
	void searchFileUI(String query, CallBackAction callback);
	void leaveFolder();
	void newFolder();
	void onMenuButton();
}
