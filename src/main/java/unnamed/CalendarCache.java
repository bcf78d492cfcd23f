/*
 * One shared Calendar, created at class load by Calendar.getInstance in the default zone and
 * locale; every user shares this one mutable instance.
 */
package unnamed;

import java.util.Calendar;

/** Calendar used to time-stamp console lines. */
final class CalendarCache {

    static Calendar calendar = Calendar.getInstance();
}
