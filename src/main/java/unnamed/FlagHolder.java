package unnamed;

/** The number of npc indices collected in NpcIndexArray.indices. */
final class FlagHolder {
	static int flagCount = 0;
}
