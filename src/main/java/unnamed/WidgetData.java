package unnamed;

/**
 * Shared counter that a game reset sets.
 */
final class WidgetData {
	static int sharedCounter;
}
