package unnamed;

/** Height of the client area that the display update packet reports. */
final class ViewHeight {
	static int height;
}
