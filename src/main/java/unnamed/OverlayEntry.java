/*
 * Reads a container index, label, vertical offset and slot from a buffer after the base fields.
 * process places the label as overlay text on the entity of the layout at that index. The static
 * helpers drop the shared environment tables or reset fields held in other classes.
 */
package unnamed;

final class OverlayEntry extends BaseDefinition {

	private int containerIndex;

	static boolean flag = false;

	private int offsetY;

	static EnvironmentTables environment = new EnvironmentTables();

	private int slot;

	private String label;

	static int sharedCounterA = 9; // not in the code: chosen (sprite group id)

	static int sharedCounterB = 0;

	static int resetValue;

	static int counter;

	/**
	 * Buffer order is: unsigned short index, string label, int offset, unsigned short slot.
	 */
	OverlayEntry(ByteBuffer buf) {
		super(buf);
		try {
			containerIndex = buf.readUnsignedShort(-9274);
			label = buf.readString((byte) 122);
			offsetY = buf.readInt(0);
			slot = buf.readUnsignedShort(-9274);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "rp.<init>(" + (buf != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void process(byte arg0) {
		// Any arg0 above -77 overwrites the stored offset with -43 before it is used.
		if (arg0 > -77) {
			offsetY = -43;
		}
		// containerIndex must be a valid index into BaseLayout.layouts.
		BaseLayout.layouts[containerIndex].getEntity((byte) -92).setOverlayText(slot, true, 0, label, offsetY);
	}

	public static void clearSharedBuffer(byte arg0) {
		environment = null;
		if (arg0 != -25) {
			environment = null;
		}
	}

	/**
	 * The first four fields are always reset; the remaining four are reset only when threshold
	 * exceeds 108.
	 */
	static final void resetGlobalState(int threshold, int sequence) {
		NativeHandle3.serverListEntry = null;
		ObjectCache2.poolCount = -1;
		PendingIndex.pendingCount = 0;
		AppletLauncher.launched = false;
		if (threshold > 108) {
			LoginHandler.chatSeed = -1;
			SoundEffect2.sequenceCounter = sequence;
			LoadState.value = 1;
			ClientState.pendingRequest = null;
		}
	}

}
