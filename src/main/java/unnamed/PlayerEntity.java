/*
 * Decodes a player's appearance block into names, levels, sounds and a ModelBuilder2, then builds
 * the player's model from that builder for every hit test, visual or draw. buildPlayerModel fills
 * models[0] and the extra slots. Each caller uses the models with the frame buffer scaled and
 * spanned at the player's position, then clears every slot so no model outlives the call. Movement
 * keeps a tile history with the newest tile at index 0: setDestination shifts older steps back,
 * while setTarget and far steps place the player directly. Without a prior sendAppearance,
 * someAppearance is null and every build returns null.
 */
package unnamed;

/**
 * A player character in the scene: its name and titles, combat level, appearance, the tile it is
 * walking to and the fields of its update blocks (forced movement, hits). The statics hold the
 * characters allowed in names besides letters and digits, and the quality mode last applied.
 */
final class PlayerEntity extends Actor {
	static Archive archive;
	static char[] playerChars = new char[] {' ', '-', '_'};
	static float m20;
	static int stateMode;

	int entityId;
	String username;
	String displayName;
	String plainName;
	String name;
	int combatLevel;
	int maxLevel;
	/** Shown in the menu instead of the combat level (0 the level, -1 the name alone). */
	int rank;
	int team;
	/**
	 * -1 until sendAppearance overwrites both icons with signed bytes.
	 */
	int pkIcon = -1;
	int prayerIcon = -1;
	/** Picks the health bar's highlighted frame. */
	boolean highlighted;
	boolean lowAttackPriority;
	ModelBuilder2 someAppearance;
	/** The sounds of the first and second animation groups and of standing idle. */
	int firstGroupValue;
	int secondGroupValue;
	int idleValue = -1;
	int baseValue;

	byte direction;
	byte nextDirection;
	byte previousDirection;
	int faceDirection = -1;
	/** The sounds' volume, range in tiles, and whether they are streams (else synthesized). */
	int baseRotation;
	int yawRate;
	boolean flipped;
	boolean sticky;

	/**
	 * A move that PlayerMovementBase.readPlayerUpdate queued for the mask update: its tile, and
	 * the flag PlayerMaskReader tests before moving the player there.
	 */
	int queuedX;
	int queuedY;
	boolean moveQueued;
	int moveCount;



	PlayerEntity() {
	}

	PlayerEntity(int historySize) {
		super(historySize);
	}

	/** The name shown in chat, with no title. */
	final String getDisplayName(boolean withTitle, int check) {
		// Falls back to username when no display name is set; with withTitle and a positive rank,
		// rank 3 gives "Name (3)".
		String shown = this.displayName != null ? this.displayName : this.username;
		if (withTitle && this.rank > 0) {
			return shown + " (" + this.rank + ")";
		}
		return shown;
	}

	/** The name shown in menus: the display name, falling back to the plain account name. */
	final String displayName(boolean withTitle, int check) {
		return this.displayName != null ? this.displayName : this.plainName;
	}

