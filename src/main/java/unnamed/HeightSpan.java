package unnamed;

/** Boundaries between the render columns of the threaded renderer, and two entry types. */
final class HeightSpan {

    /** x of each column boundary; made with HeightBase.heightOffsets. */
    static int[] heightDeltas;
    static ConstantValue slotType;
    static ConstantValue secondSlotType;
}
