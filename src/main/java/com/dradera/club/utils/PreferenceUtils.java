/*
 * Persists app settings and per-user state in two private SharedPreferences stores: "dradera" for
 * session, account and UI flags, and "draderaPush" for push ids, location, the service URL and
 * related values. Every setter writes through one of two shared static editors and commits
 * synchronously. Some methods pack a list into one delimited string and rewrite the whole string
 * on each change. Pending image uploads and collected ids are keyed by getUid, so the uid must be
 * set first for them to land under the right user.
 */
package com.dradera.club.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradera.club.app.PMApplication;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.TalkMessage;

import java.util.ArrayList;

public class PreferenceUtils {

    /**
     * The stores and editors are created at class load from PMApplication.getInstance(), so the
     * application instance must exist before any method here is first called.
     */
    private static SharedPreferences mPreference = PMApplication.getInstance().getSharedPreferences("dradera", Context.MODE_PRIVATE);

    private static SharedPreferences mPreferencePush = PMApplication.getInstance().getSharedPreferences("draderaPush", Context.MODE_PRIVATE);

    /**
     * Each store has one editor, reused by every setter; commit() flushes whatever edits are
     * pending on that editor, not only the current call's.
     */
    private static SharedPreferences.Editor mEditor = mPreference.edit();

    private static SharedPreferences.Editor mEditorPush = mPreferencePush.edit();

    public static String getFormhash() {
        return mPreferencePush.getString("formhash", "");
    }

    public static void setFormhash(String hash) {
        mEditorPush.putString("formhash", hash).commit();
    }

    public static void setSplashInfo(String im, String url, String startTime, String endTime) {
        // Packs the four values into one string of "&&name=value" segments in the fixed order
        // image, url, startTime, endTime; getSplashInfo returns that string unparsed, or "" if it
        // was never set.
        mEditor.putString("splashInfo", "&&image=" + im + "&&url=" + url + "&&startTime=" + startTime + "&&endTime=" + endTime).commit();
    }

    public static String getSplashInfo() {
        return mPreference.getString("splashInfo", "");
    }

    public static boolean getAccess() {
        return mPreference.getBoolean("access", false);
    }

    public static void setAccess(boolean access) {
        mEditor.putBoolean("access", access).commit();
    }

    public static boolean getLoginState() {
        return mPreference.getBoolean("login", false);
    }

    public static void setLoginState(boolean login) {
        mEditor.putBoolean("login", login).commit();
    }

    public static String getUserName() {
        return mPreference.getString("username", "");
    }

    public static void setUserName(String username) {
        mEditor.putString("username", username).commit();
    }

    public static String getUid() {
        return mPreference.getString("uid", "");
    }

    public static void setUid(String uid) {
        mEditor.putString("uid", uid).commit();
    }

    public static String getJingDu() {
        return mPreferencePush.getString("longitude", "");
    }

    public static void setJingDu(String jingDu) {
        mEditorPush.putString("longitude", jingDu).commit();
    }

    public static String getWeiDu() {
        return mPreferencePush.getString("latitude", "");
    }

    public static void setWeiDu(String weiDu) {
        mEditorPush.putString("latitude", weiDu).commit();
    }

    public static boolean isFirst() {
        // Read-and-clear flag: while the key is absent the call returns true and stores false, so
        // every later call returns false; PreferencesConfig.IS_FIRST is bound to the same key
        // name.
        boolean isFirst = mPreference.getBoolean("isFirst_1.5.0", true);
        if (isFirst) {
            mEditor.putBoolean("isFirst_1.5.0", false).commit();
        }
        return isFirst;
    }

    public static boolean isFirstCleanCookie() {
        boolean isFirst = mPreference.getBoolean("isFirst_1.5.0_cookie", true);
        if (isFirst) {
            mEditor.putBoolean("isFirst_1.5.0_cookie", false).commit();
        }
        return isFirst;
    }

    public static void setLastVoice(String id, String pid) {
        // Uses the caller's id directly as the key in the main store, unlike setLastVoicePid,
        // which prefixes "voice_".
        mEditor.putString(id, pid).commit();
    }

