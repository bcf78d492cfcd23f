/*
 * Steps a SmoothValue toward 1000 with a per-step cap of 16, checking that no step jumps further,
 * that it lands exactly on the target, and that a further call reports no movement.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An actor's turn: it speeds up, holds its cap, brakes and rests on the target angle. */
public class SmoothValueTest {

    @Test
    public void turnsWithinTheSpeedCapAndRestsOnTheTarget() {
        SmoothValue yaw = new SmoothValue();
        yaw.setState(0, 0);
        int last = 0;
        // 200 steps are enough: at 16 a step, 1000 takes about 63 steps at full speed, with room
        // to spare for speeding up and braking.
        for (int step = 0; step < 200; step++) {
            yaw.moveToward(0, 1000, 16, 4);
            assertTrue(Math.abs(yaw.position - last) <= 16);
            last = yaw.position;
        }
        assertEquals(1000, yaw.position);
        // A call made at the target returns false.
        assertFalse(yaw.moveToward(0, 1000, 16, 4));
        assertEquals(1000, yaw.getPosition((byte) -106));
    }
}
