package unnamed;

/** The slot type of underlays, and the toolkit the overlay pass draws with. */
final class UnderlayLoader {
	static ConstantValue slotType;
	static RenderContext3 toolkit;
}
