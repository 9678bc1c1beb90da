/*
 * Registers the app's default shared preferences file with the Android backup service so that it
 * is saved and restored. Restore is passed whole to BackupAgentHelper, which hands the data to the
 * registered helper.
 */
package com.prisafen.scrumpoker.helper;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class TheBackupAgent extends BackupAgentHelper {

	@Override
	public final void onCreate() {
		// backup the shared preferences file
		String preferencesFileName = getApplicationInfo().packageName + "_preferences";
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, preferencesFileName);
		// The key "myfiles" tags this helper's data in the backup set; restore matches data to
		// helpers by this key.
		addHelper("myfiles", helper);
	}

	@Override
	public final void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		// restore all helpers
		super.onRestore(data, appVersionCode, newState);
	}
}
