/*
 * Presents a local file browser for picking a file to upload. It starts at a fixed list of storage
 * roots and opens folders one level at a time, tracking the depth in fileLevel and the open folder
 * in currentFolder. Choosing a file, taking a photo, or returning from a new text file hands the
 * file to UploadBrowserDialog. All UI updates go through the handler, which refreshes the path
 * label, shows or hides the copy progress dialog, cancels the copy and shows connection failures.
 * The shared static instance must be set by onCreate before initialFile or updateFileList run,
 * because both post through it.
 */
package tw.net.pelrilor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import tw.net.pelrilor.dialog.UploadBrowserDialog;
import tw.net.pelrilor.operation.UploadActivityOperation;
import tw.org.taltalix.cssi.cosa.lib.asynctask.UploadFileTask;
import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.utility.BitmapUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.HashMapComparable;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.TimeUtility;

public class UploadActivity extends Activity {
	private static UploadActivity instance = null;
	private File currentFolder = null;
	/**
	 * Counts how many folders deep the browser is: 0 means the root list built by initialFile, and
	 * each opened folder adds 1.
	 */
	private int fileLevel = 0;
	// 檔案選單
	private ArrayList<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter = null;

	private UploadFileTask task = null;

	public static final int MESSAGE_CONNECTION_FAIL = 1;
	// Upload message
	public static final int MESSAGE_COPY_FILE_START = 30;
	public static final int MESSAGE_COPY_FILE_END = 31;
	public static final int MESSAGE_COPY_FILE_CANCEL = 32;

	protected static final int MESSAGE_CHANGE_FILE_LIST = 5;
	private static final int MEDIA_TYPE_IMAGE = 10;
	private static final int MEDIA_TYPE_VIDEO = 20;

	/**
	 * Compared with resultCode. The value 0 equals Activity.RESULT_CANCELED, so a cancelled
	 * capture or text editor falls into an empty branch.
	 */
	private static final int TAKE_PHOTO_RESULT = 0;

	public static final int CAPTURE_IMAGE_INTENT = 12;
	public static final int NEW_TXT_INTENT = 13;
	public static final int OPEN_IMAGE_INTENT = 14;
	public static final int OPEN_RAW_INTENT = 14;

	private UploadBrowserDialog uploadDestDialog = null;

	// Progress upload control
	ProgressDialog copyProgressDialog = null;

