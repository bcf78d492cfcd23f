package unnamed;

/**
 * Holder of the third texture combine mode (interpolate, GL 34165), the weekday names of the
 * HTTP date format and the corner sprite of the bordered boxes.
 */
final class BlendThree {
    /** Interpolates between the previous colour and the texture by the constant's alpha. */
    static EnvironmentTables modeC = new EnvironmentTables();
    /** Weekday names, Sunday first, as Calendar.DAY_OF_WEEK counts from 1. */
    static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    /** Top-left corner sprite of the box border; the other corners reuse or mirror it. */
    static GraphicsBase cornerSprite;
}
