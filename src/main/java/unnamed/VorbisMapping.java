/*
 * Parses one mapping from VorbisDecoder's shared bit reader and keeps the floor and residue
 * numbers of each submap; the other fields are read only to stay in step with the stream.
 */
package unnamed;

/**
 * A Vorbis channel mapping read from the setup header. The decoder is mono, so coupling steps
 * carry no bits and mux names the one submap of the channel.
 */
final class VorbisMapping {
	int submapCount;
	int mux;
	int[] submapFloors;
	int[] submapResidues;

	VorbisMapping() {
		VorbisDecoder.readBits(16);
		// Without the flag there is exactly one submap.
		submapCount = VorbisDecoder.readBit() != 0 ? VorbisDecoder.readBits(4) + 1 : 1;
		if (VorbisDecoder.readBit() != 0) {
			// Each step names a magnitude and an angle channel in ilog(channels - 1) = 0 bits.
			VorbisDecoder.readBits(8);
		}
		// Skips two reserved bits.
		VorbisDecoder.readBits(2);
		if (submapCount > 1) {
			// With a single submap, mux stays 0, which names that submap.
			mux = VorbisDecoder.readBits(4);
		}
		submapFloors = new int[submapCount];
		submapResidues = new int[submapCount];
		for (int i = 0; i < submapCount; i++) {
			// Skips an 8-bit field that comes before each submap's floor and residue numbers.
			VorbisDecoder.readBits(8);
			submapFloors[i] = VorbisDecoder.readBits(8);
			submapResidues[i] = VorbisDecoder.readBits(8);
		}
	}
}
