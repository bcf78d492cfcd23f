package unnamed;

/** Camera zoom limit, and loose values kept with the projection code. */
final class ProjectionConstants {

    /** Lowest zoom, in 1/256 steps. */
    static int minZoom;
    static ConstantValue slotType;

    /** Outgoing packet for picking up a ground item; its opcode comes with the packet table. */
    static ModelCache2 sendPickupItem;
}
