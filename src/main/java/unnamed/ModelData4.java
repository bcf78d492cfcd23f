/*
 * Plain holder of per-model vertex, animation and shading arrays, with no behaviour beyond an
 * empty constructor.
 */
package unnamed;

final class ModelData4 {
	int[] vertexA;
	int[] vertexB;
	short ambientShade;
	short toneData;
	short[] animationGroups;
	short[] animationWeights;
	short[] shortDataG;
	short[] shortDataH;
	byte transparency;
	short[] shortDataA;
	short[] shortDataB;
	short[] shortDataC;
	short[] shortDataD;
	short[] shortDataE;

	public ModelData4() {
	}
}
