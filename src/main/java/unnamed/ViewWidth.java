package unnamed;

/**
 * Width of the client area that the display update packet reports.
 */
final class ViewWidth {
	static int width;
}
