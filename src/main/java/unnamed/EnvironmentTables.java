/*
 * Keeps static tables shared across the program: eight direction vectors at the corners of a cube,
 * each component ±0.333333, plus a scratch int buffer, slot and entity arrays, a ModelCache2 and a
 * synthesizer. checkFlags combines several flag tests, scaleTileLights rescales the two short
 * values in each of a tile's two movement records, and reset drops the static references.
 */
package unnamed;

final class EnvironmentTables
{
	static float[][] directions = new float[][] {
		new float[] { -0.333333F, -0.333333F, -0.333333F },
		new float[] { 0.333333F, -0.333333F, -0.333333F },
		new float[] { -0.333333F, 0.333333F, -0.333333F },
		new float[] { 0.333333F, 0.333333F, -0.333333F },
		new float[] { -0.333333F, -0.333333F, 0.333333F },
		new float[] { 0.333333F, -0.333333F, 0.333333F },
		new float[] { -0.333333F, 0.333333F, 0.333333F },
		new float[] { 0.333333F, 0.333333F, 0.333333F } };
	static BitOps stellarDawnType = new BitOps("stellardawn", "Stellar Dawn", 1);
	static int[] intBuffer = new int[16];
	static ModelCache2 outgoingPacket = new ModelCache2(57, 3);
	static EnvironmentSlot[] environmentSlots;
	/** Entities listed for the current frame; ModelCache.delayTimer counts the used slots. */
	static SceneEntity3[] extraEntities;
	static SoundSynthesizer2 synth;
	/** Told of a graphics quality change; the code registers no listener, so it stays null. */
	static QualityListener controller;
	
	/**
	 * Every test is evaluated because & and | do not short-circuit. The result is true only when
	 * hasInteractFlags holds and at least one of these holds: bit 0x2000 of flags, the modifier
	 * test or the bit-16 test. Passing false first runs reset(48), and since 48 is above -15 that
	 * only drops intBuffer.
	 */
	static final boolean checkFlags(int flags, boolean unused, int bitfield)
	{
		if (!unused)
		{
			reset((byte) 48);
		}
		return ComponentBinder.hasInteractFlags(flags, bitfield, 105)
				& ((0x2000 & flags) != 0 | ModifierUtil.hasModifierFlags(-1, flags, bitfield)
						| TintedTexture.hasBit16(bitfield, (byte) 51, flags));
	}
	
	static final void scaleTileLights(int tz, int x, int y, int level)
	{
		MinimapIcon tile = TextureSet.tiles[tz][x][y];
		if (tile != null)
		{
			PlayerMovementBase primaryMovement = tile.movement;
			PlayerMovementBase secondaryMovement = tile.movement2;
			if (primaryMovement != null)
			{
				// The value is multiplied before dividing so precision is kept, then cast to
				// short. With GlFramebuffer.scratchB at 7 the divisor is 16, so level 8 halves a
				// value: 160 becomes 80.
				primaryMovement.shortA = (short) (primaryMovement.shortA * level / (16 << (GlFramebuffer.scratchB - 7)));
				primaryMovement.shortB = (short) (primaryMovement.shortB * level / (16 << (GlFramebuffer.scratchB - 7)));
			}
			if (secondaryMovement != null)
			{
				secondaryMovement.shortA = (short) (secondaryMovement.shortA * level / (16 << (GlFramebuffer.scratchB - 7)));
				secondaryMovement.shortB = (short) (secondaryMovement.shortB * level / (16 << (GlFramebuffer.scratchB - 7)));
			}
		}
	}
	
	public static void reset(byte mode)
	{
		intBuffer = null;
		// Only a mode of -15 or below also clears the other tables; intBuffer is dropped for any
		// mode.
		if (mode <= -15)
		{
			environmentSlots = null;
			outgoingPacket = null;
			synth = null;
			stellarDawnType = null;
			directions = (float[][]) null;
		}
	}
	
	public EnvironmentTables()
	{
	}
}
