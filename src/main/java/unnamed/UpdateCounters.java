package unnamed;

/** Update and idle counters, the interface font sprites, and day-number times. */
final class UpdateCounters {

    static int updateCount;
    static int idleCount;
    static IndexedSprite fonts;
    static ConstantValue slotType;
    static ClientTickHandler glTargetC;
    /** Shader program RenderStateSetup binds for its pass (its type is not known yet). */
    static Object updateShader;

    /** Start, in milliseconds since 1970, of the given day number (days counted from day 11745 since 1970). */
    static final long computeTimestamp(int guard, int day) {
        return (day + 11745) * 86400000L;
    }
}
