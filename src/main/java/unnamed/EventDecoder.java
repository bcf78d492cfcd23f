/*
 * readSpawnRecord reads one fixed-layout record: an unsigned short id, two unsigned bytes that
 * index the location-type table and the format table, and two signed shorts, which it packs into a
 * ByteReader. refreshWidget looks up an ItemList by id and refreshes it when one is found.
 * releaseStatics nulls the shared archive and textures.
 */
package unnamed;

final class EventDecoder extends BaseEventHandler {
	static Archive archive;
	static TextureLoader3 textures;

	static final ByteReader readSpawnRecord(ByteBuffer buffer, byte b) {
		try {
			int id = buffer.readUnsignedShort(-9274);
			// Each index byte picks an element from a freshly fetched table; an index past the
			// table's end throws, and the exception is wrapped.
			TextAlignment alignment = SceneObject2.getLocationTypes((byte) -102)[buffer.readUnsignedByte(-69)];
			AlignmentMode mode = MapRegionLoader.getDefaultFormats((byte) -83)[buffer.readUnsignedByte(-86)];
			int offsetX = buffer.readShort(-117);
			int offsetY = buffer.readShort(-126);
			return new ByteReader(id, alignment, mode, offsetX, offsetY);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ti.H(" + (buffer != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	static final void refreshWidget(boolean cached, boolean skipSpawn, int id) {
		ItemList list = BoundsMaxY.find(id, cached, -92);
		if (!skipSpawn) {
			readSpawnRecord(null, (byte) -4);
		}
		if (list != null) {
			list.refresh(false);
		}
	}

	public static void releaseStatics(int i) {
		archive = null;
		textures = null;
		if (i != 21076) {
			refreshWidget(true, true, 47);
		}
	}
}
