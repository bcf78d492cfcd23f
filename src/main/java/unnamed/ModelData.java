/*
 * Holds vertex and face arrays plus per-texture center and matrix arrays; the four-argument
 * constructor keeps its arrays by reference and leaves every other array null.
 */
package unnamed;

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

	int[] centerX;
	int[] centerY;
	int[] centerZ;
	float[][] textureMatrices;

	public ModelData() {
	}

	ModelData(int[] centerX, int[] centerY, int[] centerZ, float[][] textureMatrices) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
		this.textureMatrices = textureMatrices;
	}
}
