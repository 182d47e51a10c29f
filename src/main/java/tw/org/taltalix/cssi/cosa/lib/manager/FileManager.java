/*
 * Keeps a local mirror of remote folders and files in step with both the database and the file
 * system. Each local create, rename or delete first changes the disk through the helper methods
 * near the end. It then updates the record through FileDatabaseManager with a sync state such as
 * STATE_NOT_UPLOAD_YET, which getUnUploadedFiles and executeUploadedQueue later pick up for
 * upload. Folder creation also calls FileOperation.webCreateFolder with the account ticket. All
 * members are static, so the copied and moved lists and the two cancel flags are shared
 * process-wide. Because copy and move set their flag on entry, cancelCopy or cancelMove only takes
 * effect while a transfer is running.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.FileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.FolderAlreadyExistException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.DownloadUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.TimeUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;

public class FileManager {
	/**
	 * Filled by addCopiedFile and addMovedFile; entries, duplicates included, stay until the
	 * matching clear method runs.
	 */
	static ArrayList<FileNode> copiedFiles = new ArrayList<FileNode>();
	static ArrayList<FileNode> movedFiles = new ArrayList<FileNode>();


	/**
	 * Checked before each 1024-byte block is written in move; move sets it true on entry and
	 * cancelMove sets it false.
	 */
	public static boolean moveFlag = false;
	/**
	 * Plays the same role for copy and cancelCopy.
	 */
	public static boolean copyFlag = false;
	
	public static void addCopiedFile(FileNode file) {
		copiedFiles.add(file);
	}
	
	public static boolean isCopiedFileExist() {
		return copiedFiles.size() > 0;
	}
	
	public static int getCopiedFileSize() {
		return copiedFiles.size();
	}
	
	/**
	 * Returns the shared list itself, so changes made by a caller alter the state seen by every
	 * other caller.
	 */
	public static ArrayList<FileNode> getCopiedFiles() {
		return copiedFiles;
	}
	
	public static void clearCopiedFile() {
		copiedFiles.clear();
	}
	
	public static void addMovedFile(FileNode file) {
		movedFiles.add(file);
	}
	
	public static boolean isMovedFileExist() {
		return movedFiles.size() > 0;
	}
	
	public static int getMovedFileSize() {
		return movedFiles.size();
	}
	
	public static ArrayList<FileNode> getMovedFiles() {
		return movedFiles;
	}
	
	public static void clearMovedFile() {
		movedFiles.clear();
	}
	
	/**
	 * Reads only the local database, whereas getExternalFileNode asks the server using the current
	 * ticket.
	 */
	public static FileNode getInternalFileNode(String fileUuid) throws ParseException {
		return FileDatabaseManager.getFileNodeByUuid(fileUuid);
	}
	
	public static FileNode getExternalFileNode(String fileUuid) throws ParseException, ConnectionFailException, JSONException, RemoteFileNotFoundException, TicketErrorException, IOException, NetworkHardwareFailException {
		return FileOperation.getFile(fileUuid, AccountManager.getTicket());
	}
	
	//upload count
	public static boolean isUnUploadedFileExist() {
		// Any exception is printed and treated as no pending files.
		try {
			if(getUnUploadedFileSize()>0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getUnUploadedFileSize() {
		try {
			// A ParseException from the database, or any other failure, yields 0 instead of
			// propagating.
			return getUnUploadedFiles().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static void putUnUploadedQueue(File file,String destFolderUuid,String fileName,String ticket) throws ParseException {
		FileNode parentFileNode = FileDatabaseManager.getFileNodeByUuid(destFolderUuid);
		String relativePath = parentFileNode.getPath(FileNode.REMOTE_MODE);
		FileDatabaseManager.getFileNodeByPathAndName(relativePath,fileName);
	}

	public static int deleteFilesAtLocal(ArrayList<String> deleteOperation) throws ConnectionFailException, ParseException, FileNotFoundException {
		// Deletes in list order. The first uuid without a record throws FileNotFoundException,
		// leaving earlier entries deleted and later ones untouched. When every entry succeeds, the
		// result is 0.
		for(int i=0;i<deleteOperation.size();i++) {
			String fileUuid = deleteOperation.get(i);
			LogUtility.debug("FileOperation", "deleteFileAtLocal", "deleteOperation:"+fileUuid);
			deleteFileAtLocal(fileUuid);
		}
		return 0;
	}
	
	public static boolean renameFile(File oldFolder,String newName) {
		boolean result = false;
		// A missing file counts as success, so renameFileAtLocal still updates the record when the
		// file is already gone from disk.
		if(!oldFolder.exists()) {
			result = true;
		} else {
			String dir = oldFolder.getParent();
			// newName is resolved against the old parent folder, so the item keeps its location.
			File newFolder = new File(dir, newName);
			result = oldFolder.renameTo(newFolder);
		}
		return result;
	}
	
	public static FileNode renameFileAtLocal(String fileUuid,String newName) throws ParseException, FileNotFoundException {
		FileNode fileNode = FileDatabaseManager.getFileNodeByUuid(fileUuid);
		
		// The disk rename happens before any record change, so a failed rename leaves the database
		// untouched.
		if(fileNode==null || !renameFile(fileNode.getFile(), newName)) {
			throw new FileNotFoundException();
		}
		fileNode.setName(newName);
		fileNode.setSync(FileNode.STATE_ALREADY_RENAME);
		FileDatabaseManager.updateFileNode(fileNode);
		LogUtility.debug("RENAME_FILE", "FileOperation.61˙", "File:"+fileNode.getFile().getName());
		return fileNode;
	}
	
	public static FileNode deleteFileAtLocal(String fileUuid) throws ConnectionFailException, ParseException, FileNotFoundException {
		LogUtility.debug("FileOperation", "deleteFileAtLocal", "deleteOperation:"+fileUuid);
		FileNode deleteNode = FileDatabaseManager.getFileNodeByUuid(fileUuid);
		
		if(deleteNode==null) {
			throw new FileNotFoundException();
		}
		// The record is marked STATE_ALREADY_DELETE before the files are removed. deleteDir
		// removes a folder together with its contents and always reports success.
		FileDatabaseManager.updateSyncFileNodeByUuid(fileUuid,FileNode.STATE_ALREADY_DELETE);
		LogUtility.debug("DELETE_DIR", "FileOperation.616", "File:"+deleteNode.getFile().getName());
		deleteDir(deleteNode.getFile(), true);
		
		return deleteNode;
	}
	
	public static FileNode uploadFileAtLocal(String parentUuid,File file,String owner) throws ParseException {
		// Only the File's name is used; its location plays no part in the record.
		return createFileAtLocal(parentUuid,file.getName(),owner);
	}
	
	public static FileNode createFileAtLocal(String parentUuid,String fileName,String creator) throws ParseException {
		LogUtility.debug("FileOperation", "createFileAtLocal", "parentUuid "+parentUuid+", name:"+fileName);
		// Existing records are matched by parent uuid and name. When several match, only the first
		// is updated.
		ArrayList<FileNode> fileNodes = FileDatabaseManager.getFileNodeByParentUuidAndName(parentUuid, fileName);
		File folderFile=AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
		FileNode parentNode = FileDatabaseManager.getFileNodeByUuid(parentUuid);
		// createFile keeps an existing file, so the size and time read below describe what is
		// already on disk. A file that was just created gives size 0.
		File file =  createFile(folderFile,parentNode.getRelativePath(),fileName);
		
		long timestamp = file.lastModified();
		
		// The file's millisecond timestamp is stored both as this formatted string and as the raw
		// local timestamp.
		String strCurrentDateTime = String.valueOf(TimeUtility.convertDateToTimeStr(timestamp,"yyyy-MM-dd HH:mm:ss.SSS"));
		FileNode tempNode = null;
		if(fileNodes.size()==0) {
			LogUtility.debug("FileOperation", "createFileAtLocal", "file "+fileName+" not exist=>"+parentUuid);
			// The new uuid comes from FileNode.getHashcode over the type, name, length, formatted
			// time and the user name.
			String uuid = String.valueOf(FileNode.getHashcode(FileNode.TYPE_FILE, fileName, file.length(), strCurrentDateTime,AccountManager.getUserName()));
			tempNode = new FileNode(uuid);
			tempNode.setType(FileNode.TYPE_FILE);
			tempNode.setOwner(creator);
			tempNode.setName(fileName);
			tempNode.setUrl("");
			tempNode.setSize(file.length());
			tempNode.setModified(strCurrentDateTime);
			tempNode.setLocalTimestamp(timestamp);
			tempNode.setPath(parentNode.getRemotePath());
			tempNode.setRelativeFolderPath(parentNode.getRelativePath());
			tempNode.setSync(FileNode.STATE_NOT_UPLOAD_YET);
			tempNode.setParentUuid(parentUuid);

			FileDatabaseManager.replaceFileNode(tempNode);
		} else {
			// An existing record keeps its uuid, owner and path. Only its size, times and sync
			// state change, which puts it back in the upload queue.
			tempNode = fileNodes.get(0);
			LogUtility.debug("FileOperation", "createFileAtLocal", fileName+"file "+tempNode.getUuid()+" exist[size:"+tempNode.getSize()+"=>"+file.length()+"]");
			
			tempNode.setSize(file.length());
			tempNode.setModified(strCurrentDateTime);
			tempNode.setLocalTimestamp(timestamp);
			tempNode.setSync(FileNode.STATE_NOT_UPLOAD_YET);
			
			FileDatabaseManager.replaceFileNode(tempNode);
		}
		
		return tempNode;
	}
	
	public static FileNode createFolderAtLocal(String parentUuid,String folderName) throws ParseException, NoHttpResponseException, JSONException, ConnectionFailException, IOException, FolderAlreadyExistException, TicketErrorException, RemoteFileNotFoundException, NetworkHardwareFailException {
		// Delegates with force set to true.
		return createFolderAtLocal(parentUuid, folderName, true);
	}
	
	public static FileNode createFolderAtLocal(String parentUuid,String folderName,boolean force) throws ParseException, NoHttpResponseException, JSONException, ConnectionFailException, IOException, FolderAlreadyExistException, TicketErrorException, RemoteFileNotFoundException, NetworkHardwareFailException {
		File folderFile=AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
		ArrayList<FileNode> fileNodes = FileDatabaseManager.getFolderNodeByParentUuidAndLowerCaseName(parentUuid, folderName);
		FileNode tempNode = null;
		// No matching folder: it is created on disk, a record is built and stored, and the server
		// is asked to create the folder with the same uuid.
		if(fileNodes.size()==0) {
			LogUtility.debug("FileOperation", "createFolderAtLocal", "parentUuid:"+parentUuid+"<>"+folderName);
			FileNode parentNode = FileDatabaseManager.getFileNodeByUuid(parentUuid);
			LogUtility.debug("FileOperation", "createFolderAtLocal", "parentUuid:"+parentNode.getRemotePath()+"<>"+folderName);
			File folder = createFolder(folderFile,parentNode.getRelativePath(),folderName);
		
			String strCurrentDateTime = String.valueOf(TimeUtility.convertDateToTimeStr(folder.lastModified(),"yyyy-MM-dd HH:mm:ss.SSS"));
			String childUuid = String.valueOf(FileNode.getHashcode(FileNode.TYPE_FOLDER, folderName, 0L, strCurrentDateTime,AccountManager.getUserName()));
			FileNode folderNode = new FileNode(childUuid);
			folderNode.setType(FileNode.TYPE_FOLDER);
			folderNode.setOwner(AccountManager.getUserName());
			folderNode.setName(folderName);
			folderNode.setUrl("");
			folderNode.setModified(strCurrentDateTime);
			folderNode.setPath(parentNode.getRemotePath());
			folderNode.setParentUuid(parentUuid);
			folderNode.setSync(FileNode.STATE_NOT_UPLOAD_YET);
			folderNode.setRelativeFolderPath(parentNode.getRelativePath());
			
			ArrayList<FileNode> folders = FileDatabaseManager.getFileNodeByRelativePathAndName(parentNode.getRelativePath(), folderName);
			// A record at the same relative path and name that the lookup above did not find has
			// its uuid replaced by the new one. No second record is inserted.
			if(folders.size()==0) {
				LogUtility.debug("FileOperation", "createFolderAtLocal", "folder "+childUuid+" not exist in db");
				FileDatabaseManager.replaceFileNode(folderNode);
			} else {
				LogUtility.debug("FileOperation", "createFolderAtLocal", "folder "+childUuid+" exist in db , need update");
				folderNode = FileDatabaseManager.updateFileNodeUuidByRelativePathAndName(parentNode.getRelativePath(), folderName, childUuid);
			}
			tempNode = FileOperation.webCreateFolder(parentUuid, childUuid, AccountManager.getTicket());
			// When the server call yields null, the local record is returned, still in
			// STATE_NOT_UPLOAD_YET.
			if(tempNode==null) {
				tempNode = folderNode; 
			}
		} else {
			// Existing folder: the server call is still made. Its result is returned only while
			// the record is in STATE_NOT_UPLOAD_YET and the call returned non-null; otherwise the
			// stored record is returned.
			tempNode = FileOperation.webCreateFolder(parentUuid, fileNodes.get(0).getUuid(), AccountManager.getTicket());
			if(fileNodes.get(0).getSync()==FileNode.STATE_NOT_UPLOAD_YET) {
				if(tempNode==null)
					tempNode = fileNodes.get(0);
			} else {
				tempNode = fileNodes.get(0);
			}
		}
		return tempNode;
	}

	public static ArrayList<FileNode> getUnUploadedFiles() throws ParseException {
		return FileDatabaseManager.getFileNodesBySyncState(FileNode.STATE_NOT_UPLOAD_YET);
	}
	
	public static void executeUploadedQueue(Context context) throws Exception {
		// Only records in STATE_NOT_UPLOAD_YET at the moment of this query are passed on; records
		// added later wait for the next call.
		ArrayList<FileNode> unUploadedFiles = getUnUploadedFiles();
		LogUtility.debug("FileOperation", "executeUploadedQueue", "un-upload count:"+unUploadedFiles.size());
		UploadUtility.uploadFilesSync(context, unUploadedFiles, null);
	}
	
	public static boolean deleteExternalStorage(String targetFolder,String file) {
		boolean result = false;
		File folderFile=Environment.getExternalStorageDirectory();
		// targetFolder is appended as a plain string, so it must start with a separator. With root
		// /sdcard, "/docs" gives /sdcard/docs, but "docs" gives /sdcarddocs.
		File target= new File( folderFile.getAbsoluteFile()+targetFolder, file );
		LogUtility.debug("DELETE_FILE", "FileManager.deleteExternalStorage", "File:"+target.getName());
		result = (target.delete());
		return result;
	}
	
	public static boolean deleteFile(String targetFolder,String file) {
		boolean result = false;
		File folderFile=AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
		// Joins the path the same way as deleteExternalStorage, but under the account's download
		// root.
		File target= new File( folderFile.getAbsoluteFile()+targetFolder, file );
		LogUtility.debug("DELETE_FILE", "FileManager.deleteFile", "File:"+target.getName());
		result = (target.delete());
		return result;
	}
	
	public static void markFileAsUpload(FileNode target,File sourceFile) {
		markFileAsUpload(target,sourceFile,AccountManager.getUserName());
	}
	
	public static boolean markFileAsUpload(FileNode target,File sourceFile,String username) {
		boolean result = false;
		try {
			// The destination is the source's name inside the folder of the target node.
			File destinationFile= new File( target.getAbsolutePath(), sourceFile.getName() );
			LogUtility.debug("FileManager", "markFileAsUpload", "mark upload file:"+target.getAbsolutePath()+":"+sourceFile.getName());
			LogUtility.debug("FileManager", "FileManager.copy", "from:"+sourceFile.getAbsolutePath()+","+"to:"+destinationFile.getAbsolutePath());
			// A missing destination reports length 0, so any non-empty source is copied. An
			// equal-size file already in place is kept unchanged.
			if(sourceFile.length()!=destinationFile.length())
				copy(sourceFile, target.getFile(), true);
			// Creates or refreshes the record under the target's uuid in STATE_NOT_UPLOAD_YET.
			uploadFileAtLocal(target.getUuid(), destinationFile,username);
			result = true;
		} catch (Exception e) {
			LogUtility.debug("operation exception", "FileManager:markFileAsUpload", "mark upload file fail");
			e.printStackTrace();
		}
		return result;
	}
	
	public static void downloadFile(Context context, FileNode fileNode) throws IOException , NetworkHardwareFailException , ConnectionFailException , JSONException , ParseException {
		ArrayList<FileNode> downloadFiles = new ArrayList<FileNode>();
		// The single node is wrapped in a list because DownloadUtility.downloadFilesSync takes a
		// list.
		downloadFiles.add(fileNode);
		DownloadUtility.downloadFilesSync(context, downloadFiles, null);
	}
	
    public static FileOutputStream createExternalStorage(String targetFolder,String file) {
    	FileOutputStream fos = null;
    	File folderFile=Environment.getExternalStorageDirectory();
    	
    	File target= new File( folderFile.getAbsoluteFile()+targetFolder, file );
		try{

			// Parent folders are created first. The caller must close the returned stream; the
			// result is null when opening failed.
			target.getParentFile().mkdirs();
	        fos = new FileOutputStream(target);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return fos;
	}
    
    public static File createFolder(File folderFile,String targetFolder,String folderName) {
    	File target =  new File(folderFile.getAbsoluteFile(), targetFolder);
    	
    	// mkdirs creates every missing level of the target path.
    	target.mkdirs();
		
		File newFolder;
		try {
			newFolder = new File(target.getAbsolutePath(), folderName);
			// An existing folder of that name is kept and returned. The result is null only when
			// an exception occurs.
			if (!newFolder.exists()) {
				newFolder.mkdir();
			}
		} catch (Exception e) {
			newFolder = null;
			e.printStackTrace();
		}
		return newFolder;
	}
    
    public static File createFile(File folderFile,String targetFolder,String fileName) {
    	File target =  new File(folderFile.getAbsolutePath(), targetFolder);
    	
    	target.mkdirs();

		LogUtility.debug("FileManager", "createFile", "path:"+target.getAbsolutePath());
		
		File newFile;
		try {
			newFile = new File(target.getAbsolutePath(), fileName);
			// An existing file is neither truncated nor replaced, so createFileAtLocal reads its
			// current size and time.
			if (!newFile.exists()) {
				newFile.createNewFile();
			}
		} catch (Exception e) {
			newFile = null;
			e.printStackTrace();
		}
		return newFile;
	}

    public static void copyFolderRecursively(File sourceFolder,File destinationFolder, boolean rename) throws IOException {
    	for(int i=0;i<sourceFolder.listFiles().length;i++) {
    		LogUtility.debug("FileUtility", "copyFolderRecursively", "folder:"+sourceFolder.getAbsolutePath());
    		File sourceChild = sourceFolder.listFiles()[i];
    		
    		// Subfolders are created in the destination and filled depth first. Files keep their
    		// names because rename is true.
    		if(sourceChild.isDirectory()) {
    			File tempFolder =  new File(destinationFolder, sourceChild.getName());
    			tempFolder.mkdirs();
    			copyFolderRecursively(sourceChild, tempFolder, true);
    		} else if(sourceChild.isFile()) {
    			LogUtility.debug("FileUtility", "copyFolderRecursively", "file:"+sourceChild.getAbsolutePath());
    			copy(sourceChild, destinationFolder, true);
    		}
    	}
    }
    
	public static File copy(File sourceFile, File destinationFolder, boolean rename) throws IOException {
		// Setting the flag here means a cancelCopy made before this call has no effect; only a
		// cancel made during the loop stops the copy.
		copyFlag = true;
		File destinationFile = null;
		if(sourceFile.exists()) {
			String prefix = sourceFile.getName();
			// With rename false, the target name comes from FileUtility.checkFileName for the
			// destination folder. With rename true, the source name is used, and the stream below
			// truncates any existing file of that name.
			if(!rename) {
				prefix = FileUtility.checkFileName(destinationFolder.getPath(), sourceFile.getName());
			}
			LogUtility.debug("FileUtility", "copy", "===========================checkFileName("+prefix+","+destinationFolder.getAbsolutePath()+")");
			if(!destinationFolder.isDirectory()) {
				destinationFolder.mkdirs();
				LogUtility.debug("FileUtility", "copy", "===========================create folder("+destinationFolder.isDirectory()+","+destinationFolder.getAbsolutePath()+")");
			}
			LogUtility.debug("FileUtility", "copy", "===========================createTempFile("+FileUtility.getPrefix(prefix)+","+FileUtility.getSuffix(prefix)+")");
			File newFile = new File(destinationFolder, prefix);
			newFile.createNewFile();
			
			FileInputStream in = new FileInputStream(sourceFile);
			FileOutputStream out = new FileOutputStream(newFile);
			byte[] buf = new byte[1024];
			int len;
			try {
				// stops early when cancelCopy() clears the flag
				while ((len = in.read(buf)) != -1 && copyFlag) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			// A cancelled copy deletes the partial file and returns null, the same result as a
			// missing source.
			if(!copyFlag) {
				newFile.delete();
				return null;
			} else {
				destinationFile = new File(destinationFolder, prefix);
				// Carries the source's modification time over to the copy.
				destinationFile.setLastModified(sourceFile.lastModified());
			}
		} else {
			LogUtility.debug("FileUtility", "copy", "file("+sourceFile.getAbsolutePath()+") not exist:"+sourceFile.getAbsolutePath());
		}
		return destinationFile;
	}
	
	public static void cancelMove() {
		moveFlag = false;
	}
	
	public static void cancelCopy() {
		copyFlag = false;
	}
	
	public static File move(File sourceFile,File destinationFolder,boolean rename) {
        moveFlag = true;
        File destinationFile = null;
        // The source is deleted only after a complete copy. A cancel deletes the partial copy and
        // keeps the source. A missing source or any exception returns null.
        if(sourceFile.exists()) {
            try {
	                    String prefix = sourceFile.getName();
	                    if(!rename) {
	                            prefix = FileUtility.checkFileName(destinationFolder.getPath(), sourceFile.getName());
	                    }
	                    destinationFolder.mkdirs();
	         
                    File newFile = new File(destinationFolder, prefix);
                    newFile.createNewFile();
           
                    FileInputStream in = new FileInputStream(sourceFile);
                    FileOutputStream out = new FileOutputStream(newFile);
                    byte[] buf = new byte[1024];
                    int len;
                    try {
                            // stops early when cancelMove() clears the flag
                            while ((len = in.read(buf)) != -1 && moveFlag) {
                                    out.write(buf, 0, len);
                            }
                    } finally {
                            in.close();
                            out.close();
                    }
                    if(!moveFlag) {
                            newFile.delete();
                            return null;
                    } else {
                            destinationFile = new File(destinationFolder, prefix);
                            destinationFile.setLastModified(sourceFile.lastModified());
                            LogUtility.debug("DELETE_FILE", "FileUtility.move", "File:"+sourceFile.getName());
                            sourceFile.delete();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
                    destinationFile = null;
            }
        }
        return destinationFile;
	}
	
	public static boolean clearDir(File dir,boolean isUserRoot) {
	    // Removes everything inside dir but keeps dir itself. A non-directory is left alone, and
	    // the result is true in every case.
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]),true);
	            if (!success) {
	            	LogUtility.debug("FileManager", "clearDir", "delete:"+children[i]+":"+success);
	            }
	        }
	    } 
	    LogUtility.debug("DELETE_FILE", "FileManager.deleteDir", "File:"+dir.getName());
	    return true;
	}
	
	public static boolean deleteDir(File dir,boolean delRoot) {
		// Deletes depth first, so each folder is already empty when its own delete runs. The
		// result is always true. delRoot is passed down unchanged, so with false nothing is
		// deleted at any level.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]),delRoot);
				if (!success) {
					LogUtility.debug("FileManager", "deleteDir", "delete:"+children[i]+":"+success);
				}
			}
		} 

		File giveDel= new File(dir.getParentFile(),dir.getName());
		if(giveDel.exists()&&delRoot) {
			giveDel.delete();
		}
		LogUtility.debug("DELETE_FILE", "FileManager.deleteDir", "File:"+dir.getName());
		return true;

	}
	
	/**
	 * Walks up the parent chain while FileUtility.checkUuid rejects a parent's uuid. The recursion
	 * runs before the create call, so ancestors are created on the server from the top down, each
	 * under the node returned one level above. Returns folderNode's parent either as the server
	 * returned it or unchanged when its uuid passes the check.
	 */
	static public FileNode checkFolderByRelativePath(FileNode folderNode) throws ParseException, NoHttpResponseException, JSONException, ConnectionFailException, IOException, FolderAlreadyExistException, RemoteFileNotFoundException, TicketErrorException, NetworkHardwareFailException {
		FileNode parentNode = folderNode.getParentNode();
		if(!FileUtility.checkUuid(parentNode.getUuid())) {
			FileNode tempParentNode = checkFolderByRelativePath(parentNode);
			parentNode = FileOperation.webCreateFolder(tempParentNode.getUuid(), parentNode.getUuid(), AccountManager.getTicket());
		}
		return parentNode;
	}
}
