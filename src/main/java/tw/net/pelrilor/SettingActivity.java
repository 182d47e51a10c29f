/*
 * Builds a settings screen from R.xml.setting and fills it from the account, network, sync and
 * package state each time it starts and resumes. Quota figures come back through a
 * GetQuotaCallBack and are posted to settingHandler, which alone writes the "space_used" summary.
 * Click and change listeners on the preferences start or stop the sync service, unlink the account
 * when the host changes, and store the device name. onCreate must run first, since it loads the
 * preference XML and sets the static instance that other screens use through getInstance.
 */
package tw.net.pelrilor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import tw.net.pelrilor.message.LogoutConfirmDialog;
import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.SyncManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetQuotaCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

public class SettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Holds the most recently created screen; it stays null until onCreate has run, so getInstance
	 * returns null before then.
	 */
	public static SettingActivity instance = null;
	// 更新已使用空間
	public static final int MESSAGE_SETTING_UPDATE_QUOTA = 801;
	// 顯示進階設定
	private static final int ADVANCED_SETTING_RESULT = 0;
	/**
	 * Created on the thread that builds the activity, so quota updates posted from any thread are
	 * applied to the preferences on that thread's looper.
	 */
	private Handler settingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SETTING_UPDATE_QUOTA:
				Bundle bundle = msg.getData();
				// The key names must match the ones setQuota puts in the bundle; if a key is
				// missing, getLong yields 0.
				long sizeCurrnt = bundle.getLong("setting_current_size");
				long sizeMax = bundle.getLong("setting_max_size");

				Preference spaceUsed = findPreference("space_used");

				String currentSizeStr = FileUtility
						.getSizeStr(FileConstant.TYPE_FILE, sizeCurrnt);
				String MaxSizeStr = FileUtility
						.getSizeStr(FileConstant.TYPE_FILE, sizeMax);
				// The summary reads as "used/max", with both values formatted as file sizes.
				spaceUsed.setSummary(currentSizeStr + "/" + MaxSizeStr);
				break;
			
			}
		}
	};
	String[] cacheSizeOptions;
	String[] cacheSizeValues;

	public void updateQuota() {
		// Both outcomes end in setQuota. On success the server's figures are shown; on any error
		// the values already cached in AccountManager are shown, so the "calculating" text set by
		// loadData is always replaced.
		GetQuotaCallBack callback = new GetQuotaCallBack() {
			@Override
			public void getQuotaSuccess(long current, long max) {
				setQuota(current, max);
			}

			@Override
			public void error(int evt) {
				// 失敗則顯示目前資料
				setQuota(AccountManager.getSizeCurrent(),
						AccountManager.getQuota());
			}

		};
		AccountManager.updateQuota(callback);
	}

	/**
	 * Wraps the two sizes in a bundle and posts them instead of touching the preference directly,
	 * so a callback can call this from any thread.
	 */
	public void setQuota(long sizeCurrent, long sizeMax) {
		Bundle bundle = new Bundle();
		bundle.putLong("setting_current_size", sizeCurrent);
		bundle.putLong("setting_max_size", sizeMax);
		sendMessage(SettingActivity.MESSAGE_SETTING_UPDATE_QUOTA, bundle);
	}

	/**
	 * Back does not finish this screen; it asks PelriLorActivity, which must already exist, to
	 * confirm leaving.
	 */
	public void onBackPressed() {
		PelriLorActivity.getInstance().exitConfirm();
	}

	LogoutConfirmDialog logoutConfirm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before loadData, because loadData reads resources through instance.
		instance = this;
		logoutConfirm = new LogoutConfirmDialog(instance);
		addPreferencesFromResource(R.xml.setting);

		 cacheSizeOptions=getResources().getStringArray(
		 R.array.setting_activity_cache_size_list_title);
		 cacheSizeValues=getResources().getStringArray(
		 R.array.setting_activity_cache_size_list_value);
		loadData();
		Preference unlinkButton = findPreference("unlink");
		unlinkButton
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						logoutConfirm.show();
						// Returning false lets normal preference click handling continue after the
						// dialog is shown.
						return false;
					}
				});
		final CheckBoxPreference autoSync = (CheckBoxPreference) findPreference("checkbox_preference_auto_sync");
		autoSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// This listener runs after the checkbox has toggled itself, so isChecked() already
				// gives the new state.
				if (autoSync.isChecked()) {
					CosaUtility.setSyncMark(1);
					// The interval defaults to 5 when "_interval_time" is unset. The service
					// starts only for a positive interval, so 0 or a negative value turns the mark
					// on without starting a sync.
					int interval_time=CosaUtility.getIntVariable("_interval_time", 5);
					LogUtility.debug("SettingActivity","autoSync.setOnPreferenceClickListener", "sync mark:"+CosaUtility.getSyncMark());
					
					if (interval_time > 0) { 
						PelriLorActivity.getInstance().startSyncService(interval_time,SyncManager.SYNC_BOTH);
					}
				} else {
					LogUtility.debug("SettingActivity","autoSync.setOnPreferenceClickListener", "sync mark:"+CosaUtility.getIntVariable("_auto_sync", 0));

					CosaUtility.setSyncMark(0);
					PelriLorActivity.getInstance().stopSyncService();

				}
				CosaUtility.printAll();
				return true;
			}
		});
		
		Preference cosaRoot = findPreference("cosa_root");
		cosaRoot.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return false;
			}
		});
		final EditTextPreference ipAddress = (EditTextPreference) findPreference("edittext_preference_ip_address");
		// Keeps the host field to a single line, so Enter cannot put a newline into the host
		// value.
		ipAddress.getEditText().setSingleLine();
		
		ipAddress
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						try {
							// Changing the host stops syncing and unlinks the user for the new
							// host. Any exception is only printed, and a summary already updated
							// here stays updated.
							ipAddress.setSummary((CharSequence) newValue);
							PelriLorActivity.getInstance().stopSyncService();
							AccountManager
									.unlinkUserInfo((String) newValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning false keeps the framework from saving newValue to
						// SharedPreferences; the summary and AccountManager are updated here
						// instead.
						return false;
					}
				});
		final Preference deviceNamePreference = findPreference("preference_device_name");
		deviceNamePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						return false;
					}
				});

		deviceNamePreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						try {
							CosaUtility
									.setDeviceName((String) newValue);
							// The summary follows the typed name until the next loadData, which
							// resets it to Build.MODEL.
							deviceNamePreference.setSummary((String) newValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
	}

	protected void onStart() {
		super.onStart();
		// With onResume after it, a fresh start loads the data twice. getInstance is the screen
		// set in onCreate.
		getInstance().loadData();

	}

	protected void onResume() {
		LogUtility.debug("SettingActivity", "onResume", "loaddata");
		super.onResume();
		loadData();
		// Each resume requests fresh quota figures, and loadData has just reset the summary to
		// "calculating" until they arrive.
		updateQuota();
		
		}

	public void loadData() {
		CosaUtility.printAll();
		Preference userNamePreference = findPreference("user_name");
		userNamePreference.setSummary(AccountManager.getUserName());

		final CheckBoxPreference autoSync = (CheckBoxPreference) findPreference("checkbox_preference_auto_sync");
		
		// Any non-zero sync mark counts as on, so the checkbox always mirrors the stored mark
		// rather than its own saved value.
		int syncMark =  CosaUtility.getSyncMark();
		LogUtility.debug("SettingActivity","loadData", "syncMark:"+syncMark);
		
		if (syncMark == 0) {
			autoSync.setChecked(false);
		} else {
			autoSync.setChecked(true);
		}

		EditTextPreference ipAddress = (EditTextPreference) findPreference("edittext_preference_ip_address");
		ipAddress.setSummary(NetworkUtility.getHost());
		ipAddress.setText(NetworkUtility.getHost());

		Preference spaceUsed = findPreference("space_used");
		String calculating = instance.getResources().getString(
				R.string.quota_calculating_textview);
		spaceUsed.setSummary(calculating);

		
		Preference cosaRoot = findPreference("cosa_root");
		// Shows the absolute path of the download root that AccountManager reports.
		cosaRoot.setSummary(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD).getAbsolutePath());

		String deviceName = android.os.Build.MODEL;
		Preference preferenceDeviceName = findPreference("preference_device_name");
		preferenceDeviceName.setSummary(deviceName);

		String versionName = getCurrentVersionCode();
		Preference preferenceVersion = findPreference("preference_version");
		preferenceVersion.setSummary(versionName);

	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	public static SettingActivity getInstance() {
		return instance;
	}

	/**
	 * Refreshes only the user name and host fields, a subset of what loadData sets.
	 */
	public void setAccountInformation() {
		Preference userNamePreference = findPreference("user_name");
		userNamePreference.setSummary(AccountManager.getUserName());

		EditTextPreference ipAddressEditText = (EditTextPreference) findPreference("edittext_preference_ip_address");
		ipAddressEditText.setSummary(NetworkUtility.getHost());
		ipAddressEditText.setText(NetworkUtility.getHost());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.setting_tab_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_advanced_setting:
			Intent intent = new Intent(instance, AdvancedSettingActivity.class);
			// The request code is ADVANCED_SETTING_RESULT (0). The item is still passed on to
			// super afterwards.
			instance.startActivityForResult(intent, ADVANCED_SETTING_RESULT);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public String getCurrentVersionCode() {
		PackageManager packageManager = this.getPackageManager();
		String packName = this.getPackageName();
		// Stays empty when the package lookup fails, so the version summary is then blank.
		String versionName = "";
		try {
			PackageInfo info = packageManager.getPackageInfo(packName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public void sendMessage(int what, Bundle bundle) {
		Message message = new Message();
		message.what = what;
		// A null bundle leaves the message without data, which the quota case would read as 0 for
		// both sizes.
		if (bundle != null) {
			message.setData(bundle);
		}
		settingHandler.sendMessage(message);
	}

	public void sendMessage(int what) {
		sendMessage(what, null);
	}
}
