/*
 * Gathers static helpers for an Android forum and live-class client: input checks, relative time
 * labels, screen metrics, file and media saving, network and process queries, emoticon rendering,
 * payment strings and chat socket payloads. The two getAction overloads turn in-app scheme links
 * and http links into an Intent for the caller to start. Many links instead trigger a side effect
 * (an EventBus post, a toast, a dialog or the share sheet) and get back an Intent with no target.
 * Emoticon text flows through the KEYS to NAMES replacement, the pattern constant and
 * dealExpression, which finds drawables by reflection. Chat payloads are built by sendMessage from
 * an MT value, and the class keeps no state beyond its constant tables.
 */
package com.dradera.club.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.dradera.club.R;
import com.dradera.club.activity.AllCatePublishActivity;
import com.dradera.club.activity.AutoForumsListSwipeActivity;
import com.dradera.club.activity.AutoPlateListSwipeActivity;
import com.dradera.club.activity.EditUserInfoSwipeActivity;
import com.dradera.club.activity.FindPsdPhoneSwipeActivity;
import com.dradera.club.activity.LoginSwipeActivity;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.activity.MyCollectSwipeActivity;
import com.dradera.club.activity.MyPostRpathSwipeActivity;
import com.dradera.club.activity.NetWebviewActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.SCIWebSwipeActivity;
import com.dradera.club.activity.SelectMajorSwipeActivity;
import com.dradera.club.activity.SettingAcitivity;
import com.dradera.club.activity.StudyClassActivty;
import com.dradera.club.activity.TalkSwipeActivity;
import com.dradera.club.activity.TimeLineSwipeActivity;
import com.dradera.club.activity.bbs.PublishSwipeActivity;
import com.dradera.club.activity.bbs.ReplySwipeActivity;
import com.dradera.club.activity.forums.ForumsListSwipeActivity;
import com.dradera.club.activity.message.MessageSwipeActivity;
import com.dradera.club.activity.search.SearchFirstActivity;
import com.dradera.club.activity.search.SearchSecondActivity;
import com.dradera.club.app.AppManager;
import com.dradera.club.app.PMApplication;
import com.dradera.club.app.XMCSesion;
import com.dradera.club.dialog.SelectPayDailg;
import com.dradera.club.entity.ActionURL;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.entity.WebMoreAction;
import com.dradera.club.event.HotPost;
import com.dradera.club.event.KYBLogin;
import com.dradera.club.event.MoreAction;
import com.dradera.club.event.OtherLoginSuccess;
import com.dradera.club.event.QQLogin;
import com.dradera.club.listener.NameSpan;
import com.dradera.club.view.LinkTextView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {


    /**
     * Returns true only for an 11-character string whose first digit is 1, whose second digit is 3
     * through 8 and whose remaining nine characters are digits. String.matches needs the whole
     * string to match, so surrounding spaces or a country prefix fail. Null or empty input is
     * false.
     */
    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][345678]\\d{9}";
        if (TextUtils.isEmpty(mobiles))

            return false;

        else

            return mobiles.matches(telRegex);

    }

    /**
     * Returns the first run of exactly four digits that has no digit on either side, or null when
     * the text is empty or holds no such run. The lookbehind and lookahead reject longer runs:
     * "abc1234def" yields "1234", while "12345" yields nothing.
     */
    public static String patternCode(String patternContent) {
        String patternCoder = null;
        if (!TextUtils.isEmpty(patternContent)) {
            // \d是指0-9的数字
            patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find())
                return matcher.group();
        }
        return null;
    }

    /**
     * Picks the last meaningful character of the text. Null or empty input gives "". Otherwise it
     * takes the last CJK ideograph, then the last word character, and failing both the final
     * character.
     */
    public static String getLastStr(String str) {
        String Str = "";
        if (TextUtils.isEmpty(str)) {
            Str = "";
        } else {
            // The lazy .*? together with the trailing class of non-ideographs makes group 1 the
            // last ideograph with only non-ideographs after it; for "你好abc!" it is "好".
            Matcher m = Pattern.compile(".*?([\u4e00-\u9fa5])(?:[^\u4e00-\u9fa5])*$").matcher(str);
            if (m.find()) {
                Str = m.group(1);
            } else {
                // 无汉字之后尝试没有符号结尾字符串
                m = Pattern.compile(".*?(\\w)\\W*$").matcher(str);
                // When there is no ideograph, the same idea is applied to \w: for "abc!" the
                // result is "c".
                if (m.find()) {
                    Str = m.group(1);
                } else {
                    // Text made only of symbols, such as "!?", falls through to its final
                    // character, here "?".
                    Str = str.substring(str.length() - 1);
                }
            }
        }
        return Str;
    }

    @SuppressWarnings("unused")
    public enum ScannerType {
        RECEIVER, MEDIA
    }

    /**
     * 获取手机屏幕单个3个Item的宽度
     *
     * @param context
     * @return
     */
    public static int getDisplayWidthItem(Context context) {
        // Splits the screen width, less a fixed 32dp margin, into three equal columns by integer
        // division. On a 1080-pixel-wide screen at density 3 the margin is 96 px, so each item is
        // (1080 − 96) / 3 = 328 px.
        DisplayMetrics me = context.getResources().getDisplayMetrics();
        int width = me.widthPixels;
        int margin = Utils.dip2px(32, context);
        int item = (width - margin) / 3;
        return item;
    }

    /**
     * 获取手机屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics me = context.getResources().getDisplayMetrics();
        int width = me.widthPixels;
        return width;
    }

    /**
     * 获取手机屏幕的高度
     *
     * @param context
     * @return
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics me = context.getResources().getDisplayMetrics();
        int height = me.heightPixels;
        return height;
    }

    /**
     * 把dp 转换成px
     *
     * @param dip
     * @param context
     * @return
     */
    public static int dip2px(int dip, Context context) {
        // applyDimension multiplies by the display density and the int cast truncates, so 25dp at
        // density 1.5 gives 37.5 and returns 37.
        DisplayMetrics me = context.getResources().getDisplayMetrics();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, me);
        return margin;
    }

    /**
     * Same conversion for fractional dp values, with the same truncation.
     */
    public static int dip2px(float dip, Context context) {
        DisplayMetrics me = context.getResources().getDisplayMetrics();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, me);
        return margin;
    }

    /**
     * 获取字符串
     *
     * @param view
     * @return
     */
    public static String getText(View view) {
        // Reads and trims the text of an EditText or any other TextView. Any other view, or text
        // that is blank after trimming, yields "" rather than null.
        String content = "";
        if (view instanceof EditText) {
            content = ((EditText) view).getText().toString().trim();
        } else if (view instanceof TextView) {
            content = ((TextView) view).getText().toString().trim();
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        return content;
    }

    /**
     * 弹出提示
     */
    public static void toastError(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 去除字符串中的标点符号
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // Deletes every character listed in the bracketed class, which mixes ASCII punctuation
        // with full-width CJK punctuation, and then trims the ends. For example, "你好！abc?" becomes
        // "你好abc". A null argument is handed straight to the matcher.
        String regEx = "[-`_~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 去除空白字符
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Removes every whitespace character, including tabs and line breaks, so "a b\nc"
            // becomes "abc". The \s* branch already covers the other alternatives, and its empty
            // matches replace nothing. Null input returns "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Builds a chat timestamp from a string of epoch seconds. Anything since local midnight shows
     * only the time of day, older items in the current year show month, day and time, and the rest
     * show a full date. A non-numeric string throws NumberFormatException to the caller.
     */
    public static String getTalkDateLine(String time) throws Exception {//聊天界面
        long creat = Long.valueOf(time);
        Calendar now = Calendar.getInstance();
        // Seconds elapsed since local midnight; an age smaller than this means the message is from
        // today. At 10:00:00 this value is 36000.
        long ms = now.get(Calendar.HOUR_OF_DAY) * 3600
                + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        long ms_now = System.currentTimeMillis() / 1000;
        String s = "";
        // A creation time in the future gives a negative age, which also passes this test and is
        // shown as a time of day.
        if (ms_now - creat < ms) {
            SimpleDateFormat sFormat = new SimpleDateFormat("H:mm");
            s = sFormat.format(new Date(creat * 1000));
            return s;
        }

        // Takes the year by formatting the timestamp with a yyyy pattern and parsing the text
        // back, then compares it with the current calendar year.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy");
        if (now.get(Calendar.YEAR) == Integer.valueOf(sFormat.format(new Date(
                (creat * 1000))))) {
            return s + formatDate_NoYear(time);
        } else {
            return s + formatDate_(time);
        }

    }

    /**
     * Converts epoch seconds to milliseconds and formats them in the device time zone as
     * year-month-day hour:minute; the hour is not zero-padded.
     */
    public static String formatDate_(String time) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm");
        return sdf.format(new Date(Long.valueOf(time) * 1000));
    }

    /**
     * Same as formatDate_ without the year; getTalkDateLine uses it for dates in the current year.
     */
    public static String formatDate_NoYear(String time) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd H:mm");
        return sdf.format(new Date(Long.valueOf(time) * 1000));
    }

    /**
     * Turns a string of epoch seconds into a relative label for lists. Any parse failure,
     * including null input, is printed and yields "". Unlike getTalkDateLine, it never shows a
     * time of day.
     */
    public static String getDateChage(String inputTime) {
        String s = "";
        try {
            long create = Long.parseLong(inputTime.trim());
            Calendar now = Calendar.getInstance();
            // Seconds since local midnight, used below as the boundary of today.
            long ms = now.get(Calendar.HOUR_OF_DAY) * 3600
                    + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);

            long ms_now = System.currentTimeMillis() / 1000;
            // A creation time later than now is shown as a plain year-month-day date.
            if (ms_now < create) {// 创建时间大于当前时间

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                return sdf.format(create * 1000L);

            } else if ((ms_now - create) < ms) {// 当前天时间
                // Within today, an age under an hour shows whole minutes and anything longer shows
                // whole hours; an age of 7200 seconds gives 2小时前.
                if ((ms_now - create) / 60 < 60) {
                    String s_s = ((ms_now - create) / 60) + "分钟前";
                    // An age under 60 seconds divides to 0 minutes, so it is shown as 刚刚 instead
                    // of 0分钟前.
                    if (s_s.equals("0分钟前")) {
                        return "刚刚";
                    } else {
                        return ((ms_now - create) / 60) + "分钟前";
                    }

                } else {
                    return ((ms_now - create) / 3600) + "小时前";
                }
            } else if ((ms_now - create) < 7 * 24 * 3600 + ms) {// 七天之内
                // An item older than today but within seven days plus today's elapsed seconds
                // shows whole days by integer division. At 10:00 (ms 36000), an item 40000 seconds
                // old is from yesterday yet divides to 0 days, so it is raised to 1 and shows 1天前.
                int days = (int) ((ms_now - create) / (24 * 3600));
                if (days == 0) {
                    days = 1;
                }
                return days + "天前";
            } else {

                // Anything older falls back to a year-month-day date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                return sdf.format(create * 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns an int array whose length tells the caller which case applied. A time (in epoch
     * seconds) within today gives one element with value 0. Any other time gives two elements: the
     * 1-based month and the day of the month, in the device time zone.
     */
    public static int[] getMonthAndDay(long time) {
        Calendar now = Calendar.getInstance();
        long ms = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        long ms_now = System.currentTimeMillis() / 1000;

        int[] times = {};

        // The boundary is inclusive, so a time exactly at local midnight still counts as today.
        if ((ms_now - time) <= ms) {
            times = new int[1];
        } else {
            times = new int[2];
            Date date = new Date(time * 1000L);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calendar.MONTH is 0-based, hence the +1: a March date yields 3.
            times[0] = c.get(Calendar.MONTH) + 1;
            times[1] = c.get(Calendar.DAY_OF_MONTH);
        }
        return times;

    }

    /**
     * 获取文件的RealPath
     */
    public static String getRealFilePath(Context context, Uri uri) {
        // Resolves a Uri to a filesystem path. A null Uri gives null, and a Uri with no scheme or
        // with the file scheme gives its path. A content Uri is looked up through the image DATA
        // column, and any other scheme gives null.
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the first row is read. A null cursor, an empty cursor or a missing DATA column
            // leaves data null, and any returned cursor is closed.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 获取目录文件大小（MB）
     *
     * @param dir
     * @return
     */
    public static double getDirSize(File dir) throws Exception {
        // Returns the total size of a directory tree in megabytes, summing subdirectories by
        // recursion. Null, or anything that is not a directory, gives 0.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();

            } else if (file.isDirectory()) {
                // A subdirectory adds its own entry length plus its contents. The recursive result
                // comes back in megabytes and is scaled back to bytes, truncated to long, before
                // being added.
                dirSize += file.length();
                dirSize += (long) (getDirSize(file) * 1024 * 1024); // 递归调用继续统计
            }
        }

        // Converts the byte total to megabytes; for example, 3145728 bytes gives 3.0.
        return (double) dirSize / (double) (1024 * 1024);
    }

    /**
     * 方法描述：判断网络是否可用
     *
     * @param mContext Context对象
     */
    public static boolean isNetWorkConnected(Context mContext) {
        // True only when a context is given and the active network reports itself available. No
        // active network, or a null context, gives false.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getNetworkState(Context context) {
        // Reports the active network as one of four labels: 无网络 when none is active or available,
        // mobile, wifi, or 未知 for any other transport type.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "未知";
    }

    /**
     * 方法描述：判断是否以打开对应的存储设备
     */
    public static boolean isExitsSdcard() {
        // True only when external storage is in the fully mounted read-write state; read-only
        // mounts and removed media give false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取Manifest中配置的XX_KEY的值
     *
     * @param context
     * @param metaKey 例如XX_KEY
     * @return
     */
    public static String getMetaValue(Context context, String metaKey) {
        // Reads a string entry from the application's manifest meta-data. It returns null for a
        // null context or key, a missing package, missing meta-data or an absent key; the
        // name-not-found exception is swallowed.
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                // Bundle.getString returns null when the value stored under the key is not a
                // String.
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * Splits comma-separated text into a list and keeps empty pieces: "a,,b" gives [a, "", b] and
     * "a," gives [a, ""]. Null or empty input returns null, not an empty list.
     */
    public static List<String> getTagsList(String originalText) {
        if (originalText == null || originalText.equals("")) {
            return null;
        }
        List<String> tags = new ArrayList<String>();
        int index = originalText.indexOf(',');
        String tag;
        // Each pass cuts off the text before the next comma and continues with the rest; the
        // remainder after the last comma is appended after the loop.
        while (index != -1) {
            tag = originalText.substring(0, index);
            tags.add(tag);

            originalText = originalText.substring(index + 1);
            index = originalText.indexOf(',');
        }
        tags.add(originalText);
        return tags;
    }

    /**
     * Routes an in-app link or an http URL to an Intent for the caller to start. Many branches act
     * directly instead (posting to EventBus, toasting, or showing a dialog or the share sheet) and
     * return an Intent with no component. An empty URL also returns such an Intent. Branches are
     * tested in order with contains or startsWith on the decoded URL, so the first matching
     * substring wins. JSON and decoding errors in some branches are thrown to the caller.
     */
    public static Intent getAction(String url, Context context) throws Exception {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(url)) {
            return intent;
        }
        String shareUrl = url;
        String title = null;
        String urlTemp = null;
        try {
            String[] temp_1 = url.split("\\?");
            String temp_2 = temp_1[1];
            String[] temp_3 = temp_2.split("&");
            title = temp_3[0].split("=")[1];
            urlTemp = URLDecoder.decode(temp_3[1].split("=")[1], "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // shareUrl keeps the undecoded form for branches that must split before decoding; url
            // is decoded once here for all matching. A malformed percent escape raises
            // IllegalArgumentException, which this catch does not cover.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        // A decoded URL that is a bare JSON object, starting with { and ending with }, is not
        // routed and yields an empty Intent.
        if (url.substring(0, 1).equals("{") && url.substring((url.length() - 1)).equals("}")) {
            return intent;
        }
        // Strips the jsonstr prefix and parses the rest through JsonPraise as a JSON array of
        // WebMoreAction. A non-empty list is posted as a MoreAction event with the context, and no
        // Intent target is set. Invalid JSON throws to the caller.
        if (url.startsWith("zyj://moreaction/option?")) {
            url = url.replace("zyj://moreaction/option?jsonstr=", "");
            JSONArray array = new JSONArray(url);
            @SuppressWarnings("unchecked")
            ArrayList<WebMoreAction> was = (ArrayList<WebMoreAction>) JsonPraise.opt001ListData(array, new TypeToken<List<WebMoreAction>>() {
            }.getType());
            if (was.size() > 0) {
                EventBus.getDefault().post(new MoreAction(was, context));
            }
            return intent;
        }
        // Any http or https URL opens in the in-app web view. The getcredit action gets its own
        // title and returns at once; other pages get the full-post title and fall through to the
        // final return.
        if (url.startsWith("http")) {
            if (url.contains("action=getcredit")) {
                intent.putExtra("url", url);
                intent.putExtra("title", "签到领红包");
                intent.setClass(context, NetWebviewActivity.class);
                return intent;
            } else {
                intent.setClass(context, NetWebviewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "帖子全文");
            }
        } else if (url.contains("forumdisplay/view")) { //版块界面
            // The fid extra is the text after the last fid=. A URL with no fid= passes the whole
            // URL, because split then returns a one-element array.
            intent.setClass(context, ForumsListSwipeActivity.class);
            String[] array = url.split("fid=");
            if (array == null) {
                return intent;
            }
            intent.putExtra("fid", array[array.length - 1]);
        } else if (url.contains("viewthread/view")) {// 跳转到帖子详情
            // Thread pages open in the web view with the URL after the scheme prefix and the
            // application's synced cookies, replacing the Intent built so far.
            intent = new Intent(context, NetWebviewActivity.class);
            intent.putExtra("url", url.replace("zyj://viewthread/view?", ""));
            intent.putExtra("cookie", PMApplication.getInstance().synCookies());
        } else if (url.contains("toplist/hot")) {//热帖 现在是群组里面tag 现在是播报讯息
            // The hot-list link only posts a HotPost event; the returned Intent has no target.
            EventBus.getDefault().post(new HotPost());
        } else if (url.contains("space/info")) {
            String[] array = url.split("uid=");
            // The profile-edit screen opens whatever uid the link carries.
            Intent editIntent = new Intent(context, EditUserInfoSwipeActivity.class);
            return editIntent;
        } else if (url.contains("space/detail")) {
            // Another user's profile needs exactly one uid= in the link; otherwise a bare Intent
            // is returned.
            intent = new Intent();
            String[] array = url.split("uid=");
            if (array != null && array.length == 2) {
                intent.putExtra("uid", array[1]);
                intent.setClass(context, OtherUserDetailSwipeActivity.class);
            }
        } else if (url.contains("mypost/view")) {// 我的发帖 For Swipe
            // Uses the title and urlTemp read from the query before decoding.
            intent.setClass(context, MyPostRpathSwipeActivity.class);
            intent.putExtra("url", urlTemp);
            intent.putExtra("title", title);
        } else if (url.contains("mycollection/view")) {// 我的收藏
            intent.setClass(context, MyCollectSwipeActivity.class);
        } else if (url.contains("notice/view")) {//系统讯息 For Swipe
            intent.setClass(context, MessageSwipeActivity.class);
        } else if (url.contains("settings/view")) {//系统设置
            intent.setClass(context, SettingAcitivity.class);
        } else if (url.contains("zyj://webview/msg?")) {//聊天
            // The chat screen receives the whole decoded link as its action extra.
            intent.setClass(context, TalkSwipeActivity.class);
            intent.putExtra("action", url);
        } else if (url.contains("journal/detail?")) {//SCI 文章详情
            // Journal links pass the text after the path= prefix, whereas qa links below pass the
            // whole query string.
            intent.setClass(context, SCIWebSwipeActivity.class);
            String url__ = url.replace("zyj://journal/detail?path=", "");
            intent.putExtra("url", url__);
        } else if (url.contains("zyj://qa/detail?")) {//SCI
            intent.setClass(context, SCIWebSwipeActivity.class);
            String url__ = url.replace("zyj://qa/detail?", "");
            intent.putExtra("url", url__);
        } else if (url.startsWith("zyj://dialog/tip")) {// 提示信息
            // Shows the text after msg= as a toast. A link without exactly one msg= returns a bare
            // Intent and shows nothing.
            String[] array = url.split("msg=");
            if (array == null || array.length != 2) {
                return intent;
            }
            toastError(context, array[1]);
        } else if (url.contains("zyj://public/forumdisplay?url=")) {// 具体版块界面
            // Passes the embedded address after the url= prefix to the forum list screen; the next
            // branch does the same for the plate list.
            intent.setClass(context, AutoForumsListSwipeActivity.class);
            String url__ = url.replace("zyj://public/forumdisplay?url=", "");
            intent.putExtra("url", url__);
        } else if (url.contains("zyj://public/forum?url=")) {// 版块界面
            intent.setClass(context, AutoPlateListSwipeActivity.class);
            String url__ = url.replace("zyj://public/forum?url=", "");
            intent.putExtra("url", url__);
        } else if (url.contains("forum/newthread?")) {// 发帖
            // Everything after the fid= prefix becomes the fid extra, including any later
            // parameters.
            String url__ = url.replace("zyj://forum/newthread?fid=", "");
            intent.setClass(context, PublishSwipeActivity.class);
            intent.putExtra("fid", url__);
        } else if (url.contains("forum/newpost")) {// reply
            // Reply links carry fid and tid as &-separated pairs. Each pair is tested for fid
            // before tid and its key prefix is stripped, so fid=5&tid=9 gives fid 5 and tid 9.
            String url__ = url.replace("zyj://forum/newpost?", "");
            intent.setClass(context, ReplySwipeActivity.class);
            String[] url_ = url__.split("&");
            for (int i = 0; i < url_.length; i++) {
                if (url_[i].contains("fid")) {
                    intent.putExtra("fid", url_[i].replace("fid=", ""));
                } else if (url_[i].contains("tid")) {
                    intent.putExtra("tid", url_[i].replace("tid=", ""));
                }
            }
        } else if (url.contains("forum/index")) {
            // Handles two forms. The bare forum index, with or without close=1, opens the group
            // screen. Any other query is read as username, password and formhash pairs, which are
            // posted as an OtherLoginSuccess event with no Intent target; absent keys stay null.
            String name = null;
            String psd = null;
            String formhash = null;
            if (url.equals("zyj://forum/index") || url.equals("zyj://forum/index?close=1")) {
                intent.setClass(context, GroupActivity.class);
            } else {
                url = url.replace("zyj://forum/index?", "");
                String[] args = url.split("&");
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i];
                    if (arg.contains("username=")) {
                        name = arg.replace("username=", "");
                    } else if (arg.contains("password=")) {
                        psd = arg.replace("password=", "");
                    } else if (arg.contains("formhash=")) {
                        formhash = arg.replace("formhash=", "");
                    }
                }
                EventBus.getDefault().post(new OtherLoginSuccess(name, psd, formhash));
            }
            // In the credentials case url was cut down to its query, so close=1 is still found.
            // The finish runs 1500 ms later on the main looper and needs the context to be an
            // Activity.
            if (url.contains("close=1")) {
                Handler h = new Handler(context.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).finish();
                    }
                }, 1500);
            }
        } else if (url.contains("forum/qqlogin")) {
            // QQ login is handed to subscribers as an event carrying the caller's class; no Intent
            // target is set.
            EventBus.getDefault().post(new QQLogin(context.getClass()));
        } else if (url.contains("forum/kyblogin")) {
            // Opens a fixed login page in the web view.
            intent.putExtra("url", "http://bbs.kaoyan.com/member.php?mod=logging&action=login&mobile=2&emuch=1");
            intent.setClass(context, NetWebviewActivity.class);
        } else if (url.contains("connect/kaoyan?")) {
            // Posts the undecoded link in a KYBLogin event.
            EventBus.getDefault().post(new KYBLogin(shareUrl));
        } else if (url.contains("zyj://login/view")) {
            // NEW_TASK lets the login screen start even when the context is not an Activity.
            intent.setClass(context, LoginSwipeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (url.contains("zyj://login/clean")) {
            // Clears the application's stored data through PMApplication.cleanAll before opening
            // login in a new task.
            PMApplication.getInstance().cleanAll();
            intent.setClass(context, LoginSwipeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (url.equals("zyj://forum/major")) {
            // Needs an exact match. The bundle carries any=1 for the major selection screen.
            intent.setClass(context, SelectMajorSwipeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("any", 1);
            intent.putExtras(bundle);
        } else if (url.contains("xmc_share")) {
            // The share branch splits the raw, undecoded link after the share prefix and hands its
            // title, message, url and image pairs to showShare, which decodes each value. The
            // method returns here with no Intent target, including when the content is empty or
            // sharing throws.
            String content = null;
            String message = null;
            String image = null;
            // split takes a regular expression, so the trailing ? makes the final t optional and
            // the remainder keeps a leading ?, as in "?title=A&url=B". The contains tests below
            // still find each key.
            String[] array = shareUrl.split("xmc_share/content?");
            if (array != null && array.length >= 2) {
                content = array[1];
            }
            if (TextUtils.isEmpty(content)) {
                return intent;
            }
            String[] contents = content.split("&");

            // title, message and image keep only the text between the first and second =. url= is
            // split on the key itself, so "url=a=b" keeps "a=b" whole.
            for (String str : contents) {
                if (str.contains("title=")) {
                    String[] values = str.split("=");
                    if (values != null && values.length >= 2) {
                        title = values[1];
                    }
                } else if (str.contains("message=")) {
                    String[] values = str.split("=");
                    if (values != null && values.length >= 2) {
                        message = values[1];
                    }
                } else if (str.contains("url=")) {
                    String[] values = str.split("url=");
                    if (values != null && values.length >= 2) {
                        url = values[1];
                    }
                } else if (str.contains("image=")) {
                    String[] values = str.split("=");
                    if (values != null && values.length >= 2) {
                        image = values[1];
                    }
                }
            }
            try {
                showShare(title, message, image, url, context);
            } catch (Exception e) {
                e.printStackTrace();
                return intent;
            }
            return intent;
        } else if (url.contains("zyj://pay/view?") || url.contains("zyj://payment/view?")) {// 支付
            // Shows the payment dialog over the calling Activity, passing the link with the
            // pay/view prefix removed; the context must be an Activity.
            url = url.replace("zyj://pay/view?", "");
            if (!TextUtils.isEmpty(url)) {
                Activity activity = (Activity) context;
                new SelectPayDailg(activity, url).showAsData();
            }
        } else if (url.contains("zyj://chat/view?")) {
            // Chat links are parsed from the undecoded link, so an encoded & or = inside a value
            // cannot break getUrlParams. ws, tid and ismtop are then decoded one by one, while
            // auth is passed as received.
            shareUrl = shareUrl.replace("zyj://chat/view?", "");
            intent.setClass(context, StudyClassActivty.class);
            Map<String, String> map = Utils.getUrlParams(shareUrl);
            if (map.containsKey("ws")) {
                intent.putExtra("ws", URLDecoder.decode(map.get("ws"), "UTF-8"));
            }
            if (map.containsKey("tid")) {
                intent.putExtra("tid", URLDecoder.decode(map.get("tid"), "UTF-8"));
            }
            if (map.containsKey("auth")) {
                intent.putExtra("auth", map.get("auth"));
            }
            if (map.containsKey("ismtop")) {
                intent.putExtra("ismtop", URLDecoder.decode(map.get("ismtop"), "UTF-8"));
            }
            // Calls AppManager.killActivity for StudyClassActivty before returning; the video
            // branch below does not.
            AppManager.getInstance().killActivity(StudyClassActivty.class);
        } else if (url.contains("zyj://chat/video?")) {// 视频
            // Same parameters as the chat branch plus video=true.
            shareUrl = shareUrl.replace("zyj://chat/video?", "");
            intent.setClass(context, StudyClassActivty.class);
            intent.putExtra("video", true);
            Map<String, String> map = Utils.getUrlParams(shareUrl);
            if (map.containsKey("ws")) {
                intent.putExtra("ws", URLDecoder.decode(map.get("ws"), "UTF-8"));
            }
            if (map.containsKey("tid")) {
                intent.putExtra("tid", URLDecoder.decode(map.get("tid"), "UTF-8"));
            }
            if (map.containsKey("auth")) {
                intent.putExtra("auth", map.get("auth"));
            }
            if (map.containsKey("ismtop")) {
                intent.putExtra("ismtop", URLDecoder.decode(map.get("ismtop"), "UTF-8"));
            }
        } else if (url.contains("zyj://search/view")) {
            // Opens the second-level search screen in a new task.
            intent.setClass(context, SearchSecondActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (!url.contains("zyj://material/view?")) {
            // Links containing the material prefix skip this whole block and return a bare Intent.
            // Posting links prefix their query with ActionURL.IP and pass it as the path extra.
            if (url.contains("zyj://post/forum")) {//发贴
                Bundle b = new Bundle();
                String actionUrl = ActionURL.IP + url.replace("zyj://post/forum?", "");
                intent.setClass(context, AllCatePublishActivity.class);
                b.putString("path", actionUrl);
                intent.putExtras(b);
            } else if (url.contains("zyj2://zyj2_search/view?keyword=")) {
                // 关键字搜索不做处理
            } else if (url.contains("zyj://judgment/app")) {
                // The judgment link shows the rating dialog. The keyword-search link above matches
                // but sets nothing, so it returns a bare Intent.
                showConfirmSendDialog(context);
            } else if (url.contains("zyj://search/index")) {//首页搜索
                intent.setClass(context, SearchFirstActivity.class);
            } else if (url.contains("zyj://search/more?ac=")) {
                // Passes the query after the search/more prefix as the url extra.
                intent.setClass(context, SearchSecondActivity.class);
                String url__ = url.replace("zyj://search/more?", "");
                intent.putExtra("url", url__);
            } else if (url.contains("zyj://mobile/unbind")) {//更改手机解绑
                // The type extra tells the phone screen its mode: 4 for unbind links, and 3 for
                // bind links below.
                intent.setClass(context, FindPsdPhoneSwipeActivity.class);
                intent.putExtra("type", 4);
            } else if (url.contains("zyj://mobile/bind")) {//更改手机绑定
                intent.setClass(context, FindPsdPhoneSwipeActivity.class);
                intent.putExtra("type", 3);
            } else if (url.contains("zyj://message/note")) {//公告
                // The type extra is 0 for 公告 links and 2 for 站内信 links.
                intent.setClass(context, MessageSwipeActivity.class);
                intent.putExtra("type", 0);
            } else if (url.contains("zyj://message/box")) {//站内信
                intent.setClass(context, MessageSwipeActivity.class);
                intent.putExtra("type", 2);
            } else if (url.contains("zyj://viewthread/thread")) {
                // Thread timeline links pass the query after the thread prefix. The earlier
                // viewthread/view test does not catch them, because the path differs.
                intent.setClass(context, TimeLineSwipeActivity.class);
                intent.putExtra("url", url.replace("zyj://viewthread/thread?", ""));
            }
        }
        // Returns the Intent as built; branches that only set extras, or nothing, leave it without
        // a component.
        return intent;
    }

    /**
     * 评价弹窗
     */
    private static void showConfirmSendDialog(final Context context) {
        // Shows a non-cancelable rating dialog with three buttons. refuse only closes it. ok
        // closes it and opens the new-thread screen for fid 321 through getAction. ok_1 records
        // the praise state and opens this package's market details page.
        final Dialog mPariseDialog = new Dialog(context, R.style.NoTitleDialog);
        View view = View.inflate(context, R.layout.dialog_evaluate, null);
        mPariseDialog.setContentView(view);
        mPariseDialog.setCancelable(false);
        if (!mPariseDialog.isShowing()) {
            mPariseDialog.show();
        }
        Button ok_1 = (Button) view.findViewById(R.id.ok_1);
        Button refuse = (Button) view.findViewById(R.id.refuse);
        Button ok = (Button) view.findViewById(R.id.ok);
        refuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPariseDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPariseDialog.dismiss();
                try {
                    // Reuses getAction, so the compose link is routed the same way as one from a
                    // web page. Exceptions, such as no activity found, are printed.
                    context.startActivity(getAction("zyj://forum/newthread?fid=321", context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ok_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPariseDialog.dismiss();
                // The praise flag is stored before the market link opens, so it stays set even
                // when nothing handles the Intent.
                PreferenceUtils.setPraiseState(true);
                try {
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the store open from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A narrower routing variant of getAction. title is taken only when the first query key is
     * literally title; otherwise it is "". http links return a bare Intent unless they are the
     * getcredit page, and the moreaction branch falls through to the final return. The material
     * filter and several search and message links are not handled.
     */
    public static Intent getAction(String url, Context context, boolean isVisWebView) throws Exception {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(url)) {
            return intent;
        }
        String title = null;
        String shareUrl = url;
        String urlTemp = null;
        try {
            String[] temp_1 = url.split("\\?");
            String temp_2 = temp_1[1];
            String[] temp_3 = temp_2.split("&");
            // A URL whose first parameter is not title gets an empty title rather than the first
            // value.
            if (temp_3[0].split("=")[0].equals("title")) {
                title = temp_3[0].split("=")[1];
            } else {
                title = "";
            }
            urlTemp = URLDecoder.decode(temp_3[1].split("=")[1], "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        // This variant does not open ordinary http pages.
        if (url.startsWith("http")) {
            if (url.contains("action=getcredit")) {
                intent.putExtra("url", url);
                intent.putExtra("title", "签到领红包");
                intent.setClass(context, NetWebviewActivity.class);
                return intent;
            }
            return intent;
        }
        if (url.startsWith("zyj://moreaction/option?")) {
            url = url.replace("zyj://moreaction/option?jsonstr=", "");
            JSONArray array = new JSONArray(url);
            @SuppressWarnings("unchecked")
            ArrayList<WebMoreAction> was = (ArrayList<WebMoreAction>) JsonPraise.opt001ListData(array, new TypeToken<List<WebMoreAction>>() {
            }.getType());
            if (was.size() > 0) {
                EventBus.getDefault().post(new MoreAction(was, context));
            }
        } else if (url.contains("forumdisplay/view")) { //版块界面
            intent.setClass(context, ForumsListSwipeActivity.class);
            String[] array = url.split("fid=");
            if (array == null) {
                return intent;
            }
            intent.putExtra("fid", array[array.length - 1]);
        } else if (url.contains("viewthread/view")) {// 跳转到帖子详情
            intent = new Intent(context, NetWebviewActivity.class);
            intent.putExtra("url", url.replace("zyj://viewthread/view?", ""));
            intent.putExtra("cookie", PMApplication.getInstance().synCookies());
        } else if (url.contains("toplist/hot")) {//热帖 现在是群组里面tag 现在是播报讯息
            EventBus.getDefault().post(new HotPost());
        } else if (url.contains("space/info")) {
            Intent editIntent = new Intent(context, EditUserInfoSwipeActivity.class);
            return editIntent;
        } else if (url.contains("space/detail")) {
            intent = new Intent();
            String[] array = url.split("uid=");
            if (array != null && array.length == 2) {
                intent.putExtra("uid", array[1]);
                intent.setClass(context, OtherUserDetailSwipeActivity.class);
            }
        } else if (url.contains("mypost/view")) {// 我的发帖 For Swipe
            intent.setClass(context, MyPostRpathSwipeActivity.class);
            intent.putExtra("url", urlTemp);
            intent.putExtra("title", title);
        } else if (url.contains("mycollection/view")) {// 我的收藏
            intent.setClass(context, MyCollectSwipeActivity.class);
        } else if (url.contains("notice/view")) {//系统讯息 For Swipe
            intent.setClass(context, MessageSwipeActivity.class);
        } else if (url.contains("settings/view")) {//系统设置
            intent.setClass(context, SettingAcitivity.class);
        } else if (url.contains("zyj://webview/msg?")) {//聊天
            intent.setClass(context, TalkSwipeActivity.class);
            intent.putExtra("action", url);
        } else if (url.contains("journal/detail?")) {//SCI 文章详情
            intent.setClass(context, SCIWebSwipeActivity.class);
            String url__ = url.replace("zyj://journal/detail?path=", "");
            intent.putExtra("url", url__);
        } else if (url.contains("zyj://qa/detail?")) {//SCI
            intent.setClass(context, SCIWebSwipeActivity.class);
            String url__ = url.replace("zyj://qa/detail?", "");
            intent.putExtra("url", url__);
        } else if (url.startsWith("zyj://dialog/tip")) {// 提示信息
            String[] array = url.split("msg=");
            if (array == null || array.length != 2) {
                return intent;
            }
            toastError(context, array[1]);
        } else if (url.contains("zyj://public/forumdisplay?url=")) {// 具体版块界面
            intent.setClass(context, AutoForumsListSwipeActivity.class);
            String url__ = url.replace("zyj://public/forumdisplay?url=", "");
            intent.putExtra("url", url__);
        } else if (url.contains("zyj://public/forum?url=")) {// 版块界面
            intent.setClass(context, AutoPlateListSwipeActivity.class);
            String url__ = url.replace("zyj://public/forum?url=", "");
            intent.putExtra("url", url__);
        } else if (url.contains("forum/newthread?")) {// 发帖
            String url__ = url.replace("zyj://forum/newthread?fid=", "");
            intent.setClass(context, PublishSwipeActivity.class);
            intent.putExtra("fid", url__);
        } else if (url.contains("forum/newpost")) {// reply
            String url__ = url.replace("zyj://forum/newpost?", "");
            intent.setClass(context, ReplySwipeActivity.class);
            String[] url_ = url__.split("&");
            for (int i = 0; i < url_.length; i++) {
                if (url_[i].contains("fid")) {
                    intent.putExtra("fid", url_[i].replace("fid=", ""));
                } else if (url_[i].contains("tid")) {
                    intent.putExtra("tid", url_[i].replace("tid=", ""));
                }
            }
        } else if (url.contains("forum/index")) {
            String name = null;
            String psd = null;
            String formhash = null;
            // Same credential handling as the two-argument form, including the delayed finish of
            // the Activity on close=1.
            if (url.equals("zyj://forum/index") || url.equals("zyj://forum/index?close=1")) {
                intent.setClass(context, GroupActivity.class);
            } else {
                url = url.replace("zyj://forum/index?", "");
                String[] args = url.split("&");
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i];
                    if (arg.contains("username=")) {
                        name = arg.replace("username=", "");
                    } else if (arg.contains("password=")) {
                        psd = arg.replace("password=", "");
                    } else if (arg.contains("formhash=")) {
                        formhash = arg.replace("formhash=", "");
                    }
                }
                EventBus.getDefault().post(new OtherLoginSuccess(name, psd, formhash));
            }
            if (url.contains("close=1")) {
                Handler h = new Handler(context.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).finish();
                    }
                }, 1500);
            }
        } else if (url.contains("forum/qqlogin")) {
            EventBus.getDefault().post(new QQLogin(context.getClass()));
        } else if (url.contains("forum/kyblogin")) {
            intent.putExtra("url", "http://bbs.kaoyan.com/member.php?mod=logging&action=login&mobile=2&emuch=1");
            intent.setClass(context, NetWebviewActivity.class);
        } else if (url.contains("connect/kaoyan?")) {
            EventBus.getDefault().post(new KYBLogin(shareUrl));
        } else if (url.contains("zyj://login/view")) {
            intent.setClass(context, LoginSwipeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (url.contains("zyj://login/clean")) {
            PMApplication.getInstance().cleanAll();
            intent.setClass(context, LoginSwipeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (url.equals("zyj://forum/major")) {
            intent.setClass(context, SelectMajorSwipeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("any", 1);
            intent.putExtras(bundle);
        } else if (url.contains("xmc_share")) {
            String content = null;
            String message = null;
            String image = null;
            // Share links are parsed as in the two-argument form, including the regex split on the
            // share prefix.
            String[] array = shareUrl.split("xmc_share/content?");
            if (array != null && array.length >= 2) {
                content = array[1];
            }
            if (TextUtils.isEmpty(content)) {
                return intent;
            }
            String[] contents = content.split("&");

            for (String str : contents) {
                if (str.contains("title=")) {
                    String[] values = str.split("=");
                    if (values != null && values.length >= 2) {
                        title = values[1];
                    }
                } else if (str.contains("message=")) {
                    String[] values = str.split("=");
                    if (values != null && values.length >= 2) {
                        message = values[1];
                    }
                } else if (str.contains("url=")) {
                    String[] values = str.split("url=");
                    if (values != null && values.length >= 2) {
                        url = values[1];
                    }
                } else if (str.contains("image=")) {
                    String[] values = str.split("=");
                    if (values != null && values.length >= 2) {
                        image = values[1];
                    }
                }
            }
            try {
                showShare(title, message, image, url, context);
            } catch (Exception e) {
                e.printStackTrace();
                return intent;
            }
            return intent;
        } else if (url.contains("zyj://pay/view?") || url.contains("zyj://payment/view?")) {// 支付
            // The payment dialog needs the context to be an Activity.
            url = url.replace("zyj://pay/view?", "");
            if (!TextUtils.isEmpty(url)) {
                Activity activity = (Activity) context;
                new SelectPayDailg(activity, url).showAsData();
            }
        } else if (url.contains("zyj://chat/view?")) {
            shareUrl = shareUrl.replace("zyj://chat/view?", "");
            intent.setClass(context, StudyClassActivty.class);
            Map<String, String> map = Utils.getUrlParams(shareUrl);
            if (map.containsKey("ws")) {
                intent.putExtra("ws", URLDecoder.decode(map.get("ws"), "UTF-8"));
            }
            if (map.containsKey("tid")) {
                intent.putExtra("tid", URLDecoder.decode(map.get("tid"), "UTF-8"));
            }
            if (map.containsKey("auth")) {
                intent.putExtra("auth", map.get("auth"));
            }
            if (map.containsKey("ismtop")) {
                intent.putExtra("ismtop", URLDecoder.decode(map.get("ismtop"), "UTF-8"));
            }
            // Only the chat branch kills the existing class screen; the video branch below does
            // not.
            AppManager.getInstance().killActivity(StudyClassActivty.class);
        } else if (url.contains("zyj://chat/video?")) {// 视频
            shareUrl = shareUrl.replace("zyj://chat/video?", "");
            intent.setClass(context, StudyClassActivty.class);
            intent.putExtra("video", true);
            Map<String, String> map = Utils.getUrlParams(shareUrl);
            if (map.containsKey("ws")) {
                intent.putExtra("ws", URLDecoder.decode(map.get("ws"), "UTF-8"));
            }
            if (map.containsKey("tid")) {
                intent.putExtra("tid", URLDecoder.decode(map.get("tid"), "UTF-8"));
            }
            if (map.containsKey("auth")) {
                intent.putExtra("auth", map.get("auth"));
            }
            if (map.containsKey("ismtop")) {
                intent.putExtra("ismtop", URLDecoder.decode(map.get("ismtop"), "UTF-8"));
            }
        } else if (url.contains("zyj://search/view")) {
            intent.setClass(context, SearchSecondActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (url.contains("zyj://post/forum")) {//发贴
            // Posting, rating and phone-binding links are handled here without the material filter
            // of the two-argument form.
            Bundle b = new Bundle();
            String actionUrl = ActionURL.IP + url.replace("zyj://post/forum?", "");
            intent.setClass(context, AllCatePublishActivity.class);
            b.putString("path", actionUrl);
            intent.putExtras(b);
        } else if (url.contains("zyj://judgment/app")) {
            showConfirmSendDialog(context);
        } else if (url.contains("zyj://mobile/bind")) {//更改手机绑定
            intent.setClass(context, FindPsdPhoneSwipeActivity.class);
            intent.putExtra("type", 3);
        }
        // Returns the Intent; many branches leave it without a target.
        return intent;
    }

    /**
     * Posts the raw String array on the default EventBus, so only subscribers that take String[]
     * receive it. Null is ignored.
     */
    public static void setRedPoint(String[] items) {
        if (items != null) {
            EventBus.getDefault().post(items);
        }
    }

    /**
     * 任意一个页面已经启动
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static boolean appHasRun(Context context) throws Exception {
        // Scans up to 100 running tasks and returns true as soon as one has this package as its
        // top or base activity.
        List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
        boolean isAppRunning = false;
        String MY_PKG_NAME = context.getPackageName();
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * APP是否在后台运行
     *
     * @param context
     * @return true后台运行
     */
    public static boolean isBackground(Context context) {
        // True only when a process whose name equals the package has importance exactly
        // IMPORTANCE_BACKGROUND. Foreground, visible, service and other levels give false, as does
        // finding no matching process.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 第一个匹配的应用进程是否处于前台
     */
    public static boolean isBackgroundRunning(Context context) throws Exception {
        // Returns whether the first listed process whose name begins with the package name is at
        // foreground importance. startsWith also matches secondary processes named package:suffix,
        // so the answer depends on list order. No match, or no ActivityManager, gives false.
        boolean result = false;
        String processName = context.getApplicationContext().getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (process.processName.startsWith(processName)) {
                    result = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes at two characters per byte, giving 32
     * characters, and keeps the first 16. Any exception, including a null input, returns null.
     */
    public static String Md5_16(String input) {
        String s = null;
        try {
            byte[] btInput = input.getBytes("UTF-8");
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                int val = md[i] & 0xff;
                // Without this pad, a byte such as 0x0a would print as one character and shift
                // every later digit.
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString().substring(0, 16);
        } catch (Exception e) {
        }
        return s;

    }

    /**
     * Appends one line, ended by \r\n, to filePath + fileName. filePath is joined by plain
     * concatenation, so it must end with a separator. The file is created first when needed, and
     * every failure is ignored silently.
     */
    public static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);

        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Seeking to the current length turns the write into an append, and rwd mode writes
            // content synchronously to the device. The bytes use the platform default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
        }
    }

    //生成文件
    private static File makeFilePath(String filePath, String fileName) {
        // Creates the directory, then the file if it is absent. The File is returned even when
        // creation failed; errors are only printed.
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //生成文件夹
    public static void makeRootDirectory(String filePath) {
        // mkdir creates only the last path element, so a missing parent leaves the directory
        // uncreated. Errors and the result are ignored.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Message types for the chat socket; sendMessage(MT, ...) maps each value to a numeric command
     * code and picks the data fields its arguments fill.
     */
    public static enum MT {
        START, STOP, FIRST, TXT, AUDIO, PIC, LOOPIC, PULLING, REFUND, STAR, UP, END_COURSE,
        RECEIVE_VIDEO, REFUSE_VIDEO, TIME_OUT, CANCEL_VIDEO,
        CALLING, HUNG_UP, CLOSE_VIDEO,
        JUDGE, END_COURSE_UPDATE_UI, JUDGE_TEACHER,
        DELETE_MSG, DELETE_USER
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the device time zone to epoch milliseconds. A parse
     * error is swallowed and leaves d null, so the getTime call then throws NullPointerException
     * to the caller.
     */
    public static long formatDate(String dateStr) throws Exception {
        Date d = null;
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = sf.parse(dateStr);
        } catch (Exception e) {
        }
        long t = d.getTime();
        return t;
    }


    /**
     * Renders message HTML into tv with emoticons and clickable links. Shortcodes become [e_NNN]
     * tokens, the HTML is parsed, each URLSpan is replaced by a NameSpan plus a colour span, and
     * the tokens become image spans. content must be non-null.
     */
    public static void linkTextToGood(Context applicaiton, String content, TextView tv, boolean mine) {
        for (int i = 0; i < KEYS.length; i++) {
            content = content.replace(KEYS[i], NAMES[i]);
        }
        Spannable sp1 = (Spannable) Html.fromHtml(content);
        tv.setText(sp1);
        // The link movement method must be set for link spans to receive clicks.
        tv.setMovementMethod(LinkTextView.LocalLinkMovementMethod
                .getInstance());
        CharSequence text = tv.getText();
        // THEME_TYPE 0 picks one of two link colours by whether the message is the user's own; any
        // other theme uses a single third colour.
        int theme = XMCSesion.getInstance().THEME_TYPE;
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span copied from the parsed HTML, including styling such as
            // bold, so only the NameSpan handles each link. Positions are still read from sp, the
            // original text.
            style.clearSpans();
            for (URLSpan url : urls) {

                NameSpan myURLSpan = new NameSpan(applicaiton, url.getURL());


                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (theme == 0) {
                    if (mine) {
                        style.setSpan(new ForegroundColorSpan(applicaiton.getResources().getColor(
                                R.color.a8a8f2)), sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(applicaiton.getResources().getColor(
                                R.color.n_5063c6)), sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    style.setSpan(new ForegroundColorSpan(applicaiton.getResources().getColor(
                            R.color.n_6d7fdf)), sp.getSpanStart(url), sp.getSpanEnd(url),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // A token without a matching drawable throws inside dealExpression. The error is
            // printed and tokens after it stay as text.
            try {
                Utils.dealExpression(applicaiton, style,
                        Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replaces the text set earlier with the rebuilt version.
            tv.setText(style);
        }
    }

    /**
     * Keyword-search link prefix; the two-argument getAction matches it but builds nothing.
     */
    public static final String SEARCH = "zyj2://zyj2_search/view?keyword=";

    /**
     * Matches emoticon tokens made of [e_, three digits and ], for example [e_007].
     */
    private static final String pattern = "\\[e_\\d{3}\\]";
    /**
     * Emoticon shortcodes. linkTextToGood and getExpressionString replace entry i with NAMES[i],
     * in array order, so both arrays must keep the same length and alignment.
     */
    public static final String[] KEYS = {":victory:", ":pig:", ":jok:", ":(", ":D", ";)", ":cool:",
            ":mad:", ":o", ":P", ":rol:", ":secret:", ":sweat:", ":cry:", ":shuai:", ":like:",
            ":work:", ":)", ":arm:", ":hand:"};

    /**
     * Token names. Once the brackets are stripped, each must equal a field name in R.drawable for
     * dealExpression to find its image.
     */
    private static final String[] NAMES = {"[e_001]", "[e_002]", "[e_003]", "[e_004]", "[e_005]",
            "[e_006]", "[e_007]", "[e_008]", "[e_009]", "[e_010]", "[e_011]", "[e_012]", "[e_013]",
            "[e_014]", "[e_015]", "[e_016]", "[e_017]", "[e_018]", "[e_019]", "[e_020]"};

    /**
     * 隐藏软键盘
     *
     * @param context
     */
    public static void hideKeyBorard(Context context) {
        try {
            // Hides the soft keyboard using the window of the Activity that the context must be. A
            // non-Activity context fails the cast, which is caught and printed.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyBorard(Context context, EditText editText) {
        try {
            // Hides the keyboard using the given field's window token, so any context works.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理表情
     *
     * @param context
     * @param spannableString
     * @param patten
     * @throws java.lang.IllegalArgumentException
     * @throws SecurityException
     * @throws java.lang.IllegalAccessException
     */
    public static void dealExpression(Context context, SpannableString spannableString,
                                      Pattern patten) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // Replaces each token matched by patten with a bottom-aligned 25dp square image. The
        // drawable id is found by reflection on R.drawable: [e_001] becomes the field e_001, whose
        // value is parsed as the id. A name with no field throws NoSuchFieldException, which ends
        // processing and reaches the caller; spans already set remain.
        Class<R.drawable> c = R.drawable.class;
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                context.getResources().getDisplayMetrics());
        int width = iconSize;

        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // Drops the first and last characters, which are the brackets.
            String filedname = key.substring(1, key.length() - 1);// [e_001]
            int resId = Integer.parseInt(c.getDeclaredField(filedname).get(null).toString());
            // An id of 0 is skipped, leaving the token as text.
            if (resId != 0) {
                Drawable drawable1 = context.getResources().getDrawable(resId);
                drawable1.setBounds(0, 0, width, width);
                ImageSpan imageSpan = new ImageSpan(drawable1, ImageSpan.ALIGN_BOTTOM);
                // INCLUSIVE_EXCLUSIVE means text inserted at the token's start joins the span.
                spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Same as the SpannableString overload, for the builder that linkTextToGood uses.
     */
    public static void dealExpression(Context context, SpannableStringBuilder spannableString,
                                      Pattern patten) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Class<R.drawable> c = R.drawable.class;
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                context.getResources().getDisplayMetrics());
        int width = iconSize;

        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            String filedname = key.substring(1, key.length() - 1);// [e_001]
            int resId = Integer.parseInt(c.getDeclaredField(filedname).get(null).toString());
            if (resId != 0) {
                Drawable drawable1 = context.getResources().getDrawable(resId);
                drawable1.setBounds(0, 0, width, width);
                ImageSpan imageSpan = new ImageSpan(drawable1, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Converts shortcodes to tokens and returns a SpannableString with emoticon images. Errors
     * from dealExpression are printed and leave the remaining tokens as text. str must be
     * non-null.
     */
    public static SpannableString getExpressionString(Context context, String str)
            throws Exception {
        for (int i = 0; i < KEYS.length; i++) {
            str = str.replace(KEYS[i], NAMES[i]);
        }
        SpannableString spannableString = new SpannableString(str);
        Pattern sinaPatten = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        try {
            Utils.dealExpression(context, spannableString, sinaPatten);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;

    }

    /**
     * save image
     *
     * @param mBitmap
     * @param context
     */
    public static void downLoadImg(Bitmap mBitmap, Context context) {
        // Saves a Bitmap as a quality-100 JPEG into an emuch_download folder on external storage,
        // named by the current millisecond time. It then registers the file with the media store
        // and requests a media scan. A null bitmap only shows a toast.
        if (mBitmap == null) {
            Toast.makeText(context, "图片还没有加载成功，无法保存到相册", Toast.LENGTH_SHORT).show();
        } else {
            File appDir = new File(Environment.getExternalStorageDirectory(), "emuch_download");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // 通过io流的方式来压缩保存图片
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                // A write failure shows a failure toast and returns before the media store step.
                e.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // 把文件插入到系统图库
            try {
                // insertImage errors are only printed; the success toast still shows.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 保存图片后发送广播通知更新数据库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + Environment.getExternalStorageDirectory())));
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * save image
     *
     * @param context
     * @param bitmap
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                "emuch_download");
        // Saves the same way as downLoadImg, but uses mkdirs and has no null check. The finally
        // block always requests a scan of the file and shows its path in a toast, even when the
        // write failed.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ScannerByReceiver(context, file.getAbsolutePath());
            if (!bitmap.isRecycled()) {
                System.gc();
            }
            Toast.makeText(context, "图片保存为" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands a URL download to PMApplication.downLoadPic.
     */
    public static void saveImageToGallery(String url) {
        PMApplication.getInstance().downLoadPic(url);
    }

    // 扫描器
    private static void ScannerByReceiver(Context context, String path) {
        // Asks the media scanner, by broadcast, to index one file given as a file: Uri.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + path)));
    }

    // 扫描器
    private static void ScannerByMedia(Context context, String path) {
        // Asks the media scanner to index one path through MediaScannerConnection, with no MIME
        // type and no completion callback.
        MediaScannerConnection.scanFile(
                context,
                new String[]{path},
                null,
                null);
    }

    /**
     * 弹出分享的content
     *
     * @throws Exception
     */
    private static void showShare(String title, String msg, String image, String url_, Context context) throws Exception {
        // Opens the OnekeyShare sheet for one link. The url is decoded, and message becomes msg
        // followed by the url, or a single space when msg is empty. Title, text, comment and image
        // values are each decoded again here.
        final OnekeyShare oks = new OnekeyShare();
        String url = " ";
        try {
            url = URLDecoder.decode(url_, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String message = null;
        // The single-space fallback keeps message non-empty, so text and comment are still set.
        if (TextUtils.isEmpty(msg)) {
            message = " ";
        } else {
            message = msg + url;
        }
        oks.setTitle(URLDecoder.decode(title, "UTF-8"));
        oks.setTitleUrl(url);
        if (!TextUtils.isEmpty(message)) {
            oks.setText(URLDecoder.decode(message, "UTF-8"));
        }
        if (!TextUtils.isEmpty(image)) {
            oks.setImageUrl(URLDecoder.decode(image, "UTF-8"));
        }
        oks.setUrl(url);
        oks.setSite("小木虫");
        oks.setSiteUrl("http://forum.example");
        if (!TextUtils.isEmpty(message)) {
            oks.setComment(URLDecoder.decode(message, "UTF-8"));
        }
        // The callback is empty, so completion, error and cancel all go unhandled.
        oks.setSilent(true);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(context);
    }

    //==============================支付宝支付===============================

    public static String getOrderInfo(String subject, String body, String price, String PARTNER, String SELLER, String radno, String notifyUrl) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + radno + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Builds the order string as key="value" pairs joined by &. Partner, seller, trade number,
        // subject, body, fee and notify URL come from the arguments, inserted as given. Service,
        // payment type, charset, a 30-minute timeout and the return page are fixed.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. generate out_trade_no according to time.
     */
    public static String getOutTradeNo() {
        // Builds a trade number from 10 digits of MMddHHmmss followed by a random int, which may
        // begin with a minus sign. The result is cut to 15 characters, so only the first five
        // characters of the random part remain.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public static String sign(String content, String RSA_PRIVATE) {
        // Signs the content with the caller-supplied private key through SignUtils.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public static String getSignType() {
        // Returns the fixed sign_type="RSA" pair, quoted like the order fields.
        return "sign_type=" + "\"" + "RSA" + "\"";
    }

    /**
     * 發送消息
     *
     * @param cmd
     * @param content
     * @return
     * @throws Exception
     */
    public static String sendMessage(String cmd, String content, Map<String, Object> params) throws Exception {
        // Builds a chat JSON frame with data under "d" and cmd under "c". data starts with the
        // user id and content, then copies every params entry, so a params key of uid or content
        // overrides those values. With cmd "5", content "hi" and no params, d holds uid and
        // content "hi" and c is "5".
        JSONObject ob = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("uid", PreferenceUtils.getUid());
        data.put("content", content);
        if (params != null && params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                data.put(entry.getKey().toString(), entry
                        .getValue());
            }
        }
        ob.put("d", data);
        ob.put("c", cmd);
        return ob.toString();
    }

    /**
     * Builds a chat frame for a typed message. data always starts with the user id, the varargs
     * fill fields chosen by mt, and c is the numeric command mapped from mt. Every non-audio type
     * reads content[0], so it needs at least one argument.
     */
    public static String sendMessage(Utils.MT mt, String... content) throws Exception {
        JSONObject ob = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("uid", PreferenceUtils.getUid());
        // Audio arguments are positional: 0 is url, 1 is content and 2 is timer. Empty values and
        // any beyond the third are skipped, so ("a.amr", "", "12") sets only url and timer.
        if (mt == MT.AUDIO) {// 语音
            for (int i = 0; i < content.length; i++) {
                if (!TextUtils.isEmpty(content[i])) {
                    switch (i) {
                        case 0:
                            data.put("url", content[i]);
                            break;
                        case 1:
                            data.put("content", content[i]);
                            break;
                        case 2:
                            data.put("timer", content[i]);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (mt == MT.PULLING || mt == MT.UP || mt == MT.DELETE_MSG) {
            // PULLING, UP and DELETE_MSG carry a pid; an empty value leaves it out.
            if (!TextUtils.isEmpty(content[0])) {
                data.put("pid", content[0]);
            }
        } else if (mt == MT.DELETE_USER) {
            // DELETE_USER puts the target id under uid, replacing the sender's own id set above.
            if (!TextUtils.isEmpty(content[0])) {
                data.put("uid", content[0]);
            }
        } else {
            // All other types, and a null mt, send content[0] as content when it is non-empty.
            if (!TextUtils.isEmpty(content[0])) {
                data.put("content", content[0]);
            }
        }
        ob.put("d", data);
        // Each MT value maps to one command code, and null is treated like TXT. For example,
        // (MT.PIC, "x.jpg") gives data with uid and content "x.jpg", and c 7.
        if (mt == null || mt == Utils.MT.TXT) {
            ob.put("c", 5);
        } else if (mt == Utils.MT.PIC) {
            ob.put("c", 7);
        } else if (mt == Utils.MT.AUDIO) {
            ob.put("c", 8);
        } else if (mt == Utils.MT.FIRST) {// 首次连接
            ob.put("c", 1);
        } else if (mt == Utils.MT.LOOPIC) {// ping
            ob.put("c", 6);
        } else if (mt == Utils.MT.PULLING) {// 加载历史记录
            ob.put("c", 2);
        } else if (mt == Utils.MT.REFUND) {// 退款
            ob.put("c", 9);
        } else if (mt == Utils.MT.STAR) {
            ob.put("c", 10);
        } else if (mt == Utils.MT.UP) {
            ob.put("c", 4);
        } else if (mt == Utils.MT.END_COURSE) {// 结束课程
            ob.put("c", 70);
        } else if (mt == Utils.MT.CALLING) {// 呼叫
            ob.put("c", 50);
        } else if (mt == Utils.MT.RECEIVE_VIDEO) {// 接受
            ob.put("c", 51);
        } else if (mt == Utils.MT.REFUSE_VIDEO) {// 拒绝
            ob.put("c", 52);
        } else if (mt == Utils.MT.TIME_OUT) {// 超时
            ob.put("c", 53);
        } else if (mt == Utils.MT.CANCEL_VIDEO) {// 老师取消呼叫学生
            ob.put("c", 54);
        } else if (mt == Utils.MT.HUNG_UP) {// 挂断
            ob.put("c", 55);
        } else if (mt == Utils.MT.CLOSE_VIDEO) {// 正常关闭视频
            ob.put("c", 56);
        } else if (mt == Utils.MT.JUDGE) {// 评价
            ob.put("c", 41);
        } else if (mt == Utils.MT.JUDGE_TEACHER) {// 评价答题信息
            ob.put("c", 46);
        } else if (mt == Utils.MT.END_COURSE_UPDATE_UI) {// 后台通知结束课程，更新学生端ui
            ob.put("c", 65);
        } else if (mt == Utils.MT.START) {// 开始定时
            ob.put("c", 80);
        } else if (mt == Utils.MT.STOP) {// 结束定时
            ob.put("c", 81);
        } else if (mt == Utils.MT.DELETE_MSG) {// 删除讯息
            ob.put("c", 200);
        } else if (mt == Utils.MT.DELETE_USER) {// 删除用户
            ob.put("c", 201);
        }
        return ob.toString();
    }

    /**
     * 复制
     *
     * @param content 复制到剪切板的内容
     * @param context
     */
    @SuppressWarnings("deprecation")
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Trims the text before copying it with the older text ClipboardManager, then confirms
        // with a toast. Null content throws.
        cmb.setText(content.trim());
        Toast.makeText(context, "已复制至剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a non-cancelable dialog titled 提示 whose single list item is btn and has no click
     * action. The only exit is the 关闭 button, which dismisses the dialog and finishes the
     * Activity.
     */
    public static void showNotiftDialog(String btn, final Activity a) {
        AlertDialog dialog = new AlertDialog.Builder(a).setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        a.finish();
                    }
                }).setTitle("提示").setItems(new String[]{btn}, null).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    public static long getSDUseableSize() throws Exception {
        //取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        // Space available to the app on external storage, in whole megabytes. For example,
        // 1,000,000 available blocks of 4096 bytes is 4,096,000,000 bytes, which divides down to
        // 3906.
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();
        return freeBlocks * blockSize / 1024 / 1024;
    }

    /**
     * Parses &-separated key=value text into a map, keeping only pieces that split into exactly
     * two parts. In "a=1&b=&c=x=y" only a survives, because "b=" splits into one part and "c=x=y"
     * into three. A repeated key keeps its last value, and null or empty input gives an empty map.
     */
    public static Map<String, String> getUrlParams(String param) {
        Map<String, String> map = new HashMap<String, String>(0);
        if (TextUtils.isEmpty(param)) {
            return map;
        }
        String[] params = param.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] p = params[i].split("=");
            if (p.length == 2) {
                map.put(p[0], p[1]);
            }
        }
        return map;
    }

    /**
     * 删除指定路径下的文件与其下的所有文件夹中的文件
     *
     * @param path 文件夹完整绝对路径
     * @return
     */
    public static boolean delAllFile(String path) {
        // Deletes the files in a directory tree but leaves the directories themselves. It returns
        // false for a missing path or a plain file. Otherwise it returns true only if at least one
        // subdirectory was seen, whether or not the deletions succeeded.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Builds each child path correctly whether or not the directory path ends with a
            // separator.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // The recursion joins with /, which is File.separator on Android.
                delAllFile(path + "/" + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 解压GZip数据
     *
     * @param compressed
     * @return
     */
    public static String gunzip(byte[] compressed) {
        // Decompresses gzip bytes and returns them as a string in the platform default charset.
        // Null input, or any IOException such as data that is not gzip, returns null. All three
        // streams are closed in finally.
        if (compressed == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        byte[] buffer = new byte[1024];
        int offset = -1;
        try {
            in = new ByteArrayInputStream(compressed);
            ginzip = new GZIPInputStream(in);
            // Copies the inflated data in 1024-byte chunks until read returns -1.
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ginzip != null) {
                try {
                    ginzip.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Marks messages as read in place. Only entries of type "4" that the user did not send (isuser
     * not "1") and whose pid occurs in pids get read set to "1". Membership is a substring test on
     * the pids string. Empty pids or an empty list do nothing.
     */
    public static void setReadMsg(ArrayList<TalkMessage> totalMsgs, String pids) {
        if (TextUtils.isEmpty(pids)) {
            return;
        }
        if (totalMsgs == null || totalMsgs.size() == 0) {
            return;
        }
        for (int i = 0; i < totalMsgs.size(); i++) {
            if (!TextUtils.isEmpty(totalMsgs.get(i).getType())
                    && "4".equals(totalMsgs.get(i).getType())) {
                if (!"1".equals(totalMsgs.get(i)
                        .getIsuser())
                        && pids.contains(totalMsgs.get(i).getPid())) {
                    totalMsgs.get(i).setRead("1");
                }
            }
        }
    }

    /**
     * Queues a download of path into the app's external Downloads folder under a fixed .apk name
     * with the package-archive MIME type. The download is visible in the notification shade and
     * the downloads UI, and the returned download id is stored through PreferenceUtils.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void initDownloadManager(Context context, String path) throws Exception {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "xiaomuchong.apk");
        request.setTitle("小木虫更新");
        request.setDescription("小木虫新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        long refernece = dManager.enqueue(request);
        PreferenceUtils.setDownloadId(refernece);
    }

    /**
     * 是否拥有指定权限
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context context, String permission) {
        // Reports whether the app holds a permission. On API 23 and above it calls
        // Context.checkSelfPermission by reflection, and any reflection failure gives false. Below
        // 23 it asks PackageManager whether the permission is granted to this package.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // 通过反射调用 Context.checkSelfPermission
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }


}