    public static String getLastVoice(String id) {
        return mPreference.getString(id, "");
    }

    public static boolean getPushstatus() {
        return mPreference.getBoolean("pushstatus", true);
    }

    public static void setPushstatus(boolean flag) {
        mEditor.putBoolean("pushstatus", flag).commit();
    }

    public static String getPushId() {
        return mPreferencePush.getString("pushId", "");
    }

    public static void setPushId(String id) {
        mEditorPush.putString("pushId", id).commit();
    }

    public static String getPushMessageId() {
        return mPreferencePush.getString("pushMsgId", "");
    }

    public static void setPushMessageId(String id) {
        // Ids are concatenated with no separator; if the stored string is empty or longer than 150
        // characters it is replaced by the new id alone. A 151-character value plus "x" becomes
        // "x", while a 20-character value gets "x" appended.
        String ids = getPushMessageId();
        if (TextUtils.isEmpty(ids) || ids.length() > 150) {
            mEditorPush.putString("pushMsgId", id).commit();
        } else {
            mEditorPush.putString("pushMsgId", ids + id).commit();
        }
    }

    public static String getXMPushId() {
        return mPreferencePush.getString("pushXMId", "");
    }

    public static void setXMPushId(String id) {
        mEditorPush.putString("pushXMId", id).commit();
    }

    public static String getLoginAuth() {
        return mPreference.getString("loginAuth", "");
    }

    public static void setLoginAuth(String auth) {
        mEditor.putString("loginAuth", auth).commit();
    }

    public static float getLocationTime() {
        return mPreferencePush.getFloat("locationTime", 0);
    }

    public static void setLocationTime(float time) {
        mEditorPush.putFloat("locationTime", time).commit();
    }

    public static boolean getLoadImageStatus() {
        return mPreference.getBoolean("load_image_status", true);
    }

    public static void setLoadImageStatus(boolean flag) {
        mEditor.putBoolean("load_image_status", flag).commit();
    }

    public static String getAccount() {
        return mPreference.getString("account", "");
    }

    public static void setAccount(String acount) {
        // The account goes to both stores; getLogOutAccount reads the push-store copy.
        mEditor.putString("account", acount).commit();
        mEditorPush.putString("account", acount).commit();
    }

    public static String getLogOutAccount() {
        return mPreferencePush.getString("account", "");
    }

    public static String getPSD() {
        return mPreference.getString("psd", "");
    }

    public static void setPSD(String psd) {
        mEditor.putString("psd", psd).commit();
    }

    public static boolean getVisitorMode() {
        return mPreference.getBoolean("visitor", false);
    }

    public static void setVisitorMode(boolean flag) {
        mEditor.putBoolean("visitor", flag).commit();
    }

    public static void changeActionIP() {
        // Toggles the stored URL between the mapi and backup addresses, treating an unset value as
        // mapi, so the first call switches to backup.
        if (mPreferencePush.getString("servcie_type", "http://mapi.service.example/index.php?").equals("http://mapi.service.example/index.php?")) {
            mEditorPush.putString("servcie_type", "http://backup.service.example/index.php?").commit();
        } else {
            mEditorPush.putString("servcie_type", "http://mapi.service.example/index.php?").commit();
        }
        // Re-reads the committed value so ActionURL.IP matches what is stored.
        ActionURL.IP = mPreferencePush.getString("servcie_type", "http://mapi.service.example/index.php?");
    }

    public static String getServiceURL() {
        // With nothing stored this falls back to the testapi address, so getOnlineServiceType
        // returns false until a URL has been written.
        return mPreferencePush.getString("servcie_type", "http://testapi.service.example/index.php?");
    }

    public static boolean getOnlineServiceType() {
        // Only the mapi prefix counts as online; the backup and testapi addresses both yield
        // false.
        return getServiceURL().startsWith("http://mapi.service");
    }

    public static void setOnlineServiceType(boolean isOnlin) {
        if (isOnlin) {
            mEditorPush.putString("servcie_type", "http://mapi.service.example/index.php?").commit();
        } else {
            mEditorPush.putString("servcie_type", "http://testapi.service.example/index.php?").commit();
        }
    }

