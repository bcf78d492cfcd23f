/*
 * Derives each shape's underlay triangle count from two other tables once, at class load.
 */
package unnamed;

/**
 * Number of underlay triangles of each tile shape in the split layout: a shape's row in the split
 * vertex tables holds its OggDemuxer.coefficientTable overlay triangles, then its underlay ones.
 */
final class SplitUnderlayCounts {

	static int[] values = new int[ModelCache2.tileCodes.length];

	static {
		for (int shape = 0; shape < values.length; shape++) {
			// The count is the entries minus the overlay ones, so a shape with 6 entries of which
			// 2 are overlay gets 4.
			values[shape] = ModelCache2.tileCodes[shape].length - OggDemuxer.coefficientTable[shape];
		}
	}
}
