package org.galdarix.housekeeper.com.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

	private static Double getVersion(String version) {
		if (version.contains("v"))
			return Double.parseDouble(version.substring(version.indexOf("v") + 1));
		return 0.0;
	}

	public static boolean isUpdate(String oldVersion, String newVersion) {
		if (newVersion == null || oldVersion.length() == 0 || newVersion.length() == 0)
			return false;
		return (getVersion(oldVersion) > getVersion(newVersion));
	}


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
