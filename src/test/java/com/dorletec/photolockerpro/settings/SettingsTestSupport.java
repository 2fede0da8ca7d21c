package com.dorletec.photolockerpro.settings;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.TestSupport;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.SettingActivity;

/** Steps shared by the settings-part tests: the vault as the calculator opens it, and its settings screen. */
final class SettingsTestSupport extends TestSupport {
	/**
	 * No instances; only the static steps are used.
	 */
	private SettingsTestSupport() {
	}

	/** A user past the first run, whose vault hint dialog is dismissed for good. */
	static void pastFirstRun() {
		vaultRoot();
		// With "showHinttNew" false and "forgetHintNew" true, the hint dialog does not open over
		// the vault and become the latest dialog a test finds.
		passwordSet(PASSWORD).putBoolean("showHinttNew", false).putBoolean("forgetHintNew", true).commit();
	}

	/**
	 * The vault folder paths Calculator_Activity.onCreate sets before it opens the vault (they are static, so a test must
	 * not inherit another test's temporary folder).
	 */
	static String vaultRoot() {
		AppUtils.lockerPath = vault().getPath();
		AppUtils.currentPath = AppUtils.lockerPath;
		return AppUtils.lockerPath;
	}

	/** The vault, as the calculator opens it when the password is typed. */
	static MainActivity openVault() {
		// PASSWORD is the same one pastFirstRun stores through passwordSet.
		return fromCalculator(PASSWORD, MainActivity.class).get();
	}

	/** The vault's settings header button, and the SettingActivity built from the Intent it sends. */
	static SettingActivity openSettings() {
		MainActivity main = openVault();
		main.findViewById(R.id.rlSetting).performClick();
		return follow(main, SettingActivity.class);
	}
}
