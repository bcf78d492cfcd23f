/*
 * Reads a text label from a buffer after the base definition's fields: width, height, text, an int
 * colour, then font size, in that fixed order. process forwards these values to
 * VarStore.addPendingEntry, together with a tile value computed from width and height.
 */
package unnamed;

final class TextLabel extends BaseDefinition {
	private int height;
	static int defaultIndex = -1;
	private int width;
	static float scale;
	static ModelData2[] modelBuffer = new ModelData2[4];
	private String text;
	private int fontSize;
	private int colour;
    TextLabel(ByteBuffer buffer) {
		super(buffer);
		try {
			this.width = buffer.readUnsignedShort(-9274);
			this.height = buffer.readUnsignedShort(-9274);
			this.text = buffer.readString((byte) 116);
			this.colour = buffer.readInt(0);
			this.fontSize = buffer.readUnsignedShort(-9274);
		}
		catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ao.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	
	@Override
	final void process(byte dummy) {
		// Only argument values of -77 or below queue the entry; any other value makes process do
		// nothing.
		if (dummy <= -77) {
		    VarStore.addPendingEntry(this.height, this.colour,
			    WidgetRenderCache.getTileValue(127, ObjectDefinition2.definitionCount, this.height, this.width),
			    0, ObjectDefinition2.definitionCount, this.text, this.fontSize, this.width);
		}
	}
	
	/**
	 * Any argument other than 4 recurses once with 4, which clears the buffer again and stops.
	 */
	public static void clearCache(int dummy) {
		TextLabel.modelBuffer = null;
		if (dummy != 4)
		    TextLabel.clearCache(4);
	}
}
