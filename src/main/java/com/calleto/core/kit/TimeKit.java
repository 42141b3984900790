/*
 * Reports how long the JVM has been running, using the runtime MXBean's uptime in milliseconds.
 * getUptimeDay gives whole days. getUptime builds a Chinese duration string from days down to
 * seconds, drops smaller units as uptime grows, skips zero units and inserts 零 where a unit is
 * skipped between two shown ones.
 */
package com.calleto.core.kit;

import java.lang.management.ManagementFactory;

/**
 * 时间相关工具类
 */
public class TimeKit {

    static final long MILLIS_PER_SECONDS = 1000L;
    static final long MILLIS_PER_MINUTE = 60000L;
    static final long MILLIS_PER_HOUR = 3600000L;
    static final long MILLIS_PER_DAY = 86400000L;

    private TimeKit() {
    }

    /**
     * 获取运行时间
     *
     * @return 天
     */
    public static long getUptimeDay() {
        long milliseconds = ManagementFactory.getRuntimeMXBean().getUptime();
        // Integer division truncates, so 47 hours of uptime gives 1.
        return milliseconds / MILLIS_PER_DAY;
    }

    /**
     * 获取运行时间
     */
    public static String getUptime() {
        StringBuilder sb = new StringBuilder();
        long milliseconds = ManagementFactory.getRuntimeMXBean().getUptime();
        long day = milliseconds / MILLIS_PER_DAY;
        if (day > 0) {
            sb.append(day).append("天");
            // Beyond ten days only the day count is shown, so 12 days 5 hours gives 12天.
            if (day > 10) {
                return sb.toString();
            }
            milliseconds %= MILLIS_PER_DAY;
        }
        long hour = milliseconds / MILLIS_PER_HOUR;
        if (hour > 0) {
            sb.append(hour).append("小时");
            // From two days on, the string stops at hours when hours are nonzero, as in 3天5小时.
            if (day > 1) {
                return sb.toString();
            }
            milliseconds %= MILLIS_PER_HOUR;
        }
        long minute = milliseconds / MILLIS_PER_MINUTE;
        if (minute > 0) {
            if (day > 0 && 0 == hour) {
                sb.append("零");
            }
            sb.append(minute).append("分");
            if (day > 1 || hour > 1) {
                return sb.toString();
            }
            milliseconds %= MILLIS_PER_MINUTE;
        }
        long second = milliseconds / MILLIS_PER_SECONDS;
        if (second > 0) {
            if ((hour > 0 && 0 == minute) || (day > 0 && 0 == hour && 0 == minute)) {
                sb.append("零");
            }
            sb.append(second).append("秒");
        }
        // Uptime under one second appends nothing, so the result is an empty string.
        return sb.toString();
    }
}
