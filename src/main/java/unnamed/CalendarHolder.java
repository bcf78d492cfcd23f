/*
 * A second, separate shared Calendar, also made by Calendar.getInstance at class load, so changes
 * to it never touch CalendarCache's.
 */
package unnamed;

import java.util.Calendar;

/** Calendar used to turn times into week days and dates. */
final class CalendarHolder {

    static Calendar calendar = Calendar.getInstance();
}
