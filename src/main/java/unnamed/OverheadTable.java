package unnamed;

/** The slot layout of the overhead markers drawn above actors. */
final class OverheadTable {
	static RenderLayout layout;
}