    public static boolean getPraiseState() {
        return mPreferencePush.getBoolean("feedback", false);
    }

    public static void setPraiseState(boolean flag) {
        mEditorPush.putBoolean("feedback", flag).commit();
    }

    public static int getWebOpenTime() {
        return mPreferencePush.getInt("openTime", 0);
    }

    public static void setWebOpenTime() {
        mEditorPush.putInt("openTime", getWebOpenTime() + 1).commit();
    }

    public static boolean getUploadState() {
        // Once-per-day gate: returns true and records the current time when at least 86,400,000 ms
        // have passed since the recorded time, otherwise false. With nothing stored the base is 0,
        // so the first call returns true.
        long time = mPreference.getLong("uploadTime", 0);
        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
            mEditor.putLong("uploadTime", System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }

    // Entries are stored as "<<&>>path<<@>>timestamp"; an existing path gets a fresh timestamp
    public static void setUpLoadImgPath(String path, String page) {
        // Each uid and page pair keeps its own list under "upload_img" + uid + page. Starting
        // empty, adding "a" at 100 stores "<<&>>a<<@>>100". Adding "b" at 200 appends
        // "<<&>>b<<@>>200". Adding "a" again at 300 removes the old "a" entry and appends
        // "<<&>>a<<@>>300" after "b".
        if (!TextUtils.isEmpty(path)) {
            String str = mPreference.getString("upload_img" + getUid() + page, null);
            if (!TextUtils.isEmpty(str)) {
                String[] values = str.split("<<&>>");
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        if (!TextUtils.isEmpty(values[i])) {
                            String[] last = values[i].split("<<@>>");
                            if (last[0].equals(path)) {
                                str = str.replace("<<&>>" + last[0] + "<<@>>" + last[1], "");
                                str = str + "<<&>>" + last[0] + "<<@>>" + System.currentTimeMillis();
                                break;
                            } else {
                                // A new entry is appended only once the last element has been
                                // checked without a match; the break above ends the loop after a
                                // match is moved to the end.
                                if (i == values.length - 1) {
                                    str = str + "<<&>>" + path + "<<@>>" + System.currentTimeMillis();
                                }
                            }
                        }
                    }
                }
            } else {
                str = "<<&>>" + path + "<<@>>" + System.currentTimeMillis();
            }
            mEditor.putString("upload_img" + getUid() + page, str).commit();
        }
    }

    /**
     * Removes every entry whose path equals the given one, scanning all elements so duplicates go
     * too; other entries keep their order and timestamps.
     */
    public static void upLoadSuccessAndDelete(String path, String page) {
        if (!TextUtils.isEmpty(path)) {
            String str = mPreference.getString("upload_img" + getUid() + page, null);
            if (!TextUtils.isEmpty(str)) {
                String[] values = str.split("<<&>>");
                if (values != null) {
                    for (int i = values.length - 1; i >= 0; i--) {
                        if (!TextUtils.isEmpty(values[i])) {
                            String[] last = values[i].split("<<@>>");
                            if (last[0].equals(path)) {
                                str = str.replace("<<&>>" + last[0] + "<<@>>" + last[1], "");
                            }
                        }
                    }
                }
            }
            // When nothing was stored, str is null, and putString with null acts like removing the
            // key.
            mEditor.putString("upload_img" + getUid() + page, str).commit();
        }
    }

    public static ArrayList getFaileImgs(String page) {
        String str = mPreference.getString("upload_img" + getUid() + page, null);
        if (!TextUtils.isEmpty(str)) {
            String[] values = str.split("<<&>>");
            if (values != null) {
                for (int i = values.length - 1; i >= 0; i--) {
                    if (!TextUtils.isEmpty(values[i])) {
                        String[] last = values[i].split("<<@>>");
                        // The timestamp is the text after "<<@>>" as written by setUpLoadImgPath;
                        // an entry aged 86,400,000 ms or more is cut from the string.
                        long time = Long.valueOf(last[1]);
                        if ((System.currentTimeMillis() - time) >= 24 * 60 * 60 * 1000) {
                            str = str.replace("<<&>>" + last[0] + "<<@>>" + last[1], "");
                        }

                    }
                }
            }
        }
        mEditor.putString("upload_img" + getUid() + page, str).commit();
        if (!TextUtils.isEmpty(str)) {
            String[] values = str.split("<<&>>");
            if (values != null) {
                ArrayList<TalkMessage> msgs = new ArrayList<>();
                // Iterating from the end puts the most recently added or refreshed entry first in
                // the returned list.
                for (int i = values.length - 1; i >= 0; i--) {
                    if (!TextUtils.isEmpty(values[i])) {
                        String[] last = values[i].split("<<@>>");
                        TalkMessage msg = new TalkMessage();
                        msg.setType("2");
                        msg.setIsFaile(true);
                        msg.setIsuser("1");
                        msg.setIsLocal(true);
                        msg.setAvatar(PMApplication.getInstance().getmHeadUrl());
                        msg.setUsername(PMApplication.getInstance().getmNickName());
                        msg.setUid(PreferenceUtils.getUid());
                        msg.setMessage("file://" + last[0]);
                        msgs.add(msg);
                    }
                }
                return msgs;
            }
        }
        return null;
    }

    public static boolean getClassTipsState(String id) {
        // Returns true the first time a given id is asked about and marks it as seen, then false
        // on later calls; an empty or null id always returns true and stores nothing.
        if (!TextUtils.isEmpty(id)) {
            String str = mPreference.getString("class_" + id, null);
            if (TextUtils.isEmpty(str)) {
                mEditor.putString("class_" + id, "class_" + id).commit();
                return true;
            }
            return false;
        }
        return true;
    }

    public static void setLastVoicePid(String tid, String pid) {
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(pid)) {
            mEditor.putString("voice_" + tid, pid).commit();
        }
    }

    public static String getLastVoicePid(String tid) {
        if (!TextUtils.isEmpty(tid)) {
            return mPreference.getString("voice_" + tid, null);
        }
        return null;
    }

    public static void setReadAudioPid(String pid, String path) {
        // The audio path itself is the key in the push store and maps to its pid; the remove and
        // the put are committed separately.
        mEditorPush.remove(path).commit();
        mEditorPush.putString(path, pid).commit();
    }

    public static String getReadAudioPid(String path) {
        return mPreferencePush.getString(path, null);
    }


    public static long getDownloadId() {
        return mPreferencePush.getLong("plato", 0);
    }

    public static void setDownloadId(long id) {
        mEditorPush.remove("plato").commit();
        mEditorPush.putLong("plato", id).commit();
    }

    public static boolean getCollectState(String tid) {
        // Stored ids form a comma-terminated list such as "5,12,"; prefixing a comma makes the
        // check match whole ids, so "2" is not found inside "12".
        if (!TextUtils.isEmpty(tid)) {
            String tids = mPreferencePush.getString(PreferenceUtils.getUid()+"collectState", null);
            if (!TextUtils.isEmpty(tids) && ("," + tids).contains("," + tid + ",")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles tid in the current user's list: an absent id is appended with a trailing comma, and
     * a present one is removed.
     */
    public static void setCollectState(String tid) {
        if (!TextUtils.isEmpty(tid)) {
            String tids = mPreferencePush.getString(PreferenceUtils.getUid()+"collectState", null);
            if (TextUtils.isEmpty(tids)) {
                mEditorPush.putString(PreferenceUtils.getUid()+"collectState", tid + ",").commit();
            } else {
                if (("," + tids).contains("," + tid + ",")) {
                    // For "5,12," and tid "12", ",5,12," becomes ",5," and substring(1) gives
                    // "5,"; removing the only id leaves "", which reads as empty.
                    mEditorPush.putString(PreferenceUtils.getUid()+"collectState", ("," + tids).replace(("," + tid + ","), ",").substring(1)).commit();
                } else {
                    mEditorPush.putString(PreferenceUtils.getUid()+"collectState", tids + tid + ",").commit();
                }
            }
        }
    }

    public static boolean getIsText() {
        return mPreference.getBoolean("isText", false);
    }

    public static void setIsText(boolean isClose) {
        mEditor.putBoolean("isText", isClose).commit();
    }

}
