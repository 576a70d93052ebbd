/*
 * Static helpers over Android SharedPreferences and date formatting. The user name and a
 * colon-joined COUNT list live in the private preferences file USER, and a date-check flag lives
 * in a separate file, DateCheck. Several methods format a date as dd-MM-yyyy. Methods that read
 * USER reassign the shared static prefs field on each call, so no setup call is needed first.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppPrefs {

	public static String namespace = "http://tempuri.org/";
	public static String saveBulkImagesMethod = "SaveBulkImagesData";
	public static String registerJarUserMethod = "RegisterJarUser";

	public static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	static String prefsName = "USER";
	public static boolean initialized = false;

	/**
	 * Uses the current time from Calendar rather than currentDate; the format, parse and format
	 * round trip returns the same dd-MM-yyyy text as the first format.
	 */
	public static String getToday(Date currentDate) throws Exception {
		Calendar calendar = Calendar.getInstance();

		Date todaystartDate;
		SimpleDateFormat titfmt = new SimpleDateFormat("dd-MM-yyyy");

		String todaystrtDate = titfmt.format(calendar.getTime());
		todaystartDate = titfmt.parse(todaystrtDate);

		return titfmt.format(todaystartDate);
	}

	public static boolean isDateChecked(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("DateCheck",
				Context.MODE_PRIVATE);
		boolean isDateChecked = prefs.getBoolean("isDateCheck", false);

		return isDateChecked;

	}

	/**
	 * Keeps the year, month and time of day from currentDate, sets the day to 1 and formats the
	 * result as dd-MM-yyyy in the default time zone.
	 */
	public static String getFirstOfMonth(Date currentDate) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Date firstDateLastMonth;
		firstDateLastMonth = cal.getTime();
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
		return fmt.format(firstDateLastMonth);
	}

	public static String getCount(Context ctx) {
		prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String action = prefs.getString("COUNT", "");
		return action;
	}

	public static int maxCount = 50;

	/**
	 * Builds ANDROID JarV- 2 - label AppV- versionName. If the package lookup throws, the version
	 * stays empty and the text ends with AppV- followed by a space.
	 */
	public static String getAppInfo(Context ctx) {
		String apkName = ctx.getApplicationInfo()
				.loadLabel(ctx.getPackageManager()).toString();
		String apkVersion = "";
		try {
			PackageInfo manager = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			apkVersion = manager.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String appVersion;
		appVersion = "ANDROID " + "JarV- 2" + " - " + apkName + " AppV- "
				+ apkVersion;

		return appVersion;
	}

	/**
	 * Same as getFirstOfMonth but with day 15, which exists in every month, so the month never
	 * rolls over.
	 */
	public static String getFifteenthOfMonth(Date currentDate) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.set(Calendar.DAY_OF_MONTH, 15);
		Date fifteenthDate;
		fifteenthDate = cal.getTime();
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
		return fmt.format(fifteenthDate);
	}

	public static String getAndroidId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getUser(Context ctx) {
		prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String action = prefs.getString("USER", "");
		return action;
	}

	public static void setUser(String action, Context ctx) {
		prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("USER", action);
		// commit writes synchronously and returns a success flag that is not checked here, so a
		// getUser called right after sees the new value.
		editor.commit();
	}

	public static void setDateChecked(boolean val, Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("DateCheck",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isDateCheck", val);
		editor.commit();
	}

	/**
	 * Updates the COUNT list: an empty action clears it; otherwise the action is appended after a
	 * colon, so a followed by b gives a:b. An action that itself contains a colon reads the same
	 * as two joined entries.
	 */
	public static void addCount(String action, Context ctx) {
		prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		if (action.equals("")) {
			prefsEditor.putString("COUNT", "");
		} else if (!getCount(ctx).equalsIgnoreCase("")) {
			prefsEditor.putString("COUNT", getCount(ctx) + ":" + action);
		} else {
			prefsEditor.putString("COUNT", action);
		}
		prefsEditor.commit();
	}

}
