package unnamed;

/** The slot type of underlays. */
final class UnderlayLoader {
	static ConstantValue slotType;
}
