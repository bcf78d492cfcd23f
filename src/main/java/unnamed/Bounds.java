/*
 * Mutable origin and size record; the copy constructor copies all four fields.
 */
package unnamed;

final class Bounds {
	int originX;
	int originY;
	int sizeX;
	int sizeY;

	public Bounds() {
	}

	Bounds(Bounds other) {
		sizeY = other.sizeY;
		sizeX = other.sizeX;
		originY = other.originY;
		originX = other.originX;
	}
}
