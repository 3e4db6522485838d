/*
 * Converts between the clock and display strings: epoch seconds, yyyy-MM-dd day strings, a compact
 * timestamp, and relative "time ago" text in Chinese. The format methods take seconds and multiply
 * by 1000 before formatting, so passing milliseconds gives a date far in the future.
 */
package com.landatec.ads.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//时间工具类
public class DateUtil {
  /**
   * 取得当前时间戳（精确到秒）
   */
  public static long nowSeconds() {
    // Integer division truncates, so 1,700,000,999 ms becomes 1,700,000 s.
    return System.currentTimeMillis() / 1000;
  }

  public static String yesterday() {

    Calendar calendar = Calendar.getInstance();
    // Calendar rolls across month and year boundaries, so on the first of a month this gives the
    // last day of the previous month.
    calendar.add(Calendar.DATE, -1);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    return dateFormat.format(calendar.getTime());
  }

  public static String today(){
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
  }

  public static String nowCompact(){
    return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
  }

  /**
   * 日期格式化
   */
  public static String formatDateTime(long times) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    times = times * 1000;
    return sdf.format(times);
  }
  public static String formatDate(long times) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    times = times * 1000;
    return sdf.format(times);
  }
  public static String formatTime(long times) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    times = times * 1000;
    String date = sdf.format(times);
    // Splits "yyyy-MM-dd HH:mm:ss" on whitespace. For example, "2000-01-01 08:30:00" yields
    // "08:30:00".
    String[] dateArr = date.split("\\s");
    String str =null;
    if(dateArr.length>1){
      str = dateArr[1];
    }
    return  str;
  }
  /**
   * 多少时间前
   */
  public static String timeAgo(long seconds) {
    String ret = "";
    long now = DateUtil.nowSeconds();
    long elapsedInSeconds = now - seconds;
    // A negative elapsed time, meaning a timestamp in the future, matches no range and reaches the
    // final else, which also gives "刚刚". Months count as 30 days and years as 360 days. For
    // example, 11100 s is 11100 / 3600 = 3, so it reads "3小时前".
    if (elapsedInSeconds < 60 && elapsedInSeconds >= 0) {
      ret = "刚刚";
    } else if (elapsedInSeconds >= 60 && elapsedInSeconds < 60 * 60) {
      long minutes = elapsedInSeconds / 60;
      ret = minutes + "分钟前";
    } else if (elapsedInSeconds >= 60 * 60 && elapsedInSeconds < 60 * 60 * 24) {
      long hours = elapsedInSeconds / 60 / 60;
      ret = hours + "小时前";
    } else if (elapsedInSeconds >= 60 * 60 * 24 && elapsedInSeconds < 60 * 60 * 24 * 30) {
      long days = elapsedInSeconds / 60 / 60 / 24;
      ret = days + "天前";
    } else if (elapsedInSeconds >= 60 * 60 * 24 * 30 && elapsedInSeconds < 60 * 60 * 24 * 30 * 12) {
      long months = elapsedInSeconds / 60 / 60 / 24 / 30;
      ret = months + "个月前";
    } else if (elapsedInSeconds >= 60 * 60 * 24 * 30 * 12) {
      long years = elapsedInSeconds / 60 / 60 / 24 / 30 / 12;
      ret = years + "年前";
    } else {
      ret = "刚刚";
    }
    return ret;
  }
  public static String minutesAgo(long seconds){
    long now = DateUtil.nowSeconds();
    long elapsedInSeconds = now - seconds;
    // Division truncates toward zero, so 119 s gives "1" and a time less than a minute in the
    // future gives "0".
    long minutes = elapsedInSeconds / 60;
    return minutes + "";
  }
}