	/**
	 * Reads the appearance block: flags (bit 0 low priority, bit 1 shown as an NPC whose id
	 * follows, bit 2 the alternate body, bit 3 the health bar's highlighted frame, bit 4 the
	 * sounds are streams), the skull and prayer icons, 12 body parts (0 for none, else two
	 * bytes), 10 colours, the render animation, the name, the combat levels, the team, the rank
	 * shown in the menu instead of the combat level, then the sounds that
	 * PriorityLevel.updateSprite plays for the player, in the NPC definition's order (opcodes 134
	 * and 140): the idle, first and second group sounds (65535 for none), the range and the
	 * volume. This layout is not in the code (no decoder of the block in it): the count 12 is a
	 * guess; the 10 colours are the ten colour groups ModelBuilder2 hashes and recolours.
	 */
	final void sendAppearance(boolean check, ByteBuffer buffer) {
		// Reading restarts at the block's first byte, whatever position the buffer was left at.
		buffer.position = 0;
		int flags = buffer.readUnsignedByte(-52);
		// Read signed, so 0xFF gives -1, the value both fields start with.
		this.pkIcon = buffer.readByte((byte) -90);
		this.prayerIcon = buffer.readByte((byte) -90);
		int npcId = -1;
		// The NPC id is present only when bit 1 (value 2) is set; otherwise npcId stays -1 and no
		// bytes are read.
		if ((flags & 2) != 0) {
			npcId = buffer.readUnsignedShort(-9274);
		}
		int[] styles = new int[12];
		for (int part = 0; part < styles.length; ++part) {
			int high = buffer.readUnsignedByte(-52);
			// A zero byte is an empty part and takes one byte; otherwise a second byte follows, so
			// 0x01 0x2C gives (1 << 8) + 44 = 300.
			styles[part] = high == 0 ? 0 : (high << 8) + buffer.readUnsignedByte(-52);
		}
		int[] colors = new int[10];
		for (int i = 0; i < colors.length; ++i) {
			colors[i] = buffer.readUnsignedByte(-52);
		}
		this.baseValue = buffer.readUnsignedShort(-9274);
		// 65535 marks no value for this unsigned short and is stored as -1.
		if (this.baseValue == 65535) {
			this.baseValue = -1;
		}
		this.displayName = buffer.readString((byte) 121);
		// All four name fields get the same string, so both name getters return it whichever field
		// they pick.
		this.username = this.displayName;
		this.plainName = this.displayName;
		this.name = this.displayName;
		this.combatLevel = buffer.readUnsignedByte(-52);
		this.maxLevel = buffer.readUnsignedByte(-52);
		this.team = buffer.readUnsignedByte(-52);
		// not in the code: chosen (the rank's size, the sounds' order and sizes, flag bits 3 and 4)
		this.rank = buffer.readShort(-128);
		int[] sounds = new int[3];
		for (int i = 0; i < sounds.length; ++i) {
			sounds[i] = buffer.readUnsignedShort(-9274);
			// Each sound uses the same 65535-to-minus-one mapping as the render animation.
			if (sounds[i] == 65535) {
				sounds[i] = -1;
			}
		}
		this.idleValue = sounds[0];
		this.firstGroupValue = sounds[1];
		this.secondGroupValue = sounds[2];
		this.yawRate = buffer.readUnsignedByte(-52);
		this.baseRotation = buffer.readUnsignedByte(-52);
		this.highlighted = (flags & 8) != 0;
		this.flipped = (flags & 16) != 0;
		// Bit 0 is stored here and also passed to configure as flags & 1, next to bit 2's
		// alternate body choice.
		this.lowAttackPriority = (flags & 1) != 0;
		// The builder is created only once, so later appearance blocks reconfigure the same
		// object.
		if (this.someAppearance == null) {
			this.someAppearance = new ModelBuilder2();
		}
		this.someAppearance.configure(styles, colors, 8770, null, flags & 1, npcId, (flags & 4) != 0);
	}

	/** Shows chat text over the player for 150 cycles. */
	final void setChatMessage(int color, int effect, int check, String text) {
		this.setOverlayText(150, true, effect, text, color);
	}

	/** Places the player on tileX, tileY, dropping the walk queue. */
	final void setTarget(int tileY, int check, int tileX) {
		// Clearing pathLength, moveState and stepCount drops any queued steps before the new tile
		// becomes history entry 0.
		this.pathLength = 0;
		this.moveState = 0;
		this.stepCount = 0;
		this.tileXHistory[0] = tileX;
		this.tileYHistory[0] = tileY;
		int size = this.getOffset(26882);
		// The position is the tile times 512 plus half the footprint in those units: tile 10 with
		// size 1 gives 5120 + 256 = 5376.
		this.lastTick = (tileX << 9) + (size << 8);
		this.sizeX = (tileY << 9) + (size << 8);
	}

