/*
 * Static holders shared across the client, plus one pure helper that turns a day number into epoch
 * milliseconds.
 */
package unnamed;

/** Update and idle counters, the interface font sprites, and day-number times. */
final class UpdateCounters {

    static int idleCount;
    static IndexedSprite fonts;
    /** The type with id 42: OpcodeTable.getTypeArray lists it, by ascending id, between ids 41 and 43. */
    static ConstantValue slotType = new ConstantValue(42);
    static ClientTickHandler glTargetC;
    /** Shader program RenderStateSetup binds for its pass (its type is not known yet). */
    static Object updateShader;

    /** Start, in milliseconds since 1970, of the given day number (days counted from day 11745 since 1970). */
    static final long computeTimestamp(int guard, int day) {
        // The long literal makes the multiplication 64-bit: day 0 gives 11745 × 86400000 =
        // 1014768000000 ms.
        return (day + 11745) * 86400000L;
    }
}
