/*
 * Wraps the bytes of one archive file; load passes the file id before the group id to getFile and
 * returns null when no bytes come back.
 */
package unnamed;

/**
 * The raw bytes of one file of an archive, loaded by group and file id; load gives null while the
 * file is not yet available.
 */
final class ModelFile {
	byte[] data;

	ModelFile(byte[] data) {
		this.data = data;
	}

	static final ModelFile load(Archive archive, int groupId, int fileId) {
		byte[] data = archive.getFile(fileId, groupId, -23812);
		if (data == null) {
			return null;
		}
		return new ModelFile(data);
	}
}
