/*
 * Keeps an integer position that eases toward a target, changing velocity by accel on each call
 * and braking so it stops at the target instead of passing it. Callers seed it with setState and
 * then call moveToward once per step, and getPosition and wrapPosition fold the position into 14
 * bits.
 */
package unnamed;

final class SmoothValue {
    static String name = null;
    private int velocity;
    static RegionListener regionListener;
    static int sharedCounter;
    int position;

    final void setState(int position, int velocity) {
        this.position = position;
        this.velocity = velocity;
    }

    /**
     * Returns true while speeding up or holding speed toward target, and false at rest on the
     * target or while braking; accel must be nonzero whenever velocity is, since the stop distance
     * divides by it.
     */
    final boolean moveToward(int i, int target, int limit, int accel) {
        if (i != 0)
            wrapPosition((byte) 57);
        int oldVelocity = velocity;
        if (target == position && velocity == 0)
            return false;

        boolean towardTarget;
        if (velocity == 0) {
            // From rest, a target within accel of position is taken in one jump rather than
            // overshot.
            if ((target > position
                    && target <= position - -accel)
                    || (position > target
                    && ~target <= ~(-accel + position))) {
                position = target;
                return false;
            }
            towardTarget = true;
        } else if (velocity > 0 && position < target) {
            // Stop point is where the current speed would come to rest, v²/(2·accel) past
            // position.
            int stop = velocity * velocity / (2 * accel) + position;
            if (stop < target && stop >= position)
                towardTarget = true;
            else
                towardTarget = false;
        } else if (velocity < 0 && target < position) {
            int stop = -(velocity * velocity / (2 * accel)) + position;
            if (stop > target && position >= stop)
                towardTarget = true;
            else
                towardTarget = false;
        } else
            towardTarget = false;

        if (!towardTarget) {
            if (velocity > 0) {
                velocity -= accel;
                if (velocity < 0)
                    velocity = 0;
            } else {
                velocity += accel;
                if (velocity > 0)
                    velocity = 0;
            }
        } else {
            if (target > position) {
                velocity += accel;
                if (limit != 0 && velocity > limit)
                    velocity = limit;
            } else {
                velocity -= accel;
                if (limit != 0 && velocity < -limit)
                    velocity = -limit;
            }

            // Keeps the old speed if the new one would need more braking room than is left before
            // the target.
            if (velocity != oldVelocity) {
                int brake = velocity * velocity / (accel * 2);
                if (position >= target) {
                    if (target < position
                            && target > position + -brake)
                        velocity = oldVelocity;
                } else if (position + brake > target)
                    velocity = oldVelocity;
            }
        }

        // Since + binds before >>, this moves by the mean of old and new velocity; e.g. from 0 at
        // rest toward 10 with accel 2, velocity becomes 2 and position 1.
        position += oldVelocity + velocity >> 1;
        return towardTarget;
    }

    final int getPosition(byte b) {
        if (b != -106)
            clearShared((byte) 107);
        return position & 0x3fff;
    }

    public static void clearShared(byte b) {
        regionListener = null;
        if (b >= 39)
            name = null;
    }

    final void wrapPosition(byte b) {
        if (b >= -95)
            wrapPosition((byte) -113);
        position &= 0x3fff;
    }

    public SmoothValue() {}

}
