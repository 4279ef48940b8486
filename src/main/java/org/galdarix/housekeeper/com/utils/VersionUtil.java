/*
 * Compares app version strings and looks up this app's own PackageInfo.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

	/**
	 * Keeps the text after the first "v" and splits it on dots, so "v2.3" gives [2, 3]; a string
	 * without "v" counts as version [0].
	 */
	private static String[] getVersion(String version) {
		if (version.contains("v"))
			return version.substring(version.indexOf("v") + 1).split("\\.");
		return new String[]{"0"};
	}

	/**
	 * Compares the dotted parts after the "v" as numbers, so v1.10 is newer than v1.9.
	 */
	public static boolean isUpdate(String oldVersion, String newVersion) {
		if (newVersion == null || oldVersion.length() == 0 || newVersion.length() == 0)
			return false;
		String[] oldParts = getVersion(oldVersion);
		String[] newParts = getVersion(newVersion);
		// The shorter version is padded with 0, so v2 against v2.0.1 compares 0 with 1 at the
		// third part and reports an update; equal versions fall through to false. Every part must
		// parse as an int.
		for (int i = 0; i < Math.max(oldParts.length, newParts.length); i++) {
			int oldPart = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
			int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
			if (oldPart != newPart)
				return newPart > oldPart;
		}
		return false;
	}


	/**
	 * Returns null when the lookup fails, after printing the stack trace.
	 */
	public static PackageInfo getPackageInfo(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

}
