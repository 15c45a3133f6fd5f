package com.brabevio.sdk.oversea.core.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text as the picker and the user info page use it: "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with
 * the time.
 */
public class DateUtils {
    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    public static String formatDate(long timestamp, boolean isPreciseTime) {
        // A new SimpleDateFormat on each call, as one instance is not thread-safe. Locale.US keeps
        // the digits ASCII, and the device's time zone is used.
        return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.US)
                .format(new Date(timestamp));
    }

    /**
     * @return the time in milliseconds, or 0 when the text does not match the pattern
     */
    public static long parseDate(String dateStr, boolean isPreciseTime) {
        // Only ParseException is caught, so a null dateStr throws. The format is lenient and reads
        // only a leading match: "2024-02-30" gives 1 March, and extra text after the date is
        // ignored.
        try {
            return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.US)
                    .parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 is also a real time, the epoch, so callers cannot tell a failed parse from that
            // instant.
            return 0;
        }
    }
}
