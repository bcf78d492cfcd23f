package unnamed;

/**
 * Index of the name in NameList that queued preload requests carry.
 */
final class NameSelection {
	static int index;
}