	/**
	 * Runs on the thread that created the activity, so other code can post copy start, end or
	 * cancel messages here through getHandler or sendMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_CONNECTION_FAIL) {
				String connectionFailStr = StringUtility
						.getExceptionMessage("CONNECTION_FAIL_EXECPTION_MESSAGE");
				CosaUtility.showToast(connectionFailStr);
			}else if(msg.what == MESSAGE_CHANGE_FILE_LIST) {
				changePath();
			} else if (msg.what == MESSAGE_COPY_FILE_START) {
				LogUtility.debug("UploadActivity", "handler", "MESSAGE_COPY_FILE_START:show");
				copyProgressDialog.show();
			} else if (msg.what == MESSAGE_COPY_FILE_CANCEL) {
				LogUtility.debug("UploadActivity", "handler", "MESSAGE_COPY_FILE_CANCEL:cancel");
				UploadActivityOperation.cancelCopyUploadFile();
			} else if (msg.what == MESSAGE_COPY_FILE_END) {
				// hide keeps the same dialog object for the next MESSAGE_COPY_FILE_START to show
				// again.
				copyProgressDialog.hide();
			}
		}
	};

	public Handler getHandler() {
		return this.handler;
	}

	// -----各種路徑設定start-----
	public void changePath() {
		// At depth 0 there is no single folder, so the label is cleared. Deeper, it shows
		// currentFolder's absolute path.
		if (fileLevel != 0 ) {
			String pathString = currentFolder.getAbsolutePath();
			changePath(pathString);
		}else{
			changePath("");
		}
	}
	
	public void changePath(String path){
		TextView pathView = (TextView) findViewById(R.id.local_path_text_view);
		pathView.setText(path);
	}
	
	// -----各種路徑設定end-----
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.upload_tab_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 拍照、開啟影音、建立新文字檔...等程式回來的Intent管理 依照resultCode and requestCode來判斷
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		// 拍照
		case CAPTURE_IMAGE_INTENT: {
			// onActivityResult runs before onResume, using the UploadBrowserDialog that onStart
			// created.
			if (resultCode == TAKE_PHOTO_RESULT) {
			} else {
				if (resultCode == Activity.RESULT_OK) {
					try {
						// On success the photo is picked up from the temporary file that
						// FileUtility provides, not from the returned Intent.
						File targetFile = FileUtility.getTmpPhoto();

						uploadDestDialog.showDialogWithTargetFile(targetFile);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			break;
		}
		// 新文字檔
		case NEW_TXT_INTENT: {
			// 如果是成功建立
			if (resultCode == TAKE_PHOTO_RESULT) {

			} else {
				if (resultCode == Activity.RESULT_OK) {

					// A successful result must carry a File under "new_text_file"; the extras are
					// read outside the try block.
					Bundle bd = data.getExtras();
					File targetFile = (File) bd.getSerializable("new_text_file");
					try {
						uploadDestDialog.showDialogWithTargetFile(targetFile);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			break;
		}

		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_take_photo:
			try {
				UploadActivityOperation.captureImage(getInstance());
			} catch (IOException e) {
				e.printStackTrace();
				// Shown when captureImage throws IOException.
				CosaUtility.showToast(this, R.string.note_pad_activity_new_file_do_not_allow_exception_message);
			}
			
			break;
		case R.id.menu_item_add_text:
			UploadActivityOperation.newText(getInstance());
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		// Walks back one level. For example, at /sdcard/DCIM/Camera (level 2), Back lists
		// /sdcard/DCIM (level 1). Back again rebuilds the root list and sets level 0 instead of
		// listing a parent folder. A third Back asks PelriLorActivity to confirm leaving.
		if (fileLevel > 1) {
			currentFolder = currentFolder.getParentFile();
			updateFileList(currentFolder);
			// The depth changes after updateFileList, but the path label is set later when the
			// posted MESSAGE_CHANGE_FILE_LIST is handled, so the label sees the new depth.
			fileLevel--;
		} else if (fileLevel == 1) {
			currentFolder = Environment.getRootDirectory();
			initialFile();
			fileLevel = 0;
		} else {
			PelriLorActivity.getInstance().exitConfirm();
		}
	}

	@Override
	protected void onResume() {
		// Relists the open folder so files added while away, such as a new photo, appear. The root
		// list is left as it is.
		if (fileLevel > 0) {
			updateFileList(currentFolder);
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		String copyFileMessageTitle = instance.getResources().getString(R.string.upload_dialog_copy_file_title);

		copyProgressDialog = new ProgressDialog(this);
		copyProgressDialog.setTitle(copyFileMessageTitle);
		copyProgressDialog.setMessage(copyFileMessageTitle);
		// Setting the dialog to indeterminate shows a spinner, since no progress values are
		// reported to it.
		copyProgressDialog.setCanceledOnTouchOutside(false);
		copyProgressDialog.setIndeterminate(true);
		// Cancelling the progress dialog, for example with Back, routes through the handler to
		// cancel the running copy.
		copyProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				sendMessage(MESSAGE_COPY_FILE_CANCEL);
				
			}
		});
		setContentView(R.layout.file_upload);
		ListView lv = (ListView) findViewById(R.id.file_upload_list_view);

		// 檔案結構，單位
		adapter = new SimpleAdapter(this, fileList, R.layout.file_list_panel,
				new String[] { "icon", "name", "size", "modified" },
				new int[] { R.id.file_icon_view, R.id.file_name_text_view,
						R.id.file_size_text_view, R.id.file_modified_text_view });

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> fileNodeMap = fileList.get(position);
				int type = ((Integer) fileNodeMap.get("type")).intValue();
				File f = (File) fileNodeMap.get("object");
				
				// 資料夾
				if (type == FileConstant.TYPE_FOLDER) {
					// As with Back, fileLevel rises after the list is rebuilt, and the posted path
					// update reads the new value.
					updateFileList(f);
					fileLevel++;
				} else {
					uploadDestDialog.showDialogWithTargetFile(f);
				}
			}
		});
		initialFile();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new dialog is built on every start, so onActivityResult and the click handler use the
		// one from the latest start.
		uploadDestDialog = new UploadBrowserDialog(this);
	}

	/**
	 * 起始的檔案收藏點 SD卡 image music movies
	 *
	 */
	public void initialFile() {
		// Rebuilds the root list. The primary external storage is always added. /Removable/MicroSD
		// and /storage/sdcard1 are added only when they are directories, and the DCIM, Downloads,
		// Music and Movies public folders only when they exist. Every entry is a folder.
		fileList.clear();

		// SD卡
		HashMap<String, Object> map = new HashMap<String, Object>();
		File f = Environment.getExternalStorageDirectory();

		map.put("icon", BitmapUtility.getSDCardIcon());
		map.put("name", f.getName());
		// The storage roots store the size as Integer 0, while the public folders below store an
		// empty string; SimpleAdapter shows each as text.
		map.put("size", Integer.valueOf(0));
		map.put("modified", TimeUtility.convertDateToTimeStr(f.lastModified(),
				"yyyy-MM-dd HH:mm:ss"));
		map.put("type", FileConstant.TYPE_FOLDER);
		map.put("uri", f.getAbsolutePath());
		map.put("object", f);

		fileList.add(map);

		File f2 = new File("/Removable", "MicroSD");
		if (f2.isDirectory()) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("icon", BitmapUtility.getSDCardIcon());
			map2.put("name", f2.getName());
			map2.put("size", Integer.valueOf(0));
			map2.put("modified", TimeUtility.convertDateToTimeStr(
					f2.lastModified(), "yyyy-MM-dd HH:mm:ss"));
			map2.put("type", FileConstant.TYPE_FOLDER);
			map2.put("uri", f2.getAbsolutePath());
			map2.put("object", f2);

			fileList.add(map2);

		}
		


