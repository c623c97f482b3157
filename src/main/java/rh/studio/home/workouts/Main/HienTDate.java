/*
 * getToday returns a fresh Calendar for the current moment in the default time zone. getTimeStamp
 * formats with the US locale, so the key's digits and layout do not change with the user's
 * language.
 */
package rh.studio.home.workouts.Main;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date and the day key that the summer table stores in id_time.
 */
public class HienTDate {

    public Calendar getToday() {
        return Calendar.getInstance();
    }

    /**
     * The date alone, so every time of one day gives the same key, e.g. "2026-12-16".
     */
    public String getTimeStamp(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
