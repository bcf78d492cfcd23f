/*
 * Checks that ColorBlender.blendColor mixes the hue, saturation and lightness of packed colours
 * separately, weighted in 128ths of the source.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The terrain's colour blend: hue (6 bits), saturation (3) and lightness (7) mix each on its own. */
public class ColorBlenderTest {

    private static int colour(int hue, int saturation, int lightness) {
        return hue << 10 | saturation << 7 | lightness;
    }

    @Test
    public void mixesEachFieldBySixtyFourthsOfOneHundredTwentyEight() {
        int source = colour(10, 4, 100);
        int target = colour(30, 0, 20);
        // Weight 64 averages each field: hue 10 and 30 give 20, saturation 4 and 0 give 2,
        // lightness 100 and 20 give 60.
        assertEquals(colour(20, 2, 60), ColorBlender.blendColor(-85, 64, source, target));
        assertEquals(target, ColorBlender.blendColor(-85, 0, source, target));
        assertEquals(source, ColorBlender.blendColor(-85, 128, source, target));
    }
}
