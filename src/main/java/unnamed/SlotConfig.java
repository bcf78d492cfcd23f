/*
 * One mutable static int, which code may reassign at run time.
 */
package unnamed;

/** Sprite group of the slot icons. */
final class SlotConfig {

    static int slotA = 6; // not in the code: chosen (sprite group id)
}
