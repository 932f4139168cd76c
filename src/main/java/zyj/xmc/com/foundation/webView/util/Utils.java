/*
 * Static helpers for device and app state: whether a network is connected and of which kind, the
 * app's version code, a device ID stripped to letters and digits, a blank-value check, and reading
 * or writing a whole file as a string. No method keeps state, and each stands alone. The file and
 * device methods print caught exceptions and return a fallback value instead of throwing.
 */
package zyj.xmc.com.foundation.webView.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {
	public static boolean isNetLinked(Context mContext) {
		boolean bIsLinked = false;
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields null here, which counts as not linked.
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo == null) {
			bIsLinked = false;
		} else {
			bIsLinked = (netInfo.getState() == State.CONNECTED);
		}

		return bIsLinked;
	}

	/**
	 * 获取程序的版本号
	 * 
	 * @param mContext
	 *            上下文
	 * @return 版本号
	 */
	public static int getVersion(Context mContext) {
		// Stays 0 when the package lookup throws NameNotFoundException.
		int versionCode = 0;

		String packageName = mContext.getPackageName();
		PackageInfo pi = null;
		try {
			pi = mContext.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	public static String getIMEI(Context mContext) {
		String mIMEI = null;
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// An exception from getDeviceId leaves the result null; otherwise symbols are
			// stripped, and a null or blank ID becomes "".
			mIMEI = splitSpecialString(telephonyManager.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mIMEI;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param inputStr
	 * @return 是null或者空字符串,或者有空格都会返回true
	 */
	public static boolean isNull(Object inputStr) {

		// True for null, the empty string, the literal text "null", or any object whose toString
		// trims to empty; e.g. "  " and "null" give true, " a " gives false.
		if (inputStr == null || "".equals(inputStr) || "null".equals(inputStr)
				|| "".equals(inputStr.toString().trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 去除特殊字符
	 * 
	 * @param inputStr
	 * @return
	 */
	public static String splitSpecialString(String inputStr) {
		String outputStr = "";

		if (inputStr == null || inputStr.trim().equals("")) {
			return outputStr;
		}

		// Removes every character outside ASCII letters and digits, e.g. "35-12 34" becomes
		// "351234".
		outputStr = inputStr.replaceAll("[^a-zA-Z0-9]", "");

		return outputStr;
	}

	/**
	 * 将字符串输入到文件中去
	 * 
	 * @param content
	 *            内容
	 * @param file
	 *            文件
	 */
	public static void toFile(String content, File file) {
		FileWriter fw = null;
		try {
			// FileWriter replaces any existing contents of the file rather than appending.
			fw = new FileWriter(file);
			fw.write(content);
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * 将文件输出到一个字符串中去(注：File文件不适合太大，不然会内存溢出)
	 * 
	 * @param file
	 * @return
	 */
	public static String toString(File file) {
		// Directories and missing paths return "" without reading; a read error after this point
		// returns null, since result is only set after the loop.
		if (!file.isFile()) {
			return "";
		}

		String result = null;
		FileReader fr = null;
		char[] buffer = new char[1024];
		StringBuilder sb = new StringBuilder();
		try {
			fr = new FileReader(file);
			// Reads 1024-char chunks while the reader reports ready, appending only the len chars
			// each read filled.
			while (fr.ready()) {
				int len = fr.read(buffer);
				sb.append(buffer, 0, len);
			}
			result = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public enum enumNetType {
		UnLinked, Unknown, Wifi, MOBILE_3G, MOBILE_2G
	}

	/**
	 * 获取当前的网络类型
	 * 
	 * @return 未连接、Wifi、2G、3G或未知
	 */
	public static enumNetType getNetType(Context mContext) {
		// Starts as UnLinked; only the CONNECTED state raises it to Unknown, and only then is the
		// connection type refined.
		enumNetType mType = enumNetType.UnLinked;

		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null) {
			switch (netInfo.getState()) {
				case CONNECTED :
					mType = enumNetType.Unknown;
					break;
			}
			if (mType != enumNetType.UnLinked) {
				// Wifi is decided by connection type; for other types the subtype maps UMTS and
				// EVDO 0/A to 3G, GPRS, EDGE, CDMA and 1xRTT to 2G, and any other subtype, such as
				// LTE, to Unknown.
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					mType = enumNetType.Wifi;
				} else {
					switch (netInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_UMTS :
						case TelephonyManager.NETWORK_TYPE_EVDO_0 :
						case TelephonyManager.NETWORK_TYPE_EVDO_A :
							mType = enumNetType.MOBILE_3G;
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS :
						case TelephonyManager.NETWORK_TYPE_EDGE :
						case TelephonyManager.NETWORK_TYPE_CDMA :
						case TelephonyManager.NETWORK_TYPE_1xRTT :
							mType = enumNetType.MOBILE_2G;
							break;
						default :
							mType = enumNetType.Unknown;
							break;
					}
				}
			}
		}

		return mType;
	}

}
