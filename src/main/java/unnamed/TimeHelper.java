/*
 * Sets the shared local calendar to the given epoch milliseconds.
 */
package unnamed;

/**
 * Sets the local-time calendar.
 */
final class TimeHelper {
	static final void setLocalTime(long timeMillis, int guard) {
		Time.localCalendar.setTime(new java.util.Date(timeMillis));
	}
}
