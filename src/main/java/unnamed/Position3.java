/*
 * Holds an integer x, y, z position; the copy constructor duplicates another's fields.
 */
package unnamed;

final class Position3 {
	int positionY;
	int positionX;
	int positionZ;
	public Position3() {
		/* empty */
	}
	Position3(Position3 positionData) {
		positionX = positionData.positionX;
		positionY = positionData.positionY;
		positionZ = positionData.positionZ;
	}
}
