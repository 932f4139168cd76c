/*
 * Builds a multi-line text block describing the app version and the device's OS version, vendor,
 * model and CPU ABI, read from PackageManager and Build.
 */
package zyj.xmc.com.foundation.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

public class DeviceInfoUtil {

	
	
	public static String getPhoneInfo(Context mContext)
			throws PackageManager.NameNotFoundException, IOException {
		PackageManager pm = mContext.getPackageManager();
		// Throws NameNotFoundException if the app's own package lookup fails; only the version
		// name and code are read from the result.
		PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

		// The block starts with two newlines, and each field is written as label, value and
		// newline, with versions joined as name_code, for example 1.0_3.
		StringBuffer  sb=new StringBuffer("\n\n");
		sb.append("设备信息:\n");
		sb.append("App Version: ");
		sb.append(pi.versionName);
		sb.append("_");
		sb.append(pi.versionCode + "\n");

		sb.append("OS Version: ");
		sb.append(Build.VERSION.RELEASE);
		sb.append("_");
		sb.append(Build.VERSION.SDK_INT + "\n");

		sb.append("Vendor: ");
		sb.append(Build.MANUFACTURER + "\n");

		sb.append("Model： ");
		sb.append(Build.MODEL + "\n");

		sb.append("CPU ABI: ");
		sb.append(Build.CPU_ABI + "\n");

		return sb.toString();
	}

}
