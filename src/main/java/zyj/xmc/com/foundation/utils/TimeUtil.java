/*
 * Static helpers that format epoch milliseconds with SimpleDateFormat, parse strings back to
 * millis or Date, compute truncated day, hour and minute gaps, and turn a gap into a relative
 * label such as minutes or hours ago. Calendar helpers find month ends, month lengths and day
 * offsets in the default time zone, and one shared static timestamp throttles repeated clicks
 * within 500 ms.
 */
package zyj.xmc.com.foundation.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {


  /**
   * A new SimpleDateFormat is built on every call with Locale.US symbols and the default time
   * zone, so no formatter state is shared between calls.
   */
  public static String formateMillis(long millis, String formateStr) {
    /**
     * 将毫秒值转换为指定格式时间
     */
    DateFormat formatter = new SimpleDateFormat(formateStr, Locale.US);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    return formatter.format(calendar.getTime());
  }



  public static String formateMillis_yyyy_MM(long millis) {
    /**
     * 将毫秒值转换为"yyyy-MM"格式时间
     */
    DateFormat formatter = new SimpleDateFormat("yyyy-MM", Locale.US);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    return formatter.format(calendar.getTime());
  }

  public static String formateMillis(long millis, String formateStr, Locale local) {
    /**
     * 将毫秒值转换为指定格式时间
     */
    DateFormat formatter = new SimpleDateFormat(formateStr,local);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    return formatter.format(calendar.getTime());
  }

  /**
   * Integer division truncates toward zero, so a gap of 1.9 days gives 1, and an end before the
   * start gives 0 or a negative count.
   */
  public static long countMillisDay(long startMillis, long endMillis) {
    /**
     * 计算两个时间差，返回的是相隔的天数
     */
    long difference = endMillis - startMillis;
    // The product is computed as an int before widening; 86,400,000 fits in an int, so it does not
    // overflow.
    long oneDay = 1000 * 60 * 60 * 24;

    return difference / (oneDay);
  }

  public static long countMillisHour(long startMillis, long endMillis) {
    /**
     * 计算两个时间差，返回的是相隔的小时
     */
    long difference = endMillis - startMillis;
    long oneHour = 1000 * 60 * 60;

    return difference / (oneHour);
  }

  public static long countMillisMin(long startMillis, long endMillis) {
    /**
     * 计算两个时间差，返回的是相隔的分钟
     */
    long difference = endMillis - startMillis;
    // Despite its name, this holds one minute, 60,000 ms.
    long oneHour = 1000 * 60;

    return difference / (oneHour);
  }

  /**
   * Parses with the default locale. On a parse error or null input, the exception is printed and 0
   * is returned, which cannot be told apart from the epoch itself.
   */
  public static long getMillisFromFormateString(String valueStr,
      String formateStr) {
    long timeMills = 0;
    SimpleDateFormat sdf = new SimpleDateFormat(formateStr);
    try {
      timeMills = sdf.parse(valueStr).getTime();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return timeMills;
  }

  /**
   * Tries the coarsest unit first. A gap of a day or more shows the start date as month and day, 1
   * to 23 hours shows hours ago, and otherwise minutes ago. Under one minute, including an end
   * before the start, it shows just now. For example, 90 minutes gives countMillisHour 1, which
   * yields the one-hour label.
   */
  public static String getTimeDistanceStr(long startMillis, long endMillis) {
    String distanceStr;
    if (countMillisDay(startMillis, endMillis) >= 1) {
      distanceStr = TimeUtil.formateMillis(startMillis, "MM月dd日");
    } else if (countMillisHour(startMillis, endMillis) >= 1) {
      distanceStr = countMillisHour(startMillis, endMillis) + "小时前";
    } else {
      long min = countMillisMin(startMillis, endMillis);
      if (min < 1) {
        distanceStr = "刚刚";
      } else {
        distanceStr = min + "分钟前";
      }
    }
    return distanceStr;
  }

  /**
   * 显示新闻评论时间格式
   *
   * 1. 当鉴定时间和当前时间小于1分钟，显示"刚刚" 2. 当鉴定时间和当前时间超过1分钟，小于1小时，显示"XX分钟前" 3. 当鉴定时间和当前时间超过1小时，小于1天，显示"XX小时前" 4.
   * 当鉴定时间和当前时间超过1天，小于7天，显示"XX天前" 5. 当鉴定时间和当前时间超过7天，显示为 "yyyy-MM-dd"的时间格式
   *
   * @param commentTime
   * @return
   */
  public static String getNewsCommentTimeFormat(long commentTime , long curTime) {
    // 默认格式
    String result = "";
    // 普通显示时间格式
    String commonTimeFormat = "yyyy-MM-dd";
    // Non-positive inputs fall back to the plain date of commentTime, but the next check can still
    // overwrite it, for example commentTime 5 with curTime 0 ends as just now.
    if (commentTime <= 0 || curTime <= 0) {
      result = formateMillis(commentTime, commonTimeFormat);
    }
    // A comment time in the future is shown as just now rather than as a negative count.
    if (curTime < commentTime) {
      result = "刚刚";
    }

    // The relative label is computed only when neither guard set a result, since a formatted date
    // is never empty.
    if (TextUtils.isEmpty(result)) {
      // 两个时间差的秒数
      long timeSpan = (curTime - commentTime) / 1000;
      // 构造 分 以秒为单位
      long minute = 60;
      // 构造 小时 以秒为单位
      long hour = 60 * minute;
      // 构造 天 以秒为单位
      long day = 24 * hour;
      // 构造 周 以秒为单位
      long week = 7 * day;

      // 显示XX秒前/刚刚
      if (timeSpan < minute) {
        // For example, a gap of 59,999 ms truncates to 59 s, which is below 60, so just now;
        // 3,700,000 ms is 3700 s, which the hour branch shows as 1 hour ago; 604,800 s or more
        // falls through to the yyyy-MM-dd date.
        result = "刚刚";
      }
      else if (timeSpan >= minute && timeSpan < hour) {
        // 显示XX分钟前
        result = timeSpan / minute + "分钟前";
      }
      else if (timeSpan >= hour && timeSpan < day) {
        // 显示XX小时前
        result = timeSpan / hour + "小时前";
      }
      else if (timeSpan >= day && timeSpan < week) {
        // 显示XX天前
        result = timeSpan / day + "天前";
      }
      else {
        // 显示正常的时间格式日期
        result = formateMillis(commentTime, commonTimeFormat);
      }
    }

    return result;
  }


  /**
   * 显示圈子时间格式
   *
   * 1. 当鉴定时间和当前时间小于1分钟，显示"刚刚" 2. 当鉴定时间和当前时间超过1分钟，小于1小时，显示"XX分钟前" 3. 当鉴定时间和当前时间超过1小时，小于1天，显示"XX小时前" 4.
   * 当鉴定时间和当前时间超过1天，小于7天，显示"XX天前" 5. 当鉴定时间和当前时间超过7天，显示为 "yyyy-MM-dd"的时间格式
   *
   * @param commentTime
   * @return
   */
  public static String getThreadTimeFormat(long commentTime , long curTime) {
    // 默认格式
    String result = "";
    // 普通显示时间格式
    String commonTimeFormat = "yyyy-MM-dd";
    if (commentTime <= 0 || curTime <= 0) {
      result = formateMillis(commentTime, commonTimeFormat);
    }
    // Unlike the news-comment variant, a future commentTime shows its date instead of just now.
    if (curTime < commentTime) {
      result = formateMillis(commentTime, commonTimeFormat);
    }

    if (TextUtils.isEmpty(result)) {
      // 两个时间差的秒数
      long timeSpan = (curTime - commentTime) / 1000;
      // 构造 分 以秒为单位
      long minute = 60;
      // 构造 小时 以秒为单位
      long hour = 60 * minute;
      // 构造 天 以秒为单位
      long day = 24 * hour;
      // 构造 周 以秒为单位
      long week = 7 * day;

      // 显示XX秒前/刚刚
      if (timeSpan < minute) {
        result = "刚刚";
      }
      else if (timeSpan >= minute && timeSpan < hour) {
        // 显示XX分钟前
        result = timeSpan / minute + "分钟前";
      }
      else if (timeSpan >= hour && timeSpan < day) {
        // 显示XX小时前
        result = timeSpan / hour + "小时前";
      }
      else if (timeSpan >= day && timeSpan < week) {
        // 显示XX天前
        result = timeSpan / day + "天前";
      }
      else {
        // 显示正常的时间格式日期
        result = formateMillis(commentTime, commonTimeFormat);
      }
    }

    return result;
  }


  /**
   * Shared by every caller, so rapid clicks on different views throttle each other. It starts at
   * 0, so the first call returns false.
   */
  private static long lastClickTime;
  /**
   * 500ms防快速双击
   */
  public static boolean isFastDoubleClick() {
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    // A rejected click does not update lastClickTime, so the 500 ms window is measured from the
    // last accepted click. A timeD of 0 (same millisecond) or a negative value (clock moved back)
    // counts as not fast.
    if ( 0 < timeD && timeD < 500) {
      return true;
    }
    lastClickTime = time;
    return false;
  }

  /**
   * 根据给定的字符串和日期格式，获得日期时间类型Date类型的对象
   * @param dateStr
   * @param formatStr
   * @return
   */
  public static Date StringToDate(String dateStr,String formatStr){
      // On ParseException this returns the current time, the Date created before parsing, rather
      // than null.
      DateFormat sdf = new SimpleDateFormat(formatStr);
      Date date = new Date();
      try {
          date = sdf.parse(dateStr);
      } catch (ParseException e) {
          e.printStackTrace();
      }
      return date;
  }

  /**
   * 获取指定时间所在月的最后一天所表示的毫秒值
   *
   * @param timeMill
   * @return
   */
  public static long getLastDayOfMonth(long timeMill) {

    //获取天
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(timeMill));
    // Keeps the time of day from timeMill and moves only the date, so the 15th at 10:00 of a
    // 30-day month becomes the 30th at 10:00.
    calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));

    return calendar.getTimeInMillis();

  }

  /**
   * 获取time所在月的天数
   *
   * @param time
   */
  public static int getDaysOfMonth(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(time));
    // The actual maximum follows the calendar, giving 28 or 29 for February depending on the year.
    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  /**
   * 基准时间 后 multDays天
   * @param baseTime
   * @param multDays
   * @return
   */
  public static long getDaysAfter(long baseTime ,int multDays ){

    Date date = new Date(baseTime);
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Calendar.add rolls over months and years and accepts a negative multDays for days before
    // baseTime.
    cal.add(Calendar.DATE, multDays);
    date = cal.getTime();
    return date.getTime();
  }

  /**
   * Whole days are dropped because hours are taken modulo 24, so 90061 s (1 day, 1 h, 1 min, 1 s)
   * gives 01:01:01. Each part is zero-padded to two digits.
   */
  public static String formatDuring(int second) {
    long hours = second % (60 * 60 * 24) / (60 * 60);
    long minutes = (second % (60 * 60)) / 60;
    long seconds = second % 60;
    String result = "";
    if (hours < 10) {
      result += "0";
    }
    result += hours + ":";

    if (minutes < 10) {
      result += "0";
    }
    result += minutes + ":";

    if (seconds < 10) {
      result += "0";
    }
    result += seconds;
    return result;
  }

}
