/*
 * One static helper that fetches a font file from the given archive and wraps it in FontData,
 * passing a missing file through as null.
 */
package unnamed;

/** Loads font metrics from the font archive. */
final class FontLoader {

	/** The metrics of font group fontId (file fileId), or null while the file is not there. */
	static final FontData loadFont(int fileId, byte guard, Archive archive, int fontId) {
		byte[] data = archive.getFile(fileId, fontId, -23083);
		return data == null ? null : new FontData(data);
	}
}
