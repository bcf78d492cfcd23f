package unnamed;

/**
 * Fields only; nothing checks that array lengths match numVertices or numFaces.
 */
final class ModelData {
	short numVertices;
	short[] vertexX;
	short[] vertexY;
	short[] vertexZ;
	int[] faceColors;
	byte[] faceAlphas;
	short[] faceIndexA;
	short[] faceIndexB;
	short[] faceIndexC;
	short numFaces;
	int[] faceTypes;

	public ModelData() {
	}
}