	/** Queues a step onto tileX, tileY with the given movement mode; a far tile is a jump. */
	final void setDestination(int tileX, byte check, byte mode, int tileY) {
		int dx = tileX - this.tileXHistory[0];
		int dy = tileY - this.tileYHistory[0];
		// Mode 127, or a step more than 8 tiles away on either axis, is placed at once by
		// setTarget; dx 9 jumps, dx 8 is queued.
		if (mode == 127 || dx < -8 || dx > 8 || dy < -8 || dy > 8) {
			this.setTarget(tileY, 512, tileX);
			return;
		}
		// pathLength grows only up to the history length minus one, so once the history is full
		// the shift below drops the oldest step.
		if (this.pathLength < this.tileXHistory.length - 1) {
			++this.pathLength;
		}
		// Shifting from the end toward 0 copies each entry before it is overwritten; a forward
		// loop would copy entry 0 into every slot.
		for (int i = this.pathLength; i > 0; --i) {
			this.tileXHistory[i] = this.tileXHistory[i - 1];
			this.tileYHistory[i] = this.tileYHistory[i - 1];
			this.directionHistory[i] = this.directionHistory[i - 1];
		}
		this.tileXHistory[0] = tileX;
		this.tileYHistory[0] = tileY;
		this.directionHistory[0] = mode;
	}

	/** The footprint in tiles: that of the NPC the player is shown as, else the actor's own. */
	@Override
	final int getOffset(int check) {
		// When the appearance's modelId is set, the size comes from the definition loader, which
		// changes setTarget's centring offset.
		if (this.someAppearance != null && this.someAppearance.modelId != -1) {
			return SceneLocation.definitionLoader.getDefinition(this.someAppearance.modelId, (byte) 70).size;
		}
		return super.getOffset(check);
	}

	@Override
	final LoginState getDefinitionOrNull(boolean bool) {
		// Gives loginState only when bool is true and loginState is null or has a loginMessage, so
		// a null loginState also yields null.
		return bool && (this.loginState == null || this.loginState.loginMessage != null) ? this.loginState : null;
	}

	@Override
	final int resolveIndex(int check) {
		// Returns idleValue, which is -1 when the appearance block held 65535.
		return this.idleValue;
	}

	@Override
	final int getAnimId(int check) {
		// Returns baseValue, the render animation read by sendAppearance, or -1 for none.
		return this.baseValue;
	}

	@Override
	final boolean isAllowed(byte check) {
		return this.enabled;
	}

	@Override
	final void attach(int x, RenderContext3 context, byte check, int y, SceneEntity3 entity, boolean bool, int z) {
		// Players are never attached this way, so calling this always throws.
		throw new IllegalStateException();
	}

	@Override
	final void update(byte check) {
		// Players are never updated through this call, so it always throws.
		throw new IllegalStateException();
	}

	@Override
	final boolean isSolid(int check) {
		return false;
	}

	private final RenderBase buildPlayerModel(int flags, RenderContext3 context) {
		if (this.someAppearance == null) {
			return null;
		}
		// A controller is passed on only when it holds a sequence; otherwise null tells the
		// builder there is none.
		AnimationController primary = this.primaryAnim.hasSequence((byte) -20) ? this.primaryAnim : null;
		AnimationController secondary = this.secondaryAnim.hasSequence((byte) -20) ? this.secondaryAnim : null;
		// The colour flash of mask 0x10000, as NpcActor's block 16384.
		boolean blinking = this.isFlashing();
		// While flashing, 524288 is added to the flags given to buildModel, and applyFlash runs on
		// the built model.
		if (blinking) {
			flags |= 524288;
		}
		int facing = this.yawSmooth.getPosition((byte) -106);
		RenderBase model = this.someAppearance.buildModel(ItemTable.definitions, SceneLocation.definitionLoader, QuadData.textureTable, IndexHolder.indexData, SequenceTable.varStore, this.angleTargets, true, this.animCache, flags, primary, context, facing, 115, DefinitionCache3Holder.cache, ClockSource.fileCache, secondary);
		// Slot 0 holds the body. applyEquipment runs only when a body was built, so a failed build
		// leaves the later slots untouched.
		this.models[0] = model;
		if (model != null) {
			this.applyRotation(model, (byte) 127);
			if (blinking) {
				this.applyFlash(model);
			}
			// The graphics of the graphic blocks in models[1..4], as NpcActor builds its own.
			this.applyEquipment(0, (byte) 26, 0, context, flags, facing, this.getDefinition(16383));
		}
		return model;
	}

