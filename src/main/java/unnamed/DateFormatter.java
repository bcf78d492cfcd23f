/*
 * Formats a long time value as a two-digit dd/MM/yy HH:mm string from either the UTC or the local
 * shared calendar, and resets session-wide stores, counters and caches.
 */
package unnamed;

import java.util.Calendar;

final class DateFormatter {
	
	static int counter = 0;
    static final String formatDateTime(boolean local, byte b, int i, long time) {
        Calendar calendar;
        if (!local) {
            // Each branch first passes time to a setter and then reads a shared calendar, so the
            // fields come from whatever state that call leaves in it.
            WorldReset2.setCalendarTime(time, (byte) 93);
            calendar = Time.utcCalendar;
        } else {
            TimeHelper.setLocalTime(time, -56);
            calendar = Time.localCalendar;
        }
        // Calendar field 5 is DAY_OF_MONTH, 2 is MONTH (zero-based, hence the + 1), 1 is YEAR, 11
        // is HOUR_OF_DAY and 12 is MINUTE.
        int day = calendar.get(5);
        int month = 1 + calendar.get(2);
        int year = calendar.get(1);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        // Each field is written as two digits, tens then units, and the year is first reduced mod
        // 100; e.g. day 5 with minute 7 gives 05 and 07.
        return Integer.toString(day / 10) + day % 10 + "/" + month / 10 + month % 10 + "/" + year % 100 / 10 + year % 10 + " " + hour / 10 + hour % 10 + ":"
                + minute / 10 + minute % 10;
    }

    /**
     * The second store's reset receives sessionId - 107, and sessionId is also recorded in
     * SessionInfo.
     */
    static final void resetSessionState(int sessionId) {
        StoreHolder.store.reset(0);
        SessionData.store.reset(sessionId - 107);
        ModelBatch.instanceCount = 0;
        SessionInfo.sessionId = sessionId;
        AsyncArchiveLoader.slots = null;
        ArrayUtil.slots = null;
        PairedValue.instanceCount = 1;
        // The four values that StateHolder.applyScreenScale saved before it fixed them are put back,
        // only while Placement.dirty is set; clearing it makes later resets skip them.
        if (Placement.dirty) {
            Placement.dirty = false;
            Offset.height = SceneConfig.shortValue;
            MapRegionLoader.limit = OggDemuxer.sizeHint;
            ResourceCache.width = GameCanvas.savedWidth;
            ScaleConfigE.thresholdHigh = ItemList.savedScale;
        }
        ProjectionConstants.cache = null;
        OverlayEntry.sharedCounterB = 0;
        ModelBuilder2.buffers = null;
        AnimationCache.layers = null;
        Transformation.entries = null;
    }
}
