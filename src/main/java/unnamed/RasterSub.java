package unnamed;

/** The store of light presets (its type is not known yet). */
final class RasterSub {
	static Object rasterStore;
}
