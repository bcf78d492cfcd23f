/*
 * A definition that, after the base fields, reads an unsigned short id and three unsigned bytes
 * for offsets and layer. process passes these values to SceneResetter.queueSpawn with offsetY
 * before offsetX. releaseCache clears placeholder whatever check holds.
 */
package unnamed;

final class ShapeOverlay extends BaseDefinition {

	private int baseId;
	private int offsetX;
	private int offsetY;
	private int layer;
	static TextNode placeholder = new TextNode("", 17);

	ShapeOverlay(ByteBuffer buffer) {
		super(buffer);
		try {
			this.baseId = buffer.readUnsignedShort(-9274);
			this.offsetX = buffer.readUnsignedByte(-68);
			this.offsetY = buffer.readUnsignedByte(-31);
			this.layer = buffer.readUnsignedByte(-40);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "b.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void process(byte unused) {
		if (unused > -77) {
			this.baseId = 26;
		}

		SceneResetter.queueSpawn(this.offsetY, 127, false, this.layer, 0, this.offsetX, this.baseId);
	}

	public static void releaseCache(int check) {
		placeholder = null;
		if (check >= -66) {
			placeholder = null;
		}

	}
}
