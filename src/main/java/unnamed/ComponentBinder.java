/*
 * Holds a Projectile as a SceneNode and tests bits of packed values.
 */
package unnamed;

final class ComponentBinder extends SceneNode {

	Projectile projectile;
	static NodeDeque registry = new NodeDeque();

	static final boolean hasInteractFlags(int flags, int mask, int depth) {
		if (depth < 17) {
			hasInteractFlags(-65, 42, -32);
		}
		// True only when bit 0x800 of flags is set and mask has any of bits 0x37.
		if ((flags & 0x800) != 0 && (mask & 0x37) != 0) {
			return true;
		}
		return false;
	}
	ComponentBinder(Projectile projectile) {
		try {
			this.projectile = projectile;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "kh.<init>("
					+ (projectile != null ? "{...}" : "null")
					+ ')');
		}
	}

	public static void clearRegistry(int code) {
		if (code != 0) {
			getFlagBits(-62, -18);
		}
		registry = null;
	}

	/**
	 * The low six bits pick the kind and bits 6-7 a shift: kind 18 gives 1 << part, kinds 19 and
	 * 21 give 16 << part, and others give 0. For example, 0x92 is kind 18, part 2, so it returns
	 * 4.
	 */
	static final int getFlagBits(int value, int check) {
		int kind = value & 0x3f;
		if (check != -2885) {
			getFlagBits(-61, 77);
		}
		int part = 3 & value >> 6;
		if (kind == 18) {
			if (part == 0) {
				return 1;
			}
			if (part == 1) {
				return 2;
			}
			if (part == 2) {
				return 4;
			}
			if (part == 3) {
				return 8;
			}
		} else if (kind == 19 || ~kind == -22) {
			if (part == 0) {
				return 16;
			}
			if (part == 1) {
				return 32;
			}
			if (part == 2) {
				return 64;
			}
			if (part == 3) {
				return 128;
			}
		}
		return 0;
	}
}
