/*
 * Uploads local files and folders to a remote storage service over HTTPS and keeps the local file
 * database and the quota figures in step with the server. Callers pass lists of FileNode objects
 * to uploadFilesSync. It merges them into the shared static uploadQueue without repeating a path
 * and, unless an upload is already running, drains the queue from its end by calling uploadFile
 * for each node, retrying some failures. uploadFile runs a server pre-check, streams a multipart
 * POST, turns the JSON reply into a new node that replaces the old database row, and maps failures
 * to integer result codes. The static uploading flag reports state to isUploading and also acts as
 * a cancel signal: interruptUploading and insertToUploadQueue clear it, which stops the byte loop
 * of the upload in progress.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.asynctask.UploadFileTask;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.ExceedFileNameException;
import tw.org.taltalix.cssi.cosa.lib.exception.FolderAlreadyExistException;
import tw.org.taltalix.cssi.cosa.lib.exception.FunctionPermissionException;
import tw.org.taltalix.cssi.cosa.lib.exception.HttpServiceDownException;
import tw.org.taltalix.cssi.cosa.lib.exception.LicenseExpireException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.exception.UploadExceedQuotaException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.AccountOperation;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.service.SyncService;


/**
 * Holds only static state, so every caller in the process shares one queue and one uploading flag.
 */
public class UploadUtility {

	/**
	 * Result codes returned by uploadFile and switched on by the queue loop; several equal the
	 * server status that leads to them, such as 909 for an over-quota reply.
	 */
	static final int UPLOAD_RESULT_SUCCESS = 0;
	static final int UPLOAD_RESULT_SOCKET_CLOSE_FAIL = 100;
	static final int UPLOAD_RESULT_CONNECTION_FAIL = 101;
	static final int UPLOAD_RESULT_CANCEL_FAIL = 111;
	static final int UPLOAD_RESULT_IO_FAIL = 110;
	static final int UPLOAD_RESULT_FOLDER_ALREADY_EXIST_FAIL = 120;
	static final int UPLOAD_RESULT_FUNCTION_PREMISSION_FAIL = 999;
	static final int UPLOAD_RESULT_FORMAT_FAIL = 121;
	static final int UPLOAD_RESULT_NO_SERVICE_FAIL_404 = 404;
	static final int UPLOAD_RESULT_REMOTE_FILE_NOT_EXIST_FAIL=124;
	static final int UPLOAD_RESULT_TICKET_FAIL=127;
	
	static final int UPLOAD_RESULT_UNKNOWN_FAIL_500 = 500;
	static final int UPLOAD_RESULT_EXCEED_QUOTA_FAIL_909 = 909;
	static final int UPLOAD_RESULT_EXCEED_GATEWAY_QUOTA_FAIL_910 = 910;
	static final int UPLOAD_RESULT_EXCEED_FILENAME_FAIL_911 = 911;

	
	/**
	 * Set to true when uploadFile starts and cleared on its exit paths; clearing it from another
	 * thread ends the byte-copy loop at its next check, and uploadFilesSync reads it to decide
	 * whether to start draining the queue.
	 */
	private static boolean uploading = false;

	/**
	 * Pending nodes shared across threads; changes to it are made inside synchronized
	 * (uploadQueue) blocks, a lock separate from the class lock held by the synchronized static
	 * methods.
	 */
	private static ArrayList<FileNode> uploadQueue = new ArrayList<FileNode>();

	public static int OPERATION_COPY = 0;
	public static int OPERATION_MOVE = 1;
	public static int OPERATION_RENAME = 2;

	/**
	 * Number of extra attempts the queue loop makes after a first result of UPLOAD_RESULT_IO_FAIL
	 * or UPLOAD_RESULT_UNKNOWN_FAIL_500.
	 */
	public static int MAX_TRY_TIMES = 2;
	public static Object syncMark = new Object();

	/**
	 * Hands the list to an UploadFileTask and returns at once; the loop before it only logs
	 * whether each node carries its own callback and changes nothing.
	 */
	public static void uploadFilesAsync(Context ctx, ArrayList<FileNode> files,
			UploadCallBack callback) {

		for (int i = 0; i < files.size(); i++) {
			FileNode tempFileNode = files.get(i);

			if (tempFileNode.getUploadCallBack() != null) {
				LogUtility
						.debug("UploadUtility", "uploadFilesAsync", "node:"
								+ tempFileNode.getUuid() + " has callback");
			} else {
				LogUtility.debug("UploadUtility", "uploadFilesAsync",
						"node:" + tempFileNode.getUuid() + " has no callback");
			}
		}

		UploadFileTask task = new UploadFileTask(ctx, files, callback);

		task.execute();
	}


	/**
	 * Cancels the running upload by clearing the flag the byte loop checks, and empties the queue
	 * under its lock, so once the current node is removed the drain loop in uploadFilesSync finds
	 * nothing left and stops.
	 */
	public static void interruptUploading() {
		uploading = false;
		PowerUtility.release();
		synchronized (uploadQueue) {
			uploadQueue.clear();
		}
	}

