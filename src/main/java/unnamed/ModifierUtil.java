/*
 * Tests single bits of a component's flags together with a target mask.
 */
package unnamed;

/** Flag tests for the target modifiers of an interface component. */
final class ModifierUtil {
	static int otherSlot = -1;

	/** True when the component allows use with a modifier (bit 0x1000) on any target in mask. */
	static final boolean hasModifierFlags(int ignored, int flags, int mask) {
		// Targets count only through bits 0x37 of mask (bits 0, 1, 2, 4 and 5), so a mask of 8
		// alone gives false.
		return (flags & 0x1000) != 0 && (mask & 0x37) != 0;
	}

	/** True when the component allows use on the targets in mask (bit 0x4000). */
	static final boolean checkFlags(int flags, boolean unused, int mask) {
		return (flags & 0x4000) != 0 && (mask & 0x37) != 0;
	}
}