	@Override
	final boolean tryPlace(int screenX, int startIndex, RenderContext3 context, int screenY) {
		// Builds with flags 131072 and reports no hit when no model is produced.
		if (this.buildPlayerModel(131072, context) == null) {
			return false;
		}
		RenderTarget target = context.getFrameBuffer();
		target.setScale(this.yawSmooth.getPosition((byte) -106));
		target.fillSpan(this.lastTick, this.depthOffset, this.sizeX);
		boolean hit = false;
		// Tests models from startIndex on and stops at the first one whose face is hit at
		// (screenX, screenY).
		for (int index = startIndex; index < this.models.length; ++index) {
			if (this.models[index] != null && this.models[index].drawFace(screenX, screenY, target, true, 0)) {
				hit = true;
				break;
			}
		}
		// Every slot is cleared, including those before startIndex, so the next build starts
		// empty.
		for (int index = 0; index < this.models.length; ++index) {
			this.models[index] = null;
		}
		return hit;
	}

	@Override
	final PlayerSettings createVisual(int check, RenderContext3 context) {
		// Hidden players get no visual; the build uses flags 2048.
		if (this.hidden || this.buildPlayerModel(2048, context) == null) {
			return null;
		}
		RenderTarget target = context.getFrameBuffer();
		target.setScale(this.yawSmooth.getPosition((byte) -106));
		// The span uses depthOffset minus 5 here, minus 20 in render, and depthOffset itself in
		// tryPlace.
		target.fillSpan(this.lastTick, this.depthOffset - 5, this.sizeX);
		PlayerSettings result = SizedEntry.acquireBuffer(1, this.models.length, true);
		this.buildModels(target, context, this.models, -97, false);
		// As NpcActor's: ready while a model reports ready (isStatic's answer).
		this.ready = false;
		// ready is cleared first, then each model's answer is ORed in, so it ends true if any one
		// model reports ready.
		for (int index = 0; index < this.models.length; ++index) {
			if (this.models[index] != null) {
				this.ready |= this.models[index].isReady();
				// modernRendering picks setModelPosition with the loader frame counter, otherwise
				// attachModel; either way the result goes into result.hitAreas at the same index.
				if (PlayerList.modernRendering) {
					this.models[index].setModelPosition(target, result.hitAreas[index], Loader.frameCounter, 0);
				} else {
					this.models[index].attachModel(target, result.hitAreas[index], 0);
				}
			}
			this.models[index] = null;
		}
		return result;
	}

	@Override
	final RenderResult createModel(RenderContext3 context, byte check) {
		// Players build no RenderResult here; their drawing goes through render and createVisual.
		return null;
	}

	@Override
	final void render(byte check, RenderContext3 context) {
		if (!this.hidden && this.buildPlayerModel(0, context) != null) {
			RenderTarget target = context.getFrameBuffer();
			target.setScale(this.yawSmooth.getPosition((byte) -106));
			target.fillSpan(this.lastTick, this.depthOffset - 20, this.sizeX);
			this.buildModels(target, context, this.models, check - 128, false);
			for (int index = 0; index < this.models.length; ++index) {
				this.models[index] = null;
			}
		}
	}

	/**
	 * Switches the renderer to toolkit mode, as SlotSwitcher.switchSlot does but with no message;
	 * the callers have stored mode in the toolkit setting. A new mode first drops the cached
	 * models unless force is set.
	 */
	static final void setState(boolean force, int mode, byte check) {
		// The cache is cleared only when the mode really changes and force is off; the same mode,
		// or a forced switch, keeps the cached models.
		if (stateMode != mode && !force) {
			ModelCaches.modelCache.clear((byte) 123);
		}
		// stateMode is updated before the switch, so a repeat call with the same mode skips the
		// clear.
		stateMode = mode;
		SlotSwitcher.switchSlot(null, force, check, mode);
	}

	/** The low bits bits of value in reverse order: 3 bits of 1 (001) give 4 (100). */
	static final int reverseBits(int check, int bits, int value) {
		int result = 0;
		// Each step moves the lowest bit of value onto the bottom of result: bits 3 and value 6
		// (110) give 3 (011).
		for (int i = 0; i < bits; ++i) {
			result = result << 1 | value & 1;
			// The unsigned shift adds no sign bits, so a count of bits above 32 only appends
			// zeros.
			value >>>= 1;
		}
		return result;
	}
}
