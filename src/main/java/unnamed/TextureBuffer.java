/*
 * Contract for a texture store that can be validated, discarded, locked as a native Buffer, filled
 * from a Source and queried for regions.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Source;

interface TextureBuffer extends ValueSource {
	abstract boolean isValid(int i);
	abstract void discard(int i);
	abstract Buffer lockBuffer(boolean bl, int i);
	abstract boolean loadFromSource(int x, int y, Source source, int option);
	boolean hasRegion(byte flags, int x, int y);
}
