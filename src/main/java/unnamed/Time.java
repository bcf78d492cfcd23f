/*
 * A ValueSetting whose getTime returns the stored value; the statics hold shared calendars.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class Time extends ValueSetting {
    static Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    /**
     * This is the same Calendar object as utcCalendar, and Calendar is mutable and not
     * thread-safe.
     */
    static Calendar calendar = utcCalendar;
    /**
     * Uses the default time zone; TimeHelper.setLocalTime sets its time.
     */
    static Calendar localCalendar = Calendar.getInstance();

    Time(int value, ClientSettings owner) {
        super(value, owner);
    }

    Time(ClientSettings owner) {
        super(owner);
    }

    final int getTime(byte guard) {
        return getValue(guard);
    }
}