		File f3 = new File("/storage", "sdcard1");
		if (f3.isDirectory()) {
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("icon", BitmapUtility.getSDCardIcon());
			map3.put("name", f3.getName());
			map3.put("size", Integer.valueOf(0));
			map3.put("modified", TimeUtility.convertDateToTimeStr(
					f3.lastModified(), "yyyy-MM-dd HH:mm:ss"));
			map3.put("type", FileConstant.TYPE_FOLDER);
			map3.put("uri", f3.getAbsolutePath());
			map3.put("object", f3);

			fileList.add(map3);

		}
		// DCIM
		HashMap<String, Object> map_DCIM = new HashMap<String, Object>();
		File f_dcim = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		if (f_dcim.exists()) {
			map_DCIM.put("icon", BitmapUtility.getSDCardIcon());
			map_DCIM.put("name", f_dcim.getName());
			map_DCIM.put("size", "");
			map_DCIM.put("modified", TimeUtility.convertDateToTimeStr(
					f_dcim.lastModified(), "yyyy-MM-dd HH:mm:ss"));
			map_DCIM.put("type", FileConstant.TYPE_FOLDER);
			map_DCIM.put("uri", f_dcim.getAbsolutePath());
			map_DCIM.put("object", f_dcim);

			fileList.add(map_DCIM);
		}

		// Download
		HashMap<String, Object> map_Download = new HashMap<String, Object>();
		File f_download = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		if (f_download.exists()) {
			map_Download.put("icon", BitmapUtility.getSDCardIcon());
			map_Download.put("name", f_download.getName());
			map_Download.put("size", "");
			map_Download
					.put("modified",
							TimeUtility.convertDateToTimeStr(
									f_download.lastModified(),
									"yyyy-MM-dd HH:mm:ss"));
			map_Download.put("type", FileConstant.TYPE_FOLDER);
			map_Download.put("uri", f_download.getAbsolutePath());
			map_Download.put("object", f_download);

			fileList.add(map_Download);
		}

