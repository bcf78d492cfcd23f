package unnamed;

/** Sprite group of the slot icons. */
final class SlotConfig {

    static int slotA;
}
