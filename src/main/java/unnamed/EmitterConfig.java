/*
 * Holds one particle emitter definition as decoded from a byte stream. Fields default to 0 or
 * false, or to -1 for loopLength, textureId and lowDetailId, when their opcode is absent. decode
 * reads opcodes until a 0, each one setting a field or a min/max pair, while flag opcodes read
 * nothing and only set a boolean. Pairs are read min first, so opcode 10 followed by the shorts 5
 * and 20 gives lifeMin 5 and lifeMax 20.
 */
package unnamed;

/**
 * Particle emitter definition: spawn timing and rate, spread, the ranges each new particle's
 * size, life, rotation and colour are drawn from, its texture and blending, and the emitter to
 * use instead at low detail (lowDetailId, -1 for none).
 */
final class EmitterConfig {
	int minDepth;
	/**
	 * Stays -1 until opcode 2 sets it.
	 */
	int loopLength = -1;
	boolean repeat;
	int delay;
	boolean activeAfterDelay;
	int spreadXMin;
	int spreadXMax;
	int spreadYMin;
	int spreadYMax;
	int spawnRateMin;
	int spawnRateMax;
	int sizeMin;
	int sizeMax;
	int lifeMin;
	int lifeMax;
	int rotMin;
	int rotMax;
	boolean interpolateColour;
	int alphaMin;
	/**
	 * The colour channels are kept as a minimum and a range, not a maximum as in the size, life
	 * and rotation pairs; alphaMin 100 with alphaRange 50 spans 100 to 150.
	 */
	int alphaRange;
	int redMin;
	int redRange;
	int greenMin;
	int greenRange;
	int blueMin;
	int blueRange;
	/**
	 * Stays -1 until opcode 17 stores an id.
	 */
	int textureId = -1;
	boolean keepTexture;
	boolean additive;
	boolean fadeOut;
	int lowDetailId = -1;
	/** Unit steps an emitter runs once after its animator asks for a build, before normal updates. */
	int warmupSteps;

	/**
	 * Opcodes up to a 0 byte, in field order (not in the code: chosen): 1 minDepth (byte), 2
	 * loopLength, 3 sets repeat, 4 delay, 5 sets activeAfterDelay, 6 and 7 the X and Y spread
	 * (signed min, max), 8 spawn rate, 9 size, 10 life (min, max), 11 rotation (signed min, max),
	 * 12 sets interpolateColour, 13 to 16 alpha, red, green and blue (min, range; bytes), 17
	 * textureId, 18 sets keepTexture, 19 additive, 20 fadeOut, 21 lowDetailId, 22 warmupSteps.
	 * Values are unsigned shorts where not said; other opcodes consume nothing.
	 */
	final void decode(ByteBuffer in) {
		// Decoding onto an object that already holds values overwrites only the fields whose
		// opcodes appear, and an opcode that repeats keeps its later value.
		for (int opcode = in.readUnsignedByte(-62); opcode != 0; opcode = in.readUnsignedByte(-62)) {
			// Each read consumes bytes in order, so every opcode must read exactly the widths that
			// were written or every later opcode is misread. The signed pairs (6, 7 and 11) use
			// readShort so that a minimum can be negative, for example a spread from -50 to 50.
			if (opcode == 1) minDepth = in.readUnsignedByte(-62);
			else if (opcode == 2) loopLength = in.readUnsignedShort(-9274);
			else if (opcode == 3) repeat = true;
			else if (opcode == 4) delay = in.readUnsignedShort(-9274);
			else if (opcode == 5) activeAfterDelay = true;
			else if (opcode == 6) { spreadXMin = in.readShort(-117); spreadXMax = in.readShort(-117); }
			else if (opcode == 7) { spreadYMin = in.readShort(-117); spreadYMax = in.readShort(-117); }
			else if (opcode == 8) { spawnRateMin = in.readUnsignedShort(-9274); spawnRateMax = in.readUnsignedShort(-9274); }
			else if (opcode == 9) { sizeMin = in.readUnsignedShort(-9274); sizeMax = in.readUnsignedShort(-9274); }
			else if (opcode == 10) { lifeMin = in.readUnsignedShort(-9274); lifeMax = in.readUnsignedShort(-9274); }
			else if (opcode == 11) { rotMin = in.readShort(-117); rotMax = in.readShort(-117); }
			else if (opcode == 12) interpolateColour = true;
			else if (opcode == 13) { alphaMin = in.readUnsignedByte(-62); alphaRange = in.readUnsignedByte(-62); }
			else if (opcode == 14) { redMin = in.readUnsignedByte(-62); redRange = in.readUnsignedByte(-62); }
			else if (opcode == 15) { greenMin = in.readUnsignedByte(-62); greenRange = in.readUnsignedByte(-62); }
			else if (opcode == 16) { blueMin = in.readUnsignedByte(-62); blueRange = in.readUnsignedByte(-62); }
			else if (opcode == 17) textureId = in.readUnsignedShort(-9274);
			else if (opcode == 18) keepTexture = true;
			else if (opcode == 19) additive = true;
			else if (opcode == 20) fadeOut = true;
			else if (opcode == 21) lowDetailId = in.readUnsignedShort(-9274);
			else if (opcode == 22) warmupSteps = in.readUnsignedShort(-9274);
		}
	}
}
