package unnamed;

/** The 3D noise texture that the GL renderer builds once, 128 by 128 by 16 texels. */
final class MapData {
	static Texture3D2 mapSource;
}
