/*
 * Wraps a Calendar to convert between Unix timestamps in seconds, calendar fields and formatted
 * strings, and to render relative labels such as minutes ago or tomorrow. Each instance holds one
 * mutable Calendar, and parse overwrites it in place. toString(DateFormat) measures the instant's
 * distance from the current clock in seconds and passes it to a DateFormat strategy.
 * RecentDateFormat picks its past or future wording by the sign of that difference.
 */
package cn.zaldavia.tfboys.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils
{

    /**
     * Values are in seconds: MINUTE is 60, HOUR 3600, DAY 86400, WEEK 604800.
     */
    public static final int MINUTE = 60;
    public static final int HOUR = MINUTE * 60;
    public static final int DAY = HOUR * 24;
    public static final int WEEK = DAY * 7;

    /**
     * Takes seconds, not milliseconds, and formats in the default time zone and locale.
     */
    public static String getTime(long timestamp)
    {
        TimeUtils timeUtils = new TimeUtils(timestamp);
        return timeUtils.toString("yyyy-MM-dd HH:mm:ss");
    }


    /**
     * The instant this object represents; every getter and formatter reads it.
     */
    Calendar currentTime;

    public TimeUtils()
    {
        this.currentTime = new GregorianCalendar();
        this.currentTime.setTime(new Date());
    }

    public TimeUtils(long timestampSeconds)
    {
        this.currentTime = new GregorianCalendar();
        // Multiplied by 1000 because Date expects milliseconds.
        this.currentTime.setTime(new Date(timestampSeconds * 1000));
    }

    /**
     * The month is zero-based as in GregorianCalendar, so month 0 is January, which getMonth then
     * reports as 1.
     */
    public TimeUtils(int year, int month, int day)
    {
        this.currentTime = new GregorianCalendar(year, month, day);
    }

    public int getDay()
    {
        return currentTime.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth()
    {
        return currentTime.get(Calendar.MONTH) + 1;
    }

    public int getYear()
    {
        return currentTime.get(Calendar.YEAR);
    }

    public long getTimestamp()
    {
        // Dividing by 1000 truncates the milliseconds, so the value round-trips through
        // TimeUtils(long).
        return this.currentTime.getTime().getTime() / 1000;
    }

    public String toString(DateFormat format)
    {
        // A positive diff means the instant is in the past; integer division gives whole seconds,
        // so 90500 ms becomes 90.
        long diff = System.currentTimeMillis() - this.currentTime.getTime().getTime();
        return format.format(this, diff / 1000);
    }

    public String toString(String mask)
    {
        SimpleDateFormat format = new SimpleDateFormat(mask, Locale.getDefault());
        return format.format(currentTime.getTime());
    }

    /**
     * Mutates and returns this instance for chaining; if parsing fails it returns null and leaves
     * the time unchanged.
     */
    public TimeUtils parse(String mask, String datetime)
    {
        SimpleDateFormat format = new SimpleDateFormat(mask, Locale.getDefault());
        try
        {
            currentTime.setTime(format.parse(datetime));
        } catch (ParseException e)
        {
            return null;
        }
        return this;
    }


    /**
     * 指定时间格式化器
     */
    public static class RecentDateFormat implements DateFormat
    {
        /**
         * @param date 指定日期
         * @param diff 指定日期到当前时间的秒数 正数为过去 负数为将来
         */
        @Override
        public String format(TimeUtils date, long diff)
        {
            // A diff of exactly 0 takes the future branch and yields "0秒后".
            return diff > 0 ? previous(date, diff) : future(date, diff);
        }

        /**
         * 按照距离今天的秒数，格式化显示时间
         *
         * @param date 指定日期
         * @param diff 请务必保证diff 大于0
         */
        private String previous(TimeUtils date, long diff)
        {
            // This branch covers under one minute, and the next one under one hour.
            if (diff / MINUTE < 1)
            {
                return diff + "秒前";
            } else if (diff / HOUR < 1)
            {
                // Whole minutes; e.g. diff 90 gives 90/60 = 1, so the label is "1分钟前".
                return diff / MINUTE + "分钟前";
            } else if (diff / DAY < 2 && new TimeUtils().getDay() == date.getDay())
            {
                // Reached only while today's day of month matches the date's, so 5000 s earlier on
                // the same day gives "1小时前"; a time before midnight falls through to the yesterday
                // check.
                return diff / HOUR + "小时前";
            } else if (diff / DAY < 3 && new TimeUtils().getDay() == new TimeUtils(date.getTimestamp() + DAY).getDay())
            {
                // Shifting the date forward one day and matching today's day of month identifies
                // yesterday; for example, 30 hours ago late yesterday shows 昨天 plus HH:mm.
                return "昨天" + date.toString("HH:mm");
            } else if (diff / DAY < 4 && new TimeUtils().getDay() == new TimeUtils(date.getTimestamp() + 2 * DAY).getDay())
            {
                return "前天" + date.toString("HH:mm");
            } else
            {
                // Anything older, or any date failing the day checks, shows the full date.
                return date.toString("yyyy/MM/dd  HH:mm");
            }
        }

        /**
         * 按照距离现在的秒数，格式化显示时间
         *
         * @param date 指定日期
         * @param diff 请务必保证diff 小于0
         */
        private String future(TimeUtils date, long diff)
        {
            // Negating diff lets the same thresholds apply as in previous, while the day checks
            // shift the date backward instead of forward.
            diff = -diff;
            if (diff / MINUTE < 1)
            {
                return diff + "秒后";
            } else if (diff / HOUR < 1)
            {
                return diff / MINUTE + "分钟后";
            } else if (diff / DAY < 2 && new TimeUtils().getDay() == date.getDay())
            {
                return diff / HOUR + "小时后";
            } else if (diff / DAY < 3 && new TimeUtils().getDay() == new TimeUtils(date.getTimestamp() - DAY).getDay())
            {
                // The date moved back one day landing on today means it is tomorrow.
                return "明天" + date.toString("HH:mm");
            } else if (diff / DAY < 4 && new TimeUtils().getDay() == new TimeUtils(date.getTimestamp() - 2 * DAY).getDay())
            {
                return "后天" + date.toString("HH:mm");
            } else
            {
                return date.toString("yyyy/MM/dd  HH:mm");
            }
        }

    }


    public interface DateFormat
    {
        /**
         * diffSecond is the seconds from date to now, positive for the past and negative for the
         * future.
         */
        String format(TimeUtils date, long diffSecond);
    }

}