		// Music
		HashMap<String, Object> map_Music = new HashMap<String, Object>();
		File f_music = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

		if (f_music.exists()) {
			map_Music.put("icon", BitmapUtility.getSDCardIcon());
			map_Music.put("name", f_music.getName());
			map_Music.put("size", "");
			map_Music.put("modified", TimeUtility.convertDateToTimeStr(
					f_music.lastModified(), "yyyy-MM-dd HH:mm:ss"));
			map_Music.put("type", FileConstant.TYPE_FOLDER);
			map_Music.put("uri", f_music.getAbsolutePath());
			map_Music.put("object", f_music);

			fileList.add(map_Music);
		}

		// Movie
		HashMap<String, Object> map_Movies = new HashMap<String, Object>();
		File f_movies = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

		if (f_movies.exists()) {
			map_Movies.put("icon", BitmapUtility.getSDCardIcon());
			map_Movies.put("name", f_movies.getName());
			map_Movies.put("size", "");
			map_Movies.put("modified", TimeUtility.convertDateToTimeStr(
					f_movies.lastModified(), "yyyy-MM-dd HH:mm:ss"));
			map_Movies.put("type", FileConstant.TYPE_FOLDER);
			map_Movies.put("uri", f_movies.getAbsolutePath());
			map_Movies.put("object", f_movies);

			fileList.add(map_Movies);
		}

		adapter.notifyDataSetChanged();

		// Posts the label update instead of calling changePath directly, so it runs after callers
		// have adjusted fileLevel.
		instance.sendMessage(MESSAGE_CHANGE_FILE_LIST);

	}

	/**
	 * 檔案列表 更新
	 * 
	 * @param parent
	 */
	private synchronized void updateFileList(File parent) {
		// The list and currentFolder change even when the folder is unreadable or cannot be
		// listed, which leaves an empty list.
		fileList.clear();
		// The list and currentFolder change even when the folder is unreadable or cannot be
		// listed, which leaves an empty list.
		currentFolder = parent;

		if (currentFolder.canRead()) {
			File[] files = currentFolder.listFiles();
			// The null check covers listFiles failing on an I/O error, which leaves the list
			// empty.
			for (int i = 0; files != null && i < files.length; i++) {
				File f = files[i];
				HashMap<String, Object> fmap = new HashMap<String, Object>();
				fmap.put("icon", FileUtility.getIcon(f));
				fmap.put("name", f.getName());

				// 檔案類型
				int sizeType = (f.isFile() ? FileConstant.TYPE_FILE : FileConstant.TYPE_FOLDER);
				// 取出的檔案大小
				String fileSize = FileUtility.getSizeStr(sizeType, f.length());
				fmap.put("size", fileSize);

				fmap.put("modified", TimeUtility.convertDateToTimeStr(
						f.lastModified(), "yyyy-MM-dd HH:mm:ss"));
				if (f.isDirectory()) {
					fmap.put("type", FileConstant.TYPE_FOLDER);
				} else {
					fmap.put("type", FileConstant.TYPE_FILE);
				}
				fmap.put("uri", f.getAbsolutePath());
				fmap.put("object", f);
				fileList.add(fmap);
			}
			// Sorting happens only for readable folders, using the order HashMapComparable
			// defines.
			Collections.sort(fileList, new HashMapComparable());
		}

		adapter.notifyDataSetChanged();
		instance.sendMessage(MESSAGE_CHANGE_FILE_LIST);

	}

	public static UploadActivity getInstance() {
		return instance;
	}

	public void cancelUploadFiles() {
		if (task != null)
			task.cancel(false);
	}
	public void sendMessage(int what, Bundle bundle) {
		Message message = new Message();
		message.what = what;
		// A null bundle sends a bare message carrying only its what code, which is all the
		// handler's cases read.
		if (bundle != null) {
			message.setData(bundle);
		}
		handler.sendMessage(message);
	}

	public void sendMessage(int what) {
		sendMessage(what, null);
	}
}
