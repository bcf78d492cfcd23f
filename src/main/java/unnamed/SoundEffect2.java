package unnamed;

final class SoundEffect2 extends BaseDefinition {
	private int length;
	private int decayTime;
	private int attackTime;
	private int releaseTime;
	static int lastActiveId = -1;
	static int sequenceCounter;

	/**
	 * Field order must match the stream: an unsigned short length, then attack, decay and release
	 * bytes.
	 */
	SoundEffect2(ByteBuffer buffer) {
		super(buffer);
		try {
			this.length = buffer.readUnsignedShort(-9274);
			this.attackTime = buffer.readUnsignedByte(-41);
			this.decayTime = buffer.readUnsignedByte(-96);
			this.releaseTime = buffer.readUnsignedByte(-43);
		}
		catch(RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "pa.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void process(byte flag) {
		// Only flags below -77 play: length is the sound id, attack the volume, release the
		// loop count and decay the rate, in SoundPlayer.play's order.
		if(flag < -77) SoundPlayer.play(-1, this.attackTime, this.releaseTime, this.decayTime, this.length, 0);
	}
}
