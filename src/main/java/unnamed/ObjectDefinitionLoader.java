/*
 * Reads one record from a ByteBuffer: a layout index, then a setting byte whose bits 1, 2 and 4
 * each mark an optional pair or ratio, with absent values set to -1. process passes these to the
 * entity of that layout through assignSlot.
 */
package unnamed;

final class ObjectDefinitionLoader extends BaseDefinition {
	static int sharedValue;
	private int secondaryFirst;
	private int modelIndex;
	private int primarySecond;
	private int primaryFirst;
	private int scaledRatio;
	static int sharedState;
	static int debugOptionCount;
	static int definitionCount;
	static int requestCount;
	private int secondarySecond;

	ObjectDefinitionLoader(ByteBuffer buffer) {
		super(buffer);
		try {
			modelIndex = buffer.readUnsignedShort(-9274);
			int setting = buffer.readUnsignedByte(-33);
			if ((setting & 0x1) != 0) {
				primaryFirst = buffer.readUnsignedShort(-9274);
				primarySecond = buffer.readUnsignedShort(-9274);
			} else
				primarySecond = primaryFirst = -1;
			if ((setting & 0x2) != 0) {
				secondaryFirst = buffer.readUnsignedShort(-9274);
				secondarySecond = buffer.readUnsignedShort(-9274);
			} else
				secondaryFirst = secondarySecond = -1;
			if ((setting & 0x4) != 0) {
				int numerator = buffer.readUnsignedShort(-9274);
				// The ratio is scaled to a 255 base, so 150 over 300 gives 127, and 1 over 300
				// gives 0, which is then raised to 1. A zero divisor throws ArithmeticException,
				// which is wrapped below.
				scaledRatio = numerator * 255 / buffer.readUnsignedShort(-9274);
				// a non-zero ratio must not round down to zero
				if (numerator > 0 && scaledRatio < 1)
					scaledRatio = 1;
			} else
				scaledRatio = -1;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "nia.<init>("
					+ (buffer != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void process(byte b) {
		// Fields that were absent reach assignSlot as -1.
		BaseLayout.layouts[modelIndex].getEntity((byte) -119).assignSlot(1775, ResourceCache8.blinkTimer, secondarySecond,
				scaledRatio, primarySecond, secondaryFirst, primaryFirst, 0);
		// secondarySecond is changed only after the call, so only later process calls see the
		// value 115.
		if (b > -77) {
			secondarySecond = 115;
		}
	}
}