	/**
	 * Puts the node at index 0 and clears the uploading flag, which stops any upload in progress
	 * at its next chunk; because the drain loop takes nodes from the end, the inserted node is
	 * reached after those already queued.
	 */
	public static void insertToUploadQueue(FileNode node) {
		uploading = false;
		synchronized (uploadQueue) {
			uploadQueue.add(0, node);
		}
		PowerUtility.release();
	}

	/**
	 * Uploads one node and returns one of the UPLOAD_RESULT codes; holding the class lock, it
	 * never runs alongside another uploadFile or a queue drain on another thread. Exceptions
	 * become codes in the catch blocks below, and the finally block reports completion to both the
	 * callback argument and the node's own callback, even on the early cancel and 500 returns.
	 */
	private synchronized static int uploadFile(Context context, FileNode node,
			UploadCallBack callback, String time, long sizeCurrent) {
		int status = UPLOAD_RESULT_SUCCESS;
		try {
			if (node.getUploadCallBack() != null) {
				LogUtility.debug("UploadUtility", "uploadFile",
						"node:" + node.getUuid() + " has callback");
			} else {
				LogUtility.debug("UploadUtility", "uploadFile",
						"node:" + node.getUuid() + " has no callback");
			}

			// Set before any network work so isUploading reports true during the pre-check too,
			// and so a clear from another thread can be seen by the byte loop.
			uploading = true;
			// Resolves the remote folder matching the node's relative path; its uuid is the parent
			// used by the pre-check, the upload URL and folder creation.
			FileNode importFolderNode = FileManager
					.checkFolderByRelativePath(node);
			String parentUuid = importFolderNode.getUuid();

			// Skipped when the platform id is "4"; otherwise the server is asked whether a file of
			// this size and name may go into the parent before any bytes are sent.
			if (!CosaUtility.getPlatformId().equals("4")) {
				try {
					Bundle webCheckUploadFile = FileOperation
							.checkUploadFile(parentUuid, node
									.getSize(), node.getName(),
									AccountManager.getTicket());
					// Status 908 raises LicenseExpireException, 909 and 910 both raise
					// UploadExceedQuotaException and so end as
					// UPLOAD_RESULT_EXCEED_QUOTA_FAIL_909, and 911 raises ExceedFileNameException;
					// any other status lets the upload go on.
					if (webCheckUploadFile
							.getInt("statuscode") == 908) {
						throw new LicenseExpireException();
					} else if (webCheckUploadFile
							.getInt("statuscode") == 909) {
						throw new UploadExceedQuotaException();
					} else if (webCheckUploadFile
							.getInt("statuscode") == 911) {
						throw new ExceedFileNameException();
					}else if(webCheckUploadFile
							.getInt("statuscode") == 910){
						throw new UploadExceedQuotaException();
					}
				} catch (FunctionPermissionException e) {
					e.printStackTrace();
				}
			}

			if (node.getType() == FileNode.TYPE_FILE) {
				LogUtility.debug(
						"UploadUtility",
						"uploadFile",
						"上傳檔案:"
								+ node.getPath() + ":" + node.getName()
								+ ",sync:" + node.getSync() + ",uuid:"
								+ node.getUuid() + ",parentuuid:"
								+ node.getParentUuid());
				// Multipart framing pieces; the boundary named in the Content-Type header set
				// below must match the one written into the body.
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "boundary";

				// Each read and write moves at most 1,024,000 bytes, so a 2,500,000-byte file goes
				// out in chunks of 1,024,000, 1,024,000 and 452,000.
				long maxBufferSize = 1024000L;

				boolean root = false;
				String targetUrl;
				// An empty relative folder path marks a file at the root; only the getUploadTarget
				// URL form takes this flag.
				if (node.getRelativeFolderPath().equals("")) {
					root = true;
				}
				LogUtility.debug("UploadUtility", "targetUrl", "value id:"
						+ CosaUtility.getPlatformId());
				LogUtility.debug("UploadUtility",
						"targetUrl",
						"value:"
								+ CosaUtility.getPlatformId().equals("4"));
				
				// Platform id "4" uses the RESTful upload URL and "2" the plain upload URL, both
				// built from the parent uuid and ticket; any other id uses getUploadTarget, which
				// also takes the user name, file name and root flag.
				if (CosaUtility.getPlatformId().equals("2")
						|| CosaUtility.getPlatformId().equals("4")) {

					if (CosaUtility.getPlatformId().equals("4")) {
						targetUrl = FileOperation.getRestfulUploadUrl(
								parentUuid, AccountManager.getTicket());
					} else {
						targetUrl = FileOperation.getUploadUrl(parentUuid,
								AccountManager.getTicket());

					}

				} else {
					targetUrl = FileOperation.getUploadTarget(AccountManager
							.getUserName(), parentUuid, node.getName(), root,
							AccountManager.getTicket());

				}

				LogUtility.debug("UploadUtility", "targetUrl",
						"(" + CosaUtility.getPlatformId() + ")" + targetUrl);

				// A start notice is shown before connecting; cancel, failure or completion later
				// posts a staying notice keyed by a uuid.
				String message = StringUtility
						.getNormalMessage("UPLOAD_FILE_NOTIFICATION_START_NORMAL");
				String content = node.getName();
				LogUtility.debug("UploadUtility", "uploadFile",
						"uploadStartNormalMessage:" + message);
				NotificationUtility.quickCancelNotification(context,
						SyncService.getAppIcon(), message, content);
				LogUtility.debug("UploadUtility", "uploadFile", "url:"
						+ targetUrl);

				String absolutePath = node.getAbsolutePath();
				LogUtility.debug("UploadUtility", "uploadFile",
						"AbsolutePath:" + absolutePath);
				File file = new File(absolutePath);
				FileInputStream fileInputStream = new FileInputStream(file);

				// The target is appended to the base address from NetworkUtility; if the result is
				// not an HTTPS URL the cast below throws ClassCastException, which ends as
				// UPLOAD_RESULT_UNKNOWN_FAIL_500.
				URL url = new URL(NetworkUtility.getUrl() + targetUrl);

				HttpsURLConnection connection = (HttpsURLConnection) url
						.openConnection();
				connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory
						.getDefault());

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				// Chunked streaming makes the connection send the body as it is written instead of
				// buffering the whole file in memory.
				connection.setChunkedStreamingMode(1024);

				connection.setRequestMethod("POST");

				connection.setRequestProperty("Accept-Encoding",
						"gzip,deflate,sdch");
				connection.setRequestProperty("Connection", "Keep-Alive");

				// Re-decodes the name's bytes as ISO-8859-1 so each byte becomes one char;
				// writeBytes later writes the low byte of each char, which puts the original bytes
				// on the wire and makes String.length equal the byte count used in the length sum.
				String fileName = new String(file.getName().getBytes(),
						"ISO-8859-1");

				// Mirrors the body written below: twoHyphens appears 4 times (three boundary lines
				// plus the closing suffix), boundary 3 times and end 9 times, giving 2*4 + 8*3 +
				// 2*9 = 50 framing bytes. For a 1,000-byte file that is 1,050 before the three
				// header lines and the model name are added.
				long length = twoHyphens.length()
						* 4
						+ boundary.length()
						* 3
						+ end.length()
						* 9
						+ file.length()
						+ new String(
								"Content-Disposition: form-data; name=\"file\";filename=\""
										+ fileName + "\"").length()
						+ new String("Content-Type: application/octet-stream")
								.length()
						+ new String(
								"Content-Disposition: form-data; name=\"uploadFileDesc\"")
								.length()
						+ new String(Build.MODEL).length();

				LogUtility.debug("UploadUtility", "uploadFile", "size:"
						+ length);

				connection.setRequestProperty("Content-Length",
						String.valueOf(length));
				connection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				// getOutputStream opens the connection; the parts then go out in order: opening
				// boundary, file part headers, blank line, content, then the uploadFileDesc part
				// holding Build.MODEL and the closing boundary.
				DataOutputStream dataOutputStream = new DataOutputStream(
						connection.getOutputStream());

				outputConnection(dataOutputStream, twoHyphens + boundary);
				outputConnection(dataOutputStream, end);
				outputConnection(dataOutputStream,
						"Content-Disposition: form-data; name=\"file\";filename=\""
								+ fileName + "\"");
				LogUtility.debug("UploadUtility", "uploadFile", "fileName:"
						+ new String(file.getName().getBytes(), "UTF-8"));
				outputConnection(dataOutputStream, end);
				outputConnection(dataOutputStream,
						"Content-Type: application/octet-stream");
				outputConnection(dataOutputStream, end);
				outputConnection(dataOutputStream, end);

				// Counts what is still to send and drives both the next read size and the progress
				// figure.
				long bytesAvailable = file.length();
				LogUtility.debug("UploadUtility", "uploadFile", "file size:"
						+ bytesAvailable);
				long bufferSize = Math.min(bytesAvailable, maxBufferSize);
				byte[] buffer = new byte[(int) bufferSize];
				long bytesRead = fileInputStream.read(buffer, 0, (int) bufferSize);
				// Stops when a read returns 0 or -1 or when another thread clears uploading; once
				// bytesAvailable reaches 0 the next read asks for 0 bytes, returns 0 and ends the
				// loop. A zero-length file never enters it.
				while (bytesRead > 0 && uploading) {
					outputConnection(dataOutputStream, buffer, (int) bufferSize);
					bytesAvailable -= bytesRead;
					LogUtility.debug("UploadUtility", "uploadFile",
							"bytesAvailable:" + bytesAvailable);
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream
							.read(buffer, 0, (int) bufferSize);

					// Percent of node.getSize() already sent, in long arithmetic: for a size of
					// 2,048,000, after the first 1,024,000-byte chunk bytesAvailable is 1,024,000
					// and progress is (2,048,000 - 1,024,000) * 100 / 2,048,000 = 50.
					int progress = (int) ((node.getSize() - bytesAvailable)
							* 100 / node.getSize());

					// Progress goes to the callback passed in and to the node's own callback, each
					// only when set.
					if (callback != null)
						callback.setProgress(progress);
					if (node.getUploadCallBack() != null) {
						LogUtility.debug("UploadUtility", "UploadFile", "node:"
								+ progress);
						node.getUploadCallBack().setProgress(progress);
					}

				}

				// upload was interrupted while sending the file content
				if (!uploading) {
					String failMessage = StringUtility
							.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
					failMessage = failMessage.replace("{filename}", node
							.getName());
					String failContent = node.getName();

					NotificationUtility.quickStayNotification(context,
							SyncService.getAppIcon(), failMessage, failContent,
							node.getUuid());

					// Returning here still runs the finally block, so both callbacks receive
					// complete for a cancelled upload; the queue loop does not retry this code.
					return UPLOAD_RESULT_CANCEL_FAIL;
				}
				// The uploadFileDesc part follows the content; its bytes are counted in the length
				// computed above, so a change here needs the same change there.
				outputConnection(dataOutputStream, end);

				outputConnection(dataOutputStream, twoHyphens + boundary);

				outputConnection(dataOutputStream, end);
				outputConnection(dataOutputStream,
						"Content-Disposition: form-data; name=\"uploadFileDesc\"");


				outputConnection(dataOutputStream, end);
				outputConnection(dataOutputStream, end);
				outputConnection(dataOutputStream, Build.MODEL);


				outputConnection(dataOutputStream, end);
				outputConnection(dataOutputStream, twoHyphens + boundary
						+ twoHyphens);

				LogUtility.debug("UploadUtility", "uploadFile",
						"transfer complete");

				// Closing the request stream finishes the body; getResponseCode below then waits
				// for the server reply.
				fileInputStream.close();
				dataOutputStream.flush();
				dataOutputStream.close();
				int size = connection.getContentLength();
				
				
				// Taken before parsing because the database update below uses the local node's
				// hashcode as its key.
				String hashcode = String.valueOf(node.getHashcode());
				int respCode = connection.getResponseCode();
				LogUtility.debug("UploadUtility", "uploadFile",
						"upload code:" + respCode);
				LogUtility.debug("UploadUtility", "uploadFile",
						"returnLength:" + size);
				String respMessage = connection.getResponseMessage();
				LogUtility.debug("UploadUtility", "uploadFile",
						"upload message:" + respMessage);

				// 909 and 910 end as the quota code, 911 as the file name code, and 500 returns at
				// once so the queue loop can retry it. Other codes fall through to reading the
				// body, where getInputStream throws IOException for statuses of 400 and above,
				// giving UPLOAD_RESULT_IO_FAIL.
				if (respCode == 909) {
					throw new UploadExceedQuotaException();
				} else if (respCode == 911) {
					throw new ExceedFileNameException();
				} else if(respCode == 910){
					throw new UploadExceedQuotaException();
				}else if(respCode == 500){
					return UPLOAD_RESULT_UNKNOWN_FAIL_500;
				}

				LogUtility.debug("UploadUtility", "upload", "[StATUS_CODE]:"
						+ respCode);
				
				InputStream reponse = connection.getInputStream();

				// The length is -1 when the server gives none, so the body is read to its end.
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				int count;
				while ((count = reponse.read(chunk)) != -1) {
					buf.write(chunk, 0, count);
				}

				reponse.close();

				// The body is decoded as UTF-8 and must be a JSON object holding uuid, name,
				// modified, description, url, size, path and owner; a missing field raises
				// JSONException, giving UPLOAD_RESULT_FORMAT_FAIL.
				String result = new String(buf.toByteArray(), "UTF-8");
				
				
				LogUtility.debug("UploadUtility", "upload", "new response:"
						+ result);
				JSONObject res = new JSONObject(result);

				String uuid = res.getString("uuid");
				String name = res.getString("name");
				String modified = res.getString("modified");
				String description = res.getString("description");
				String fileUrl = res.getString("url");
				String fileSize = res.getString("size");
				String path = res.getString("path");
				String owner = res.getString("owner");
				// The reply becomes a fresh node under the server-assigned uuid; parent, relative
				// path and favorite come from the local node, the local timestamp from the file,
				// and the sync state is set to STATE_F.
				FileNode newNode = new FileNode(uuid);
				newNode.setName(name);
				newNode.setModified(modified);
				newNode.setLocalTimestamp(file.lastModified());
				newNode.setDescription(description);
				newNode.setUrl(fileUrl);
				newNode.setSize(fileSize);
				newNode.setPath(path);
				newNode.setOwner(owner);

				newNode.setParentUuid(node.getParentUuid());
				newNode.setSync(FileNode.STATE_F);

				newNode.setRelativeFolderPath(node.getRelativeFolderPath());
				newNode.setFavorite(node.getFavorite());

				
				
				// The old row is addressed by the local node's hashcode and given the new node's
				// data, then replaceFileNode stores the new node.
				FileDatabaseManager.updateSyncFileNodeByUuid(hashcode, newNode);

				LogUtility.debug(
						"UploadUtility",
						"uploadFile",
						"原來上傳檔案:"
								+ node.getUuid() + node.getPath() + ":"
								+ node.getName() + ",sync:" + node.getSync()
								+ ",parent:" + node.getParentUuid());
				
				FileDatabaseManager.replaceFileNode(newNode);

				LogUtility.debug(
						"UploadUtility",
						"uploadFile",
						"更新上傳檔案:"
								+ newNode.getUuid() + newNode.getPath() + ":"
								+ newNode.getName() + ",sync:"
								+ newNode.getSync() + ",parent:"
								+ newNode.getParentUuid());

				
				// Fetched back only so the log shows what the database now holds.
				FileNode nodetest = FileDatabaseManager.getFileNodeByUuid(newNode.getUuid());
				LogUtility.debug("UploadUtility", "uploadFile",
						"取回上傳檔案:" + nodetest.getUuid() + nodetest.getPath() + ":"
						+ nodetest.getName() + ",sync:" + nodetest.getSync()
						+ ",parent:" + nodetest.getParentUuid());
				
				String completeMessage = StringUtility
						.getNormalMessage("UPLOAD_FILE_COMPLETE_NORMAL");
				completeMessage = completeMessage.replace("{filename}", name);
				NotificationUtility.quickStayNotification(context,
						SyncService.getAppIcon(), completeMessage, name, uuid);
			}
			else if (node.getType() == FileNode.TYPE_FOLDER) {
				LogUtility.debug(
						"UploadUtility",
						"uploadFile",
						"上傳資料夾:" + node.getPath() + ":"
								+ node.getName() + ",sync:" + node.getSync()
								+ ",parentuuid:" + node.getUuid());

				String ticket = AccountManager.getTicket();
				// A folder is created on the server in the resolved parent with the node's uuid
				// passed as the name argument; nothing is streamed, and the notice uses the name
				// the server returns.
				String folderName = node.getUuid();
				FileNode folderNode = FileOperation.webCreateFolder(parentUuid,
						folderName, ticket);

						
				String message = StringUtility.getNormalMessage("UPLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL");
				message = message.replace("{filename}", folderNode.getName());
				String content = folderNode.getName();
		
				NotificationUtility.quickStayNotification(context,
						SyncService.getAppIcon(), message, content, folderNode
								.getUuid());
			}
			// Quota is refreshed after each successful node so the queue loop's next quota test
			// sees the new usage; a failed refresh is only printed and does not change the result.
			uploading = false;

			try {
				updateQuota(AccountManager.getUserName());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (UploadExceedQuotaException e) {
			// Quota failures from the pre-check and from a 909 or 910 reply all land here.
			status = UPLOAD_RESULT_EXCEED_QUOTA_FAIL_909;
			e.printStackTrace();

			LogUtility.debug("UploadUtility", "UploadFile",
					"[Exception]UploadExceedQuotaException error");
			uploading = false;
		} catch (FolderAlreadyExistException e) {
			status = UPLOAD_RESULT_FOLDER_ALREADY_EXIST_FAIL;
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile",
					"[Exception]FolderAlreadyExistException error");
			uploading = false;
		} catch (ConnectException e) {
			// ConnectException, ConnectionFailException, HttpServiceDownException,
			// NoHttpResponseException and NetworkHardwareFailException all give
			// UPLOAD_RESULT_CONNECTION_FAIL, which the queue loop does not retry; each posts a
			// notice naming relativePath/name, or "/name" when the relative path is empty.
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile",
					"ConnectionFailException error");

			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
					+ node.getName();
			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			status = UPLOAD_RESULT_CONNECTION_FAIL;

			uploading = false;
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile",
					"ConnectionFailException error");

			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
					+ node.getName();
			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			status = UPLOAD_RESULT_CONNECTION_FAIL;

