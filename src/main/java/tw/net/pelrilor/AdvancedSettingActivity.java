/*
 * Shows an advanced settings screen built from a preference XML resource, fills each control from
 * stored values and writes user changes back through CosaUtility. onCreate loads four parallel
 * label/value string arrays and maps the stored sync interval and page size to an array index,
 * which sets each list's value and summary. Change listeners store the new numbers and refresh the
 * summaries. A sync interval change also restarts the sync service when the sync mark is 1.
 * onResume calls loadData, which enables the interval list only while the sync mark is nonzero.
 */
package tw.net.pelrilor;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.SyncManager;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

public class AdvancedSettingActivity extends PreferenceActivity {
	/**
	 * Set in onCreate and used by the anonymous listeners as the context for every CosaUtility
	 * get/putIntVariable call.
	 */
	private static AdvancedSettingActivity instance = null;
	/**
	 * Each options array holds display labels and the matching values array holds list values at
	 * the same index; the switches below index up to 4, so each array needs at least five entries
	 * in case-label order.
	 */
	String[] syncOptions;
	String[] syncValues;
	String[] pageOptions;
	String[] pageValues;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		// Must run before the findPreference lookups below, which would otherwise find nothing to
		// cast and configure.
		addPreferencesFromResource(R.xml.advanced_setting);
		syncOptions = getResources().getStringArray(R.array.setting_activity_setting_sync_title);
		syncValues = getResources().getStringArray(R.array.setting_activity_setting_sync_value);
		pageOptions = getResources().getStringArray(R.array.setting_activity_setting_page_list_title);
		pageValues = getResources().getStringArray(R.array.setting_activity_setting_page_list_value);
		
