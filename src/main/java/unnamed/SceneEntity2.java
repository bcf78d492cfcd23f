/*
 * Scene entity tied to a placed object, an NPC or a player, checked in that order.
 * updateAppearance copies animation, scale, rotation and mirroring from whichever source is set.
 * It compares the new animation and mirroring with the earlier values to decide whether the
 * looping sound must be stopped through the mixer.
 */
package unnamed;

final class SceneEntity2 extends BaseData {
	int baseRotation;
	AnimationRef randomSound;
	VorbisDecoder soundLoader;
	int sizeX;
	int sizeY;
	AnimationRef sound;
	VorbisDecoder randomSoundLoader;
	boolean flipped;
	PlayerEntity player;
	NpcActor npc;
	int modelHeight;
	int animationId;
	int yawRate;
	ObjectDefinition objectDefinition;
	int scaleY;
	int scaleX;
	int heightOffset;
	static long frameTime;

	final void updateAppearance(int dummy) {
		if (dummy != 256) {
			updateAppearance(-90);
		}
		int previousAnimationId = animationId;
		boolean previousMirrored = flipped;
		if (objectDefinition == null) {
			// Unlike the NPC path, the player path recomputes on every call; heightOffset is
			// always 0 and both scales are 256.
			if (npc == null) {
				if (player != null) {
					animationId = MaskedTextHolder.resolveFrameValue(player, -1);
					scaleX = 256;
					flipped = player.flipped;
					heightOffset = 0;
					yawRate = player.yawRate << 9;
					baseRotation = player.baseRotation;
					scaleY = 256;
				}
			} else {
				int sequence = GlBuffer.getNpcSequence(npc, -1);
				// The NPC path updates only when the sequence differs from animationId, so an NPC
				// whose sequence has not changed keeps its earlier scale and rotation.
				if (sequence != animationId) {
					animationId = sequence;
					ObjectDefinition5 npcDefinition = npc.npcDefinition;
					// A definition with multiLocIds is resolved through the variable store. A null
					// result falls back to scale 256 with no offset or rotation, but mirroring
					// still comes from the unresolved definition.
					if (npcDefinition.multiLocIds != null) {
						npcDefinition = npcDefinition.resolveMultiLoc(SequenceTable.varStore, -102);
					}
					if (npcDefinition == null) {
						heightOffset = 0;
						yawRate = 0;
						baseRotation = 0;
						scaleX = 256;
						scaleY = 256;
						flipped = npc.npcDefinition.hasOcclusion;
					} else {
						// Scales are crossed: scaleX takes scaleY and scaleY takes scaleX.
						// interactType and mapIconStyle are shifted left by 9, so 2 becomes 1024.
						scaleX = npcDefinition.scaleY;
						yawRate = npcDefinition.interactType << 9;
						baseRotation = npcDefinition.soundPitch;
						heightOffset = npcDefinition.mapIconStyle << 9;
						scaleY = npcDefinition.scaleX;
						flipped = npcDefinition.hasOcclusion;
					}
				}
			}
		} else {
			// The variable source is modelSource when frameCounter is 3, and varStore otherwise.
			// This branch never sets heightOffset, which keeps its previous value.
			ObjectDefinition impostor = objectDefinition.getImpostor((byte) -124, EntityRenderer.frameCounter == 3 ? ObjectDefinition.modelSource : SequenceTable.varStore);
			if (impostor != null) {
				modelHeight = impostor.animationOffset;
				baseRotation = impostor.shadowStrength;
				overrideCount = impostor.animationStart;
				flipped = impostor.mirrored;
				scaleX = impostor.sizeX;
				animationIds = impostor.animationFrames;
				scaleY = impostor.sizeY;
				animationId = impostor.animationId;
				shadowed = impostor.shadowed;
				yawRate = impostor.animationLoop << 9;
			} else {
				// With no impostor, all appearance fields return to defaults: scale 256, animation
				// -1, and no rotation, offset, shadow or mirroring.
				yawRate = 0;
				animationIds = null;
				scaleY = 256;
				baseRotation = 0;
				flipped = false;
				heightOffset = 0;
				modelHeight = 0;
				shadowed = false;
				animationId = -1;
				overrideCount = 0;
				scaleX = 256;
			}
		}
		// A change of animation or mirroring drops the looping sound, its loader and its sample so they
		// are rebuilt; the int comparison is just flipped != previousMirrored.
		if ((animationId != previousAnimationId || (!flipped ? 1 : 0) != (!previousMirrored ? 1 : 0)) && sound != null) {
			LineCollectorFactory.soundMixer.stopSound(sound);
			sound = null;
			soundLoader = null;
			soundSample = null;
		}
	}
	ByteRange soundSample;
	ByteRange randomSoundSample;
	int extraValue;
	static int defaultHeight = 1408;
	int[] animationIds;
	int offsetX = 0;
	int overrideCount;
	int stepZ;
	int stepY;
	boolean shadowed;
	int stepX;
	boolean dynamic;

	public SceneEntity2() {
	}
}
