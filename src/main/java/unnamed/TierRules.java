package unnamed;

/** The first tier of Viewport.getDeviceTier. */
final class TierRules {

	/**
	 * True for the menu actions on an interface component (46, 1012, 48, 50, 60), the set that
	 * BinaryCodec.isTopLevelMatch tests; tiers 2, 3, 4 and 7 are the ground item, object, NPC and player sets.
	 */
	static final boolean isTypeOne(int guard, int status) {
		// not in the code: chosen: tier 1 is the interface component set, the set the code names that has no tier yet
		return status == 46 || status == 1012 || status == 48 || status == 50 || status == 60;
	}
}
