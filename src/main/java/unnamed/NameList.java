package unnamed;

/**
 * Names that queued preload requests carry.
 */
final class NameList {
	static String[] names;
}
