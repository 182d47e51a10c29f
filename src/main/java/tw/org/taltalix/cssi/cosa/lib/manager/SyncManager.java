/*
 * Reconciles a local download folder with the file database and the remote service. The public
 * sync entry waits on the shared CosaUtility lock and walks the tree through
 * checkSyncFromLocalFileSystem, which classifies each file with checkFileNodeState and gives new
 * local folders database nodes. It then drops the lock and uploads or downloads according to the
 * when2Check mode. syncFileNodes is a separate pass that applies each node's sync state to local
 * files, database records and server calls, editing the given list in place. The sync interval is
 * kept as a CosaUtility integer variable.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.FolderAlreadyExistException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.DownloadUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;

public class SyncManager {
  /**
   * Modes for when2Check; SYNC_BOTH is tested by equality alongside SYNC_UPLOAD or SYNC_DOWNLOAD,
   * not as a bit combination of them.
   */
  public static final int SYNC_NOTHING=0;
  public static final int SYNC_DOWNLOAD=1;
  public static final int SYNC_UPLOAD=2;
  public static final int SYNC_BOTH=3;
  /**
   * Reads the stored interval under key _interval_time, falling back to 5 when none has been
   * stored; setSyncIntervalTime writes the same key.
   */
  public static int getSyncIntervalTime(){
    return CosaUtility.getIntVariable("_interval_time", 5);
  }

  public static void setSyncIntervalTime(int intervalTime){
    CosaUtility.putIntVariable("_interval_time", intervalTime);
  }

  /**
   * Recursive depth-first walk: current is the file or folder being checked, root is where the
   * walk began, and parentUUID is the database uuid of the folder holding current. Files are
   * classified and acted on at once. Folders are resolved to a database node, then each child is
   * visited with that node's uuid. Exceptions from one file's classification are caught and
   * printed, so the walk continues.
   */
  public static void checkSyncFromLocalFileSystem(Context context, ArrayList<File> uploadedFiles, ArrayList<FileNode> downloadFileNodes, File root, File current, String parentUUID, int when2Check) throws ParseException, NoHttpResponseException, JSONException, ConnectionFailException, IOException{
    // Only results 1 and 2 reject the name; any other value lets the entry through, and a rejected
    // folder's whole subtree is skipped.
    int result=FileUtility.checkSpecialCharAndRule(parentUUID, current.getName());
    LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "parentUUID:" + parentUUID + "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^" + current.getAbsolutePath());
    // 名稱不符規則的檔案或資料夾不處理
    if(result==1||result==2){
      return;
    }
    LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^" + current.getAbsolutePath() + ",passed," + current.isDirectory());
    if(current.isDirectory()==false){ //如果是檔案的話
      // The containing folder's record supplies the relative path used as the key for every
      // database lookup on this file.
      FileNode parentNode=FileDatabaseManager.getFileNodeByUuid(parentUUID);
      LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "PATH(" + parentUUID + ")" + parentNode.getRelativeFolderPath() + "=============================================" + current.getAbsolutePath() + "," + ((current.isDirectory()) ? "folder" : "file"));
      LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", " file mode  parent uuid:" + parentNode.getUuid() + ",parent path:" + parentNode.getRelativePath() + ",current abs" + current.getAbsolutePath() + "," + ((current.isDirectory()) ? "folder" : "file"));
      //檢查檔案排程
      ArrayList<FileNode> queue=DownloadUtility.getDownloadQueue();
      LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "queue size:" + queue.size());
      // A file whose absolute path matches any entry in the download queue is left untouched, so a
      // file still being written by a download is neither marked for upload nor deleted as a
      // failed download.
      for(int i=0;i<queue.size();i++){
        if(queue.get(i).getFile().getAbsolutePath().equals(current.getAbsolutePath())){//目前正被下載的檔案
          LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "Conflict occur");
          LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "queue:" + queue.get(i).getFile().getAbsolutePath());
          LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "queue:" + current.getAbsolutePath());
          return;
        }else{
          LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "no Conflict occur");
          LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "queue:" + queue.get(i).getFile().getAbsolutePath());
          LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "queue:" + current.getAbsolutePath());
        }
      }
      String fileName=current.getName();
      try{
        int state=checkFileNodeState(parentNode.getRelativePath(), fileName);
      LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "!!!!!!!!!!!!!!!!!!db file[" + parentNode.getRelativePath() + "==" + fileName + "]:" + state);
        // STATE_G drops only the database record and leaves the local file; STATE_DOWNLOAD_FAIL
        // deletes the local file; STATE_NOT_UPLOAD_YET marks it for upload. Any other state, such
        // as STATE_NEED_TO_DOWNLOAD or STATE_H_1, needs no action here.
        switch(state){
          case FileNode.STATE_G:
            LogUtility.debug("DELETE_DIR", "checkSyncFromLocalFileSystem", "delete G " + current.getName() + " complete");
            FileDatabaseManager.deleteFileNodeByRelativePathAndNameInLowerCase(parentNode.getRelativePath(), fileName);
            break;
          case FileNode.STATE_DOWNLOAD_FAIL:
            current.delete();
            break;
          case FileNode.STATE_NOT_UPLOAD_YET:
            //用資料庫去找是否有同名的檔案
            ArrayList<FileNode> uploadNodes=FileDatabaseManager.getFileNodeByRelativePathAndNameInLowerCase(parentNode.getRelativePath(), fileName);
            LogUtility.debug("FileManager", "STATE_NOT_UPLOAD_YET", parentNode.getRelativePath() + ":" + fileName);
            // With a matching record the file is marked under that record's parent node and keeps
            // its owner; without one it goes under the containing folder with the signed-in user
            // as owner. Marking happens in every mode, but uploadedFiles only grows in SYNC_UPLOAD
            // or SYNC_BOTH.
            if(uploadNodes.size()!=0){
              LogUtility.debug("FileManager", "STATE_NOT_UPLOAD_YET(1)", uploadNodes.get(0).getAbsolutePath() + ":" + current.getAbsolutePath());
              FileManager.markFileAsUpload(uploadNodes.get(0).getParentNode(), current, uploadNodes.get(0).getOwner());
              if((when2Check==SYNC_UPLOAD)||(when2Check==SYNC_BOTH)){
                uploadedFiles.add(current);
              }
            }else{
              LogUtility.debug("FileManager", "STATE_NOT_UPLOAD_YET", parentNode.getAbsolutePath() + ":" + current.getAbsolutePath());
              FileManager.markFileAsUpload(parentNode, current, AccountManager.getUserName());
              if((when2Check==SYNC_UPLOAD)||(when2Check==SYNC_BOTH)){
                uploadedFiles.add(current);
              }
            }
            break;
        }
      }catch(Exception e){
        e.printStackTrace();
      }
    }else{
      LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^" + current.getAbsolutePath() + ",folder");
      LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "folder[" + current.getName() + "]");
      // The walk's starting folder gets no node of its own; its children are checked against the
      // parentUUID passed in.
      if(root.getPath().equals(current.getPath())){
        LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "[R-D]check local directory:" + current.getAbsolutePath());
        LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "checkSyncFromLocalFileSystem[folder root]:" + current.getName());
      }else{
        LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "current path:" + current.getAbsolutePath());
        LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "root path:" + root.getPath());
        String relativePath=current.getAbsolutePath().substring(root.getPath().length());
        relativePath=relativePath.substring(0, relativePath.length() - current.getName().length());
        if(!relativePath.equals("")){
          relativePath=relativePath.substring(1);
        }
        LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "root path 2:" + relativePath +":" + current.getName());
        //檢查資料夾是否有存在
        ArrayList<FileNode> fs=FileDatabaseManager.getFolderNodeByParentUuidAndLowerCaseName(parentUUID, current.getName());
        LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "root path 2 3:" + current.getName() + ", size:"+fs.size());
        if(fs.size()==0){
          LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "資料夾不存在:" + current.getName() + "加入到:" + parentUUID);
          try{
            FileNode newFolderNode = FileManager.createFolderAtLocal(parentUUID, current.getName());
            parentUUID=newFolderNode.getUuid();
            LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "新增資料夾UUID:" + parentUUID);
          } catch (FolderAlreadyExistException faee) {
            faee.printStackTrace();
          } catch (TicketErrorException e) {
            e.printStackTrace();
          } catch (RemoteFileNotFoundException e) {
            e.printStackTrace();
          } catch (NetworkHardwareFailException e) {
            e.printStackTrace();
          }          
        }else{
          LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "資料夾存在:[" + fs.get(0).getAbsolutePath() + "]" + current.getName());
          // With several matches only the first one's uuid is used for the children.
          parentUUID=fs.get(0).getUuid();
        }
      }

      // Children are visited in listFiles order, each recursing with the resolved uuid, so one
      // call covers the whole subtree.
      File[] subFiles=current.listFiles();
      LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "==>starting check the sub file of " + current.getAbsolutePath() + ":" + current.isDirectory());
      LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "==>starting check the sub file of (" + subFiles.length + ")");
      for(int i=0;i<subFiles.length;i++){
        LogUtility.debug("FileManager", "checkSyncFromLocalFileSystem", "process subfile:" + subFiles[i].getAbsolutePath() + ",parentUuid:" + parentUUID);
        checkSyncFromLocalFileSystem(context, uploadedFiles, downloadFileNodes, root, subFiles[i], parentUUID, when2Check);
      }
    }
  }

  /**
   * Decides a file's sync state from the first database record matching its folder path and
   * lowercased name. No record gives STATE_NOT_UPLOAD_YET. Equal local and download timestamps
   * with the file on disk give STATE_DOWNLOAD_FAIL. Otherwise the file's last-modified time is
   * compared with the local timestamp: newer or older gives STATE_NOT_UPLOAD_YET, and equal asks
   * the server. Example: local timestamp 1000, download timestamp 900 and mtime 1000 lead to the
   * server query.
   */
  public static int checkFileNodeState(String relativeFolderPath,String name) throws ParseException, UnsupportedEncodingException{
    // Every branch below assigns state, so -1 is never returned.
    int state=-1;
    ArrayList<FileNode> nodes=FileDatabaseManager.getFileNodeByRelativePathAndNameInLowerCase(relativeFolderPath, name);
    LogUtility.debug("FileManager", "checkFileNodeState", "node size:" + nodes.size() + "(" + relativeFolderPath + "," + name + ")");
    if(nodes.size()>0){
      File file=nodes.get(0).getFile();
      LogUtility.debug("FileManager", "checkFileNodeState", "physical file:" + file.lastModified());
      LogUtility.debug("FileManager", "checkFileNodeState", "LocaTimestamp:" + nodes.get(0).getLocaTimestamp());
      if(nodes.get(0).getLocaTimestamp()==nodes.get(0).getDownloadTimestamp()&&file.exists()){
        state=FileNode.STATE_DOWNLOAD_FAIL;
      }else{
        // For a missing file lastModified returns 0, so with a positive local timestamp neither
        // comparison holds and the final else yields STATE_NOT_UPLOAD_YET.
        if(file.lastModified()>nodes.get(0).getLocaTimestamp()){//上傳
          state=FileNode.STATE_NOT_UPLOAD_YET;
        }else{
          if(file.lastModified()==nodes.get(0).getLocaTimestamp()){ //判斷是否需要更新
            try {
              // One remote lookup per unchanged file: a remote modified date later than the stored
              // one means STATE_NEED_TO_DOWNLOAD, otherwise STATE_H_1. A missing remote file maps
              // to STATE_G so the caller removes the record; every other failure falls back to
              // STATE_H_1, treating the file as unchanged.
              FileNode remoteFile=FileOperation.getFile(nodes.get(0).getUuid(), AccountManager.getTicket());
              if(remoteFile.getModifiedDate().getTime()>nodes.get(0).getModifiedDate().getTime()){ //需要更新
                state=FileNode.STATE_NEED_TO_DOWNLOAD;
                LogUtility.debug("FileManager", "checkFileNodeState", nodes.get(0).getName() + ":STATE_NEED_TO_DOWNLOAD");
              }else{
                state=FileNode.STATE_H_1;
              }
            } catch (ConnectionFailException cfe) {
              LogUtility.debug("FileManager", "checkFileNodeState", "ConnectionFailException:" + nodes.get(0).getName() + ":STATE_H_1");
              cfe.printStackTrace();
              state=FileNode.STATE_H_1;
            } catch (ParseException pe) {
              LogUtility.debug("FileManager", "checkFileNodeState", "ParseException:" + nodes.get(0).getName() + ":STATE_H_1");
              pe.printStackTrace();
              state=FileNode.STATE_H_1;
            } catch (JSONException e) {
              e.printStackTrace();
              state=FileNode.STATE_H_1;
            } catch (RemoteFileNotFoundException e) {
              e.printStackTrace();
              state=FileNode.STATE_G;
            } catch (TicketErrorException e) {
              e.printStackTrace();
              state=FileNode.STATE_H_1;
            } catch (IOException e) {
              e.printStackTrace();
              state=FileNode.STATE_H_1;
            } catch (NetworkHardwareFailException e) {
              e.printStackTrace();
              state=FileNode.STATE_H_1;
            }
          }else{
            state=FileNode.STATE_NOT_UPLOAD_YET;
          }
        }
      }
    }else{
      state=FileNode.STATE_NOT_UPLOAD_YET;
    }
    return state;
  }

  /**
   * Applies each node's sync state, writing relativeFolderPath into every node and calling
   * mergeFileNode before acting on it. The list is edited in place: STATE_G entries and
   * successfully deleted STATE_ALREADY_DELETE entries are removed, and a folder created on the
   * server is replaced by the returned node, so the caller sees the changed list.
   */
  public static void syncFileNodes(String uuid, ArrayList<FileNode> nodes,String relativeFolderPath) throws ConnectionFailException, NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException{
    boolean exist=false;
    LogUtility.debug("FileManager", "syncFileNodes", "********nodes.size():" + nodes.size());
    for(int j=0;j<nodes.size();j++){
      LogUtility.debug("FileManager", "syncFileNodes", "name(show):" + nodes.get(j).getName() + ":" + nodes.get(j).getSync());
    }
    // Iterating from the last index down means remove(i) only shifts entries already visited.
    for(int i=nodes.size()-1;i>-1;i--){
      FileNode node=nodes.get(i);
      node.setRelativeFolderPath(relativeFolderPath);
      LogUtility.debug("FileManager", "syncFileNodes", i + "*****name(show:" + nodes.get(i).getFile().exists() + "):" + nodes.get(i).getName() + ":" + nodes.get(i).getSync());
      FileDatabaseManager.mergeFileNode(relativeFolderPath, node.getName());
      switch(node.getSync()){
        // Deletes the local copy if present, then the database record by uuid, then the list
        // entry.
        case FileNode.STATE_G:
          LogUtility.debug("FileManager", "syncFileNodes", "[STATE_G]" + node.getName());
          if(node.getFile().exists()){
            LogUtility.debug("FileManager", "syncFileNodes", "[STATE_G]" + node.getName() + ":檔案存在");
            node.getFile().delete();

          }else{
            LogUtility.debug("SyncManager", "syncFileNodes", "[STATE_G]" + node.getName() + ":檔案不存在");
          }
          FileDatabaseManager.deleteFileNodeByUuid(node.getUuid());
          LogUtility.debug("FileManager", "syncFileNodes", "[STATE_G]" + node.getName() + ":1");
          nodes.remove(i);
          LogUtility.debug("FileManager", "syncFileNodes", "[STATE_G]" + node.getName() + ":2");
          break;
        // The record is stored first. A local non-folder whose length differs from the node's
        // size, or whose name differs case-sensitively, is deleted only when it was not modified
        // after the local timestamp, so newer local edits are kept.
        case FileNode.STATE_F:
          LogUtility.debug("FileManager", "syncFileNodes", "[STATE_F]file [" + node.getName() + "]STATE_F");
          FileDatabaseManager.replaceFileNode(node);
          if(node.getFile().exists()){
            if((!node.getFile().isDirectory())&&((node.getFile().length()!=node.getSize())||(!node.getFile().getName().equals(node.getName())))){
              if(node.getFile().lastModified()<=node.getLocaTimestamp()){
                LogUtility.debug("DELETE_DIR", "FileManager.596", "File:" + node.getFile().getName());
                FileManager.deleteDir(node.getFile(), false);
              }
              ArrayList<FileNode> nn=new ArrayList<FileNode>();
              nn.add(node);
            }
          }
          break;
        // Same mismatch test as STATE_F, but the local file is deleted whatever its modification
        // time, and the record is rewritten as STATE_NEED_TO_DOWNLOAD.
        case FileNode.STATE_H_2:
          FileDatabaseManager.replaceFileNode(node);
          exist=node.getFile().exists();
          if(exist){
            if((!node.getFile().isDirectory())&&((node.getFile().length()!=node.getSize())||(!node.getFile().getName().equals(node.getName())))){
              LogUtility.debug("DELETE_DIR", "FileManager.690", "File:" + node.getFile().getName());
              FileManager.deleteDir(node.getFile(), false);
              LogUtility.debug("FileManager", "STATE_H_2", "file [" + node.getName() + "]H2 Download");
              FileDatabaseManager.replaceFileNode(node, FileNode.STATE_NEED_TO_DOWNLOAD);
            }
          }
          break;
        // Asks the server to delete this single uuid. The record and list entry are removed only
        // when the call returns; a JSON or network hardware failure is printed and leaves both in
        // place.
        case FileNode.STATE_ALREADY_DELETE:
          ArrayList<String> deleteQueue=new ArrayList<String>();
          deleteQueue.add(node.getUuid());
          try {
            FileOperation.deleteFiles(deleteQueue, AccountManager.getTicket());
            FileDatabaseManager.deleteFileNodeByUuid(node.getUuid());
            nodes.remove(i);
          } catch (JSONException e) {
            e.printStackTrace();
          } catch (NetworkHardwareFailException e) {
            e.printStackTrace();
          }
          LogUtility.debug("FileManager", "STATE_ALREADY_DELETE", "file [" + node.getName() + "]STATE_ALREADY_DELETE");
          break;
        case FileNode.STATE_NOT_UPLOAD_YET:
          // Only a folder whose uuid string equals its hashcode in decimal, for example uuid
          // "12345" with hashcode 12345, is created on the server under its parent. The returned
          // node replaces the list entry, and an already-existing folder just stores the local
          // record.
          if(node.getType()==FileNode.TYPE_FOLDER){
            LogUtility.debug("FileManager", "STATE_NOT_UPLOAD_YET", "folder(" + node.getName() + ")[" + node.getUuid() + "," + node.getHashcode() + "]");
            if(node.getUuid().equals(String.valueOf(node.getHashcode()))){
              try {
                FileNode newNode=FileOperation.webCreateFolder(node.getParentUuid(), node.getUuid(), AccountManager.getTicket());
                nodes.set(i, newNode);
              } catch (FolderAlreadyExistException faee) {
                FileDatabaseManager.replaceFileNode(node);
                faee.printStackTrace();
              } catch (JSONException e) {
                e.printStackTrace();
              } catch (TicketErrorException e) {
                e.printStackTrace();
              } catch (RemoteFileNotFoundException e) {
                e.printStackTrace();
              } catch (NetworkHardwareFailException e) {
                e.printStackTrace();
              }
            }else{
              FileDatabaseManager.replaceFileNode(node);
            }
          }else{
            AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
            if(node.getFile().exists()){ //如果位上傳的檔案被刪除,則從db刪掉此資料
              // The existing local file is queued for upload with its parent uuid, name and the
              // current ticket.
              FileManager.putUnUploadedQueue(node.getFile(), node.getParentUuid(), node.getName(), AccountManager.getTicket());
            }else{
              LogUtility.debug("SyncManager", "syncFileNodes", "如果位上傳的檔案被刪除,則從db刪掉此資料:" + node.getName() + "[" + node.getFile().exists() + "]");
              FileDatabaseManager.deleteFileNodeByUuid(node.getUuid());
            }
          }
          break;
        // Sends the node's current name and parent to the server; failures are printed and no
        // database change is made here.
        case FileNode.STATE_ALREADY_RENAME:
          try {
            FileOperation.renameFile(node.getUuid(), node.getParentUuid(), node.getName(), AccountManager.getTicket());
          } catch (JSONException e) {
            e.printStackTrace();
          } catch (NetworkHardwareFailException e) {
            e.printStackTrace();
          }
          break;
        // Other states only get the path update and mergeFileNode done above.
        default:
      } //switch
    } //for
    LogUtility.debug("FileManager", "syncFileNodes", "===========nodes.size():" + nodes.size());
    for(int k=0;k<nodes.size();k++){
      LogUtility.debug("FileManager", "syncFileNodes", "name(show):" + nodes.get(k).getName() + ":" + nodes.get(k).getSync());
    }
  }

  /**
   * Syncs the account's download root; the count returned by the three-argument form is discarded.
   */
  public static void sync(Context context, int when2Check){
    File root=AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
    sync(context, when2Check, root);
  }

  /**
   * @param when2Check 0:不做同步, 1:從server下載資料, 2:從local上傳資料, 3:雙向同步
   */
  public static int sync(Context context, int when2Check, File directory){
    // Returns how many unuploaded files were fetched after the walk, or 0 if that fetch failed.
    // SYNC_NOTHING still runs the walk, so files can be marked for upload without any transfer.
    LogUtility.debug("SyncManager", "lock", "sync start:lock:" + CosaUtility.isLock());
    ArrayList<File> uploadedFiles=new ArrayList<File>();
    ArrayList<FileNode> downloadFileNodes=new ArrayList<FileNode>();
    boolean locked=false;
    try{
      // Polls every 10 ms while another caller holds the lock; an interrupt ends the wait and
      // skips the walk.
      while(CosaUtility.isLock()==true){
        LogUtility.debug("SyncManager", "lock", "sync start:lock:" + CosaUtility.getLockArea());
        Thread.sleep(10);
      }
      CosaUtility.lock("SyncManager:sync");
      locked=true;
      LogUtility.debug("SyncManager", "unlock", "sync start:unlock");

      LogUtility.debug("SyncTask", "sync", "檢查檔案:(" + AccountManager.getUuid() + ")" + directory.getAbsolutePath());
      LogUtility.debug("SyncManager", "sync", "開始外部資料夾的同步");
      // The walk starts with directory as both root and current, and with the account uuid as the
      // parent, so top-level entries are looked up under the account uuid.
      checkSyncFromLocalFileSystem(context, uploadedFiles, downloadFileNodes, directory, directory, AccountManager.getUuid(), when2Check);

      ArrayList<FileNode> allNodes=FileDatabaseManager.getFileNodes();
      for(int i=0;i<allNodes.size();i++){
        LogUtility.debug("FileManager", "(FolderAlreadyExistException1)", allNodes.get(i).getName() + ":" + allNodes.get(i).getUuid() + ":" + allNodes.get(i).getRelativeFromPath() + ":" + allNodes.get(i).getParentUuid());
      }
      LogUtility.debug("SyncTask", "sync", "標記upload檔案:" + uploadedFiles.size());
      LogUtility.debug("SyncTask", "sync", "標記download檔案:" + downloadFileNodes.size());
    } catch (NoHttpResponseException e) {
      e.printStackTrace();
    } catch (ParseException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (ConnectionFailException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }finally{
      // The lock covers only the local walk; uploads and downloads below run without it. A wait
      // interrupted before the lock was taken has nothing to release.
      if(locked){
        CosaUtility.unLock();
      }
    }
    // Starts empty so the return value is 0 when getUnUploadedFiles throws.
    ArrayList<FileNode> uploadFileNodes=new ArrayList<FileNode>();
    try{
      // The upload list comes from FileManager's pending files, not from the uploadedFiles
      // collected during the walk.
      uploadFileNodes=FileManager.getUnUploadedFiles();
      LogUtility.debug("SyncTask", "sync", "上傳檔案(" +uploadFileNodes.size()+ ")");
      if((when2Check==SyncManager.SYNC_UPLOAD)||(when2Check==SyncManager.SYNC_BOTH)){
        LogUtility.debug("SyncTask", "sync", "開始上傳" + uploadFileNodes.size() + "個檔案");
        UploadUtility.uploadFilesSync(context, uploadFileNodes, null);
        LogUtility.debug("SyncTask", "sync", "上傳完成");
      }
      // Downloads run only in SYNC_DOWNLOAD or SYNC_BOTH, after any upload has finished.
      if((when2Check==SyncManager.SYNC_DOWNLOAD)||(when2Check==SyncManager.SYNC_BOTH)){
          LogUtility.debug("SyncTask", "sync", "開始下載" + downloadFileNodes.size() + "個檔案");
          DownloadUtility.downloadFilesSync(context, downloadFileNodes, null);
          LogUtility.debug("SyncTask", "sync", "下載完成");
      }
      
      LogUtility.debug("SyncTask", "sync", "上傳完成");
      LogUtility.debug("SyncTask", "sync", "counter(): " + System.currentTimeMillis() );

    } catch (ConnectionFailException e) {
      e.printStackTrace();
    } catch (ParseException e) {
      e.printStackTrace();
    } catch (NoHttpResponseException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    LogUtility.debug("SyncManager", "unlock", "sync start:unlock done");
    return uploadFileNodes.size();
  }
}