		final EditTextPreference ipPort = (EditTextPreference) this.findPreference("edittext_preference_ip_port");
		// The port shown comes from NetworkUtility rather than from the preference's own stored
		// text.
		ipPort.setSummary(String.valueOf(NetworkUtility.getPort()));
		ipPort.setText(String.valueOf(NetworkUtility.getPort()));
		ipPort.getEditText().setSingleLine();
		ipPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				try {
					LogUtility.debug("AdvancedSettingActivity", "ipPort.setOnPreferenceChangeListener", "onPreferenceChange=>" + newValue);

					// Non-numeric input makes parseInt throw; the catch below then leaves the port
					// and summary unchanged and skips unlinkUserInfo.
					NetworkUtility.setPort(Integer.parseInt(newValue.toString()));
					ipPort.setSummary((CharSequence) newValue);
					AccountManager.unlinkUserInfo();
				} catch (Exception e) {
					LogUtility.debug("AdvancedSettingActivity", "ipPort.setOnPreferenceChangeListener", e.getMessage());
					e.printStackTrace();
				}
				// Returning false stops the framework from saving the typed value itself; the port
				// lives in NetworkUtility and the summary is set by hand above.
				return false;
			}
		});

		final ListPreference syncIntervalPreference = (ListPreference) this.findPreference("list_preference_sync_interval");
		// Defaults to 5 when nothing is stored; for example, a stored 15 hits case 15 and selects
		// index 2. Any value outside the five cases, such as 10, shows index 0 but is not written
		// back.
		int time = CosaUtility.getIntVariable(instance, "_interval_time", 5);
		switch (time) {
		case 1:
			syncIntervalPreference.setValue(syncValues[0]);
			syncIntervalPreference.setSummary(syncOptions[0]);
			break;
		case 5:
			syncIntervalPreference.setValue(syncValues[1]);
			syncIntervalPreference.setSummary(syncOptions[1]);
			break;
		case 15:
			syncIntervalPreference.setValue(syncValues[2]);
			syncIntervalPreference.setSummary(syncOptions[2]);
			break;
		case 30:
			syncIntervalPreference.setValue(syncValues[3]);
			syncIntervalPreference.setSummary(syncOptions[3]);
			break;
		case 60:
			syncIntervalPreference.setValue(syncValues[4]);
			syncIntervalPreference.setSummary(syncOptions[4]);
			break;
		default:
			syncIntervalPreference.setValue(syncValues[0]);
			syncIntervalPreference.setSummary(syncOptions[0]);
			break;
		}

		final ListPreference pageSizePreference = (ListPreference) this.findPreference("list_preference_page_size");
		// Same mapping as the interval: default 50, and an unlisted size such as 75 displays index
		// 0 without changing storage.
		int pageSize = CosaUtility.getIntVariable(instance, "_page_size", 50);
		switch (pageSize) {
		case 50:
			pageSizePreference.setValue(pageValues[0]);
			pageSizePreference.setSummary(pageOptions[0]);
			break;
		case 100:
			pageSizePreference.setValue(pageValues[1]);
			pageSizePreference.setSummary(pageOptions[1]);
			break;
		case 150:
			pageSizePreference.setValue(pageValues[2]);
			pageSizePreference.setSummary(pageOptions[2]);
			break;
		case 200:
			pageSizePreference.setValue(pageValues[3]);
			pageSizePreference.setSummary(pageOptions[3]);
			break;
		case 250:
			pageSizePreference.setValue(pageValues[4]);
			pageSizePreference.setSummary(pageOptions[4]);
			break;
		default:
			pageSizePreference.setValue(pageValues[0]);
			pageSizePreference.setSummary(pageOptions[0]);
			break;
		}
		pageSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object val) {
				final String value = val.toString();
				LogUtility
						.debug(
								"AdvancedSettingActivity",
								"pageSizePreference.setOnPreferenceChangeListener",
								"set value:" + value);
				int pageSize = Integer.parseInt(value);
				// Stored before the summary switch, so a value matching none of the cases is still
				// saved, and it keeps the previous summary.
				CosaUtility.putIntVariable(instance, "_page_size", pageSize);
				switch (pageSize) {
				case 50:
					pageSizePreference.setSummary(pageOptions[0]);
					break;
				case 100:
					pageSizePreference.setSummary(pageOptions[1]);
					break;
				case 150:
					pageSizePreference.setSummary(pageOptions[2]);
					break;
				case 200:
					pageSizePreference.setSummary(pageOptions[3]);
					break;
				case 250:
					pageSizePreference.setSummary(pageOptions[4]);
					break;
				}
				return true;
			}
		});
		syncIntervalPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object val) {
				final String value = val.toString();
				LogUtility
						.debug(
								"AdvancedSettingActivity",
								"syncIntervalPreference.setOnPreferenceChangeListener",
								"set value:" + value);
				int time = Integer.parseInt(value);
				// Only a mark of exactly 1 restarts the service, while loadData enables this list
				// for any nonzero mark.
				int syncState = CosaUtility.getSyncMark();
				// restart the sync service with the new interval when auto sync is on
				if (syncState == 1) {
					PelriLorActivity.getInstance().startSyncService(time, SyncManager.SYNC_BOTH);
				}
				// Saved after the restart, so the service receives the new interval directly
				// rather than reading it from storage.
				CosaUtility.putIntVariable(instance, "_interval_time", time);
				switch (time) {
				case 1:
					syncIntervalPreference.setSummary(syncOptions[0]);
					break;
				case 5:
					syncIntervalPreference.setSummary(syncOptions[1]);
					break;
				case 15:
					syncIntervalPreference.setSummary(syncOptions[2]);
					break;
				case 30:
					syncIntervalPreference.setSummary(syncOptions[3]);
					break;
				case 60:
					syncIntervalPreference.setSummary(syncOptions[4]);
					break;
				}
				return true;
			}
		});
		
		final CheckBoxPreference debugMode = (CheckBoxPreference) this.findPreference("checkbox_preference_debug_mode");
		// Defaults to 0; only a stored 1 checks the box.
		int debugState=CosaUtility.getIntVariable(instance, "_debug_mode", 0);
		if (debugState==1){
			debugMode.setChecked(true);
		}
		debugMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The checkbox has already toggled when this listener runs, so isChecked gives the
				// new state to persist.
				if (debugMode.isChecked()) {
					CosaUtility.putIntVariable(instance, "_debug_mode", 1);
				} else {
					CosaUtility.putIntVariable(instance, "_debug_mode", 0 );
				}
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the interval list's enabled state follows sync mark changes
		// made on other screens.
		LogUtility.debug("SettingActivity", "onResume", "loaddata");
		loadData();
		super.onResume();
	}

	public void loadData() {
		final ListPreference syncIntervalPreference = (ListPreference) this.findPreference("list_preference_sync_interval");
		int autoSyncState = CosaUtility.getSyncMark();
		LogUtility.debug("AdvancedSettingActivity", "loadData", "autoSyncState:" + autoSyncState);
		// A mark of 0 disables the interval list; any other value enables it.
		if (autoSyncState == 0) {
			syncIntervalPreference.setEnabled(false);
		} else {
			syncIntervalPreference.setEnabled(true);
		}
	}
}
