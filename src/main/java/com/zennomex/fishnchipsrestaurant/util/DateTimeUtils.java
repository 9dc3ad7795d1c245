package com.zennomex.fishnchipsrestaurant.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the API's timestamp form.
 */
public class DateTimeUtils {

    public static String getCurrentTimeStamp() {
        // Locale.US keeps the digits ASCII whatever the device locale is; HH is the 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