			uploading = false;
		} catch (HttpServiceDownException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile",
					"HttpServiceDownException error");

			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
					+ node.getName();
			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			status = UPLOAD_RESULT_CONNECTION_FAIL;

			uploading = false;
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile",
					"NoHttpResponseException error");

			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
					+ node.getName();
			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			status = UPLOAD_RESULT_CONNECTION_FAIL;

			uploading = false;
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "JSONException error");

			// JSON and parse errors both give UPLOAD_RESULT_FORMAT_FAIL without any notification.
			status = UPLOAD_RESULT_FORMAT_FAIL;

			uploading = false;
		} catch (ParseException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "ParseException error");

			status = UPLOAD_RESULT_FORMAT_FAIL;

			uploading = false;
		} catch (SocketException e) {
			// This catch must stay ahead of the IOException one, since SocketException is a
			// subclass of it; ConnectException, also a SocketException, is caught earlier and
			// keeps the connection code instead of this socket code.
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "IOException error");

			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
					+ node.getName();


			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			status = UPLOAD_RESULT_SOCKET_CLOSE_FAIL;

			uploading = false;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "IOException error");

			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"+ node.getName();

			LogUtility.debug("UploadUtility", "UploadFile", "[IOException]error:" + failMessage);

			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			// Besides 500, this is the only code the queue loop retries.
			status = UPLOAD_RESULT_IO_FAIL;

			uploading = false;

		} catch (RemoteFileNotFoundException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "RemoteFileNotFoundException error");
			String failMessage = StringUtility
				.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
				.getRelativeFolderPath()
				+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
				+ node.getName();
			
			LogUtility.debug("UploadUtility", "UploadFile", "[IOException]error:" + failMessage);
			NotificationUtility.quickStayNotification(context,
				SyncService.getAppIcon(), failMessage, failContent, node
						.getUuid());
			status = UPLOAD_RESULT_REMOTE_FILE_NOT_EXIST_FAIL;
			uploading = false;
		
		} catch (TicketErrorException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "TicketErrorException error");
			// A ticket error shows the exception text in both title and content instead of the
			// file name.
			String failMessage=StringUtility.getExceptionMessage("TICKET_ERROR_EXCEPTION");
			NotificationUtility.quickStayNotification(context,
				SyncService.getAppIcon(), failMessage, failMessage, node
						.getUuid());
			e.printStackTrace();
			status = UPLOAD_RESULT_TICKET_FAIL;
			uploading = false;
		} catch (ExceedFileNameException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "ExceedFileNameException error");
			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
					+ node.getName();

			LogUtility.debug("UploadUtility", "UploadFile", "[IOException]error:" + failMessage);

			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			status = UPLOAD_RESULT_EXCEED_FILENAME_FAIL_911;

			uploading = false;
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			LogUtility.debug("UploadUtility", "UploadFile", "NetworkHardwareFailException error");

			String failMessage = StringUtility
					.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			failMessage = failMessage.replace("{filename}", node
					.getRelativeFolderPath()
					+ "/" + node.getName());
			String failContent = node.getRelativeFolderPath() + "/"
					+ node.getName();

			LogUtility.debug("UploadUtility", "UploadFile", "[IOException]error:" + failMessage);

			NotificationUtility.quickStayNotification(context,
					SyncService.getAppIcon(), failMessage, failContent, node
							.getUuid());

			status = UPLOAD_RESULT_CONNECTION_FAIL;

			uploading = false;
		} catch (Exception e) {
			// Anything not caught above, runtime exceptions included, becomes 500, which the queue
			// loop retries.
			status = UPLOAD_RESULT_UNKNOWN_FAIL_500;
			e.printStackTrace();
			uploading = false;
		} finally {
			// Runs on every exit, including the cancel and 500 returns, so callers waiting on
			// complete are always told.
			if (callback != null)
				callback.complete(node);
			if (node.getUploadCallBack() != null) {
				node.getUploadCallBack().complete(node);
			}

			// Cleared again here so every path, early returns included, leaves the flag false.
			uploading = false;
		}

		return status;
	}

	/**
	 * Adds the nodes to the queue, skipping any whose file path is already queued, including a
	 * path repeated within files: with /a and /b queued, files [/b, /c, /c] adds /c once. Each
	 * node must have a non-null getFile(). Draining starts here unless an upload is already
	 * running.
	 */
	public static void uploadFilesSync(Context mainContext,
			ArrayList<FileNode> files, UploadCallBack callback) {
		LogUtility.debug("UploadUtility", "uploadFilesSync", "start upload "
				+ files.size() + " files, uploadQueue.size():"
				+ uploadQueue.size());
		synchronized (uploadQueue) {
			for (int uploadFilesIndex = 0; uploadFilesIndex < files.size(); uploadFilesIndex++) {
				FileNode unUploadFile = files.get(uploadFilesIndex);
				boolean flagDuplicateUploadList = false;
				for (int listIndex = 0; listIndex < uploadQueue.size(); listIndex++) {
					FileNode uploadedFile = uploadQueue.get(listIndex);
					LogUtility
							.debug("UploadUtility", "uploadFilesSync",
									unUploadFile.getFile().getAbsolutePath()
											+ "<=>"
											+ uploadedFile.getFile()
													.getAbsolutePath());
					if (unUploadFile
							.getFile()
							.getAbsolutePath()
							.equals(uploadedFile.getFile().getAbsolutePath())) {
						flagDuplicateUploadList = true;
						break;
					}
				}
				if (!flagDuplicateUploadList) {
					uploadQueue.add(unUploadFile);
				}
			}
		}

		// This check is outside the queue lock; a drain already running still reaches the new
		// entries because it rereads the queue size on each pass.
		if (uploading) {
			LogUtility.debug("UploadUtility", "uploadFilesSync",
					"正在上傳中");
			return;
		} else {
			for (int i = 0; i < files.size(); i++) {
				FileNode tempFileNode = files.get(i);

				if (tempFileNode.getUploadCallBack() != null) {
					LogUtility.debug("UploadUtility", "uploadFilesSync", "node:"
							+ tempFileNode.getUuid() + " has callback");
				} else {
					LogUtility.debug("UploadUtility", "uploadFilesSync", "node:"
							+ tempFileNode.getUuid() + " has no callback");
				}
			}

			uploadFilesSync(mainContext, callback);
		}

	}

	/**
	 * Drains uploadQueue one node at a time from its end, uploading nodes that pass the quota
	 * test, acting on result codes and removing each node after its attempt whatever the outcome.
	 * Holding the class lock, a second call waits until the first drain ends.
	 */
	public synchronized static void uploadFilesSync(Context mainContext,
			UploadCallBack callback) {
		LogUtility.debug("UploadUtility", "uploadFilesSync", "start upload "
				+ uploadQueue.size() + " files");
		FileNode node;

		// Refreshes quota once before the loop; the test below reads AccountManager again for
		// every node, so it also sees updates made by updateQuota after each upload.
		AccountManager.updateQuota();

		long current = AccountManager.getSizeCurrent();
		long quota = AccountManager.getQuota();

		// Always takes the last node, as nodes may be added or the queue cleared meanwhile.
		for (int listIndex = uploadQueue.size() - 1; listIndex >= 0; listIndex = uploadQueue.size() - 1) {
			synchronized (uploadQueue) {
				// Guards against the queue having shrunk, for example through interruptUploading,
				// between the size read in the loop header and taking the lock.
				if (listIndex >= uploadQueue.size())
					break;
				node = uploadQueue.get(listIndex);
			}

			LogUtility.debug("UploadUtility", "uploadFilesSync",
							"sync file index " + listIndex);

			if (node.getUploadCallBack() != null) {
				LogUtility.debug("UploadUtility", "uploadFilesSync 2",
						"node:" + node.getUuid() + " has callback");
			} else {
				LogUtility.debug("UploadUtility", "uploadFilesSync 2",
						"node:" + node.getUuid() + " has no callback");
			}

			LogUtility.debug("UploadUtility", "uploadFilesSync",
					node.getName() + "overview:" + node.getOverwrite()
							+ ",current" + AccountManager.getSizeCurrent()
							+ "["
							+ (node.getOverwrite() == 0
									&& (AccountManager.getSizeCurrent() + node.getSize() < AccountManager.getQuota()))
							+ "]");
			// Overwrite 1 skips the quota test; overwrite 0 needs usage plus node size to stay
			// strictly below quota, so with quota 1,000 and usage 900 a 99-byte node goes ahead
			// and a 100-byte node does not. Any other overwrite value takes the over-quota branch.
			if (node.getOverwrite() == 1
					|| (node.getOverwrite() == 0 && (AccountManager
							.getSizeCurrent() + node.getSize() < AccountManager.getQuota()))) {
				LogUtility.debug("UploadUtility", "uploadFilesSync",
						node.getName() + "overview:" + node.getOverwrite()
								+ ",current" + AccountManager.getSizeCurrent()
								+ "["
								+ (node.getOverwrite() == 0
										&& (AccountManager.getSizeCurrent() + node.getSize() < AccountManager.getQuota()))
								+ "]");
				// Shared by the two retry loops, only one of which runs for a given node.
				int counter = 0;
				int result = uploadFile(mainContext, node, callback,
						"uploadFilesSync", AccountManager.getSizeCurrent());
				LogUtility.debug("UploadUtility", "uploadFilesSync",
						"sync file return  " + result);
				switch (result) {
				case UPLOAD_RESULT_IO_FAIL:
					// retry while the upload keeps failing with an I/O error
					for (int tryResult = UPLOAD_RESULT_IO_FAIL; counter < MAX_TRY_TIMES
							&& tryResult == UPLOAD_RESULT_IO_FAIL; counter++) {
						// tryResult starts at IO_FAIL, so at least one retry runs; retries stop on
						// any other code or after MAX_TRY_TIMES tries, so with MAX_TRY_TIMES 2 a
						// node gets at most three uploadFile calls. The final code is not acted
						// on.
						tryResult = uploadFile(mainContext, node, callback,
								"uploadFilesSync", AccountManager
										.getSizeCurrent());
					}
					break;
				case UPLOAD_RESULT_FOLDER_ALREADY_EXIST_FAIL:
					String content2 = StringUtility
							.getExceptionMessage("FOLDER_ALREADY_EXIST_EXCEPTION");
					NotificationUtility.quickStayNotification(mainContext,
							SyncService.getAppIcon(), content2, content2, node
								.getUuid());
					break;
				case UPLOAD_RESULT_NO_SERVICE_FAIL_404:
					String content5 = StringUtility
							.getNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
					NotificationUtility.quickStayNotification(mainContext,
							SyncService.getAppIcon(), content5, content5, node
								.getUuid());
					break;
				// A 500 result gets the same retry, and again only IO_FAIL results keep it going;
				// a second 500 ends it.
				case UPLOAD_RESULT_UNKNOWN_FAIL_500:
					for (int tryResult = UPLOAD_RESULT_IO_FAIL; counter < MAX_TRY_TIMES
							&& tryResult == UPLOAD_RESULT_IO_FAIL; counter++) {
						tryResult = uploadFile(mainContext, node, callback,
								"uploadFilesSync", AccountManager
										.getSizeCurrent());
					}
					break;
				// Quota results post a notice and broadcast MESSAGE_UPLOAD_EXCEED_QUOTA_WARNING;
				// the node is still removed below, so this drain does not try it again.
				case UPLOAD_RESULT_EXCEED_QUOTA_FAIL_909:
					String content = StringUtility
							.getExceptionMessage("UPLOAD_EXCEED_QUOTA_EXCEPTION");
					NotificationUtility.quickStayNotification(mainContext,
							SyncService.getAppIcon(), content, content, node
									.getUuid());

					CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_EXCEED_QUOTA_WARNING);

					break;
				case UPLOAD_RESULT_EXCEED_GATEWAY_QUOTA_FAIL_910:
					String content_910 = StringUtility
							.getExceptionMessage("UPLOAD_EXCEED_QUOTA_EXCEPTION");
					NotificationUtility.quickStayNotification(mainContext,
							SyncService.getAppIcon(), content_910, content_910, node
									.getUuid());

					CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_EXCEED_QUOTA_WARNING);

					break;
				case UPLOAD_RESULT_EXCEED_FILENAME_FAIL_911:
					String content6 = StringUtility
							.getExceptionMessage("EXCEED_FILE_NAME_EXCEPTION");
					NotificationUtility.quickStayNotification(mainContext,
							SyncService.getAppIcon(), content6, content6, node
							.getUuid());

					break;
				default:
					break;
				}
			} else {
				// Nodes failing the quota test are not sent; the user is told, the warning is
				// broadcast, and the node is removed like the others.
				String content = StringUtility
						.getExceptionMessage("UPLOAD_EXCEED_QUOTA_EXCEPTION");
				NotificationUtility.quickStayNotification(mainContext,
						SyncService.getAppIcon(), content, node.getName(), node
								.getUuid());

				CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_EXCEED_QUOTA_WARNING);
			}

			synchronized (uploadQueue) {
				// Removal is by equals, not by index, because other threads may have inserted at
				// index 0 or cleared the queue during the upload; if it was cleared, nothing is
				// removed and the loop ends.
				uploadQueue.remove(node);
			}
		}

	}

	/**
	 * Compares the node's size with the remainder last stored by updateQuota.
	 */
	public static boolean isExceedQuota(FileNode node) {
		return isExceedQuota(node.getSize());
	}

	/**
	 * Fetches quota and usage for the user and stores both plus their difference in
	 * AccountManager: quota 1,000 and sizeCurrent 900 give a remainder of 100. Reading statuscode
	 * has no effect beyond raising JSONException when the field is absent or not a number.
	 */
	public static void updateQuota(String user_id)
			throws ConnectionFailException, JSONException,
			TicketErrorException, FunctionPermissionException, IOException,NetworkHardwareFailException {
		JSONObject jsonObj = AccountOperation.getQuota(user_id, AccountManager
				.getTicket());
		

		long quota = jsonObj.getLong("quota");
		long sizeCurrent = jsonObj.getLong("sizeCurrent");
		jsonObj.getInt("statuscode");
		AccountManager.setQuota(quota);
		AccountManager.setSizeCurrent(sizeCurrent);
		AccountManager.setRemainderQuota(quota - sizeCurrent);
		

	}

	/**
	 * True only when size is strictly above the stored remainder: with a remainder of 100, size
	 * 100 returns false and 101 true. The remainder changes only when updateQuota runs.
	 */
	public static boolean isExceedQuota(long size) {

		long remainderQuota = AccountManager.getRemainderQuota();
		LogUtility.debug("UploadUtility", "isExceedQuota", "file size:" + size
				+ ",remainderQuota:" + remainderQuota);
		
		return size > remainderQuota;
	}

	/**
	 * Flushes what was written before, then writes each char of buf as its low byte, so only chars
	 * up to 255 keep their value; the filename is prepared for this above.
	 */
	private static void outputConnection(DataOutputStream dataoutputstream,
			String buf) throws IOException {
		dataoutputstream.flush();
		dataoutputstream.writeBytes(buf);

	}

	/**
	 * Flushes, then writes the first length bytes of buf.
	 */
	private static void outputConnection(DataOutputStream dataoutputstream,
			byte[] buf, int length) throws IOException {
		dataoutputstream.flush();
		dataoutputstream.write(buf, 0, length);
	}

	/**
	 * Builds a node from an upload reply as uploadFile does and stores it keyed by the old node's
	 * hashcode and the new uuid, but sets no parent uuid or sync state; node.getFile() must not be
	 * null.
	 */
	public static FileNode parseUploadedQuery(String responseContent,
			FileNode node) throws JSONException, ParseException {
		JSONObject res = new JSONObject(responseContent);
		String hashcode = String.valueOf(node.getHashcode());
		String uuid = res.getString("uuid");
		String name = res.getString("name");
		String modified = res.getString("modified");
		String description = res.getString("description");
		String url = res.getString("url");
		String size = res.getString("size");
		String path = res.getString("path");
		String owner = res.getString("owner");
		FileNode newNode = new FileNode(uuid);
		newNode.setName(name);
		newNode.setModified(modified);
		newNode.setLocalTimestamp(node.getFile().lastModified());
		newNode.setDescription(description);
		newNode.setUrl(url);
		newNode.setSize(size);
		newNode.setPath(path);
		newNode.setOwner(owner);


		newNode.setRelativeFolderPath(node.getRelativeFolderPath());
		newNode.setFavorite(node.getFavorite());

		FileDatabaseManager.updateSyncFileNodeByUuid(hashcode, newNode);
		FileDatabaseManager.replaceFileNode(newNode);

		return newNode;
	}

	/**
	 * Reads the shared flag without locking, so the answer can change right after it is returned.
	 */
	public static boolean isUploading() {
		return uploading;
	}

	/**
	 * Posts the failure notice the catch blocks build inline, with the message found under
	 * failMessageKey and {filename} replaced by relativePath/name, for example photos/a.jpg.
	 */
	public static void sendUploadNotification(Context context,
			String failMessageKey, FileNode node) {

		String failMessage = StringUtility
				.getNormalMessage(failMessageKey);
		failMessage = failMessage.replace("{filename}", node
				.getRelativeFolderPath()
				+ "/" + node.getName());
		String failContent = node.getRelativeFolderPath() + "/"
				+ node.getName();

		LogUtility.debug("UploadUtility", "UploadFile", "[IOException]error:"
				+ failMessage);

		NotificationUtility.quickStayNotification(context,
				SyncService.getAppIcon(), failMessage, failContent, node.getUuid());
	}

}
