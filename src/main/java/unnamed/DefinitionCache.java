/*
 * Loads item definitions from two archives into a 64-entry cache and turns ids into names through
 * an optional formatter. Ids from 32768 up come from the secondary archive. The constructor
 * records each non-null archive's file count, and a null archive leaves its count at 0.
 */
package unnamed;

final class DefinitionCache {

	private ObjectCache2 cache = new ObjectCache2(64);
	private NameFormatter nameFormatter = null;
	private Archive secondaryArchive;
	private Archive primaryArchive;
	static double dummyValue;
	int countSecondary = 0;
	int countPrimary = 0;

	final String formatName(long id, RenderLayout layout, int check, int[] args) {
		try {
			// Any check other than 2048 returns null; otherwise a null formatter or a null result
			// falls back to the decimal id, so 1234 gives "1234".
			if (check != 2048) {
				return null;
			} else {
				if (this.nameFormatter != null) {
					String formatted = this.nameFormatter.format(args, layout, -9998, id);
					if (formatted != null) {
						return formatted;
					}
				}

				return Long.toString(id);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "uw.D(" + id + ',' + (layout != null ? "{...}" : "null")
					+ ',' + check + ',' + (args != null ? "{...}" : "null") + ')');
		}
	}

	final ItemDefinition loadDefinition(int id, int mode) {
		ItemDefinition def = (ItemDefinition) this.cache.take(id, true);
		if (def != null) {
			return def;
		} else {
			byte[] data;
			// Id 32770 reads file 2 of the secondary archive; id 100 reads file 100 of the
			// primary.
			if (id >= 32768) {
				data = this.secondaryArchive.getFile(id & 32767, 1, -23812);
			} else {
				data = this.primaryArchive.getFile(id, 1, -23812);
			}

			// The definition is built and cached even with no file data, so later calls get the
			// default-valued definition without rereading.
			def = new ItemDefinition();
			def.cache = this;
			if (data != null) {
				def.decodeAll(-1, new ByteBuffer(data));
			}

			// ~id is -id - 1, so with mode -1 every id of 0 or more passes.
			if (~id <= mode) {
				def.normalizeIds(mode + 44549);
			}

			this.cache.store((byte) -84, def, id);
			return def;
		}
	}

	static final boolean isFlagged(int flagMask, byte unused, int attr) {
		if (unused < 49) {
			isFlagged(102, (byte) 63, -52);
		}

		boolean isFlagged = (attr & 2048) != 0;
		// The |= always calls TextureRenderer.isFlagSet; IgnoreList.hasFlag runs only when both
		// earlier tests are false.
		isFlagged |= TextureRenderer.isFlagSet(flagMask, attr, (byte) -122);
		if (!isFlagged && !IgnoreList.hasFlag(attr, flagMask, (byte) 110)) {
			return false;
		} else {
			return true;
		}
	}

	/** The archive group of an item definition's id (256 a group); ItemDefLoader reads the item's file from it. */
	static final int shiftRight8(boolean unused, int value) {
		if (!unused) {
			dummyValue = -1.6343567117635593;
		}

		return value >>> 8;
	}

	DefinitionCache(int unused, Archive primaryArchive, Archive secondaryArchive,
			NameFormatter nameFormatter) {
		try {
			this.primaryArchive = primaryArchive;
			this.nameFormatter = nameFormatter;
			this.secondaryArchive = secondaryArchive;
			if (this.primaryArchive != null) {
				this.countPrimary = this.primaryArchive.getFileCount((byte) -26, 1);
			}

			if (this.secondaryArchive != null) {
				this.countSecondary = this.secondaryArchive.getFileCount((byte) -26, 1);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"uw.<init>(" + unused + ',' + (primaryArchive != null ? "{...}" : "null") + ','
							+ (secondaryArchive != null ? "{...}" : "null") + ',' + (nameFormatter != null ? "{...}" : "null")
							+ ')');
		}
	}
}
