package unnamed;

/** Holds cache archive 23, opened while the client loads. */
final class AlphaBlockWriter {
	static Archive archive23;
}
