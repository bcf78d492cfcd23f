/*
 * Decodes a projectile spawn from a buffer and turns it into a queued Projectile. Each end is
 * either a tile (coordinates packed into one int) or an entity index, with -1 in the unused
 * fields. process converts tiles to tile-centre world units, or reads entity positions, builds and
 * aims the Projectile, and appends it to the connection queue. Static helpers check a mode id,
 * turn actors toward their targets and clear the shared buffer cache.
 */
package unnamed;

final class ProjectileSpawner
	extends BaseDefinition {

    private int startDelay;
    private int height;
    private int curve;
    private int targetY;
    private int targetIndex;
    private int liftHeight;
    private int speed;
    private int trailLength;
    private int targetX;
    private int sourceX;
    private int sourceIndex;
    private int duration;
    static BufferCache bufferCache;
    private int sourceY;
    static volatile Object diagnosticBean = null;

    @Override
    final void process(byte arg) {
	int sourceX;
	int sourceY;
	int sourceZ;
	if (this.sourceX >= 0) {
	    // Multiplying by 512 and adding 256 gives the centre of the tile, so tile 10 becomes 5376.
	    sourceX = 512 * this.sourceX + 256;
	    sourceY = 512 * this.sourceY + 256;
	    sourceZ = this.height;
	} else {
	    Actor trackedObject = BaseLayout.layouts[this.sourceIndex].getEntity((byte) -106);
	    sourceX = trackedObject.lastTick;
	    sourceY = trackedObject.sizeX;
	    sourceZ = trackedObject.depthOffset;
	}
	int targetX;
	int targetY;
	if (this.targetX >= 0) {
	    targetX = 512 * this.targetX + 256;
	    targetY = 512 * this.targetY + 256;
	} else {
	    Actor targetObject = BaseLayout.layouts[this.targetIndex].getEntity((byte) -122);
	    targetX = targetObject.sizeX;
	    targetY = targetObject.lastTick;
	    // The height is -1 whenever either end was an entity, so a tile source aimed at an entity
	    // takes the target's depth here.
	    if (sourceZ < 0)
		sourceZ = targetObject.depthOffset;
	}
	int unitScale = 4;
	// Delay, trail and curve are multiplied by 4. Entity indices are passed plus one, so the -1
	// meaning "no entity" becomes 0. The projectile's span runs from ResourceCache8.blinkTimer to
	// that value plus liftHeight.
	Projectile projectile = new Projectile(this.duration, sourceZ, sourceZ, sourceX, sourceY, this.startDelay * unitScale, ResourceCache8.blinkTimer, ResourceCache8.blinkTimer + this.liftHeight, this.speed, this.trailLength * unitScale, this.sourceIndex + 1, this.targetIndex + 1, this.curve * unitScale, false, 0);
	projectile.computeTrajectory(targetX, this.curve * unitScale, targetY, ResourceCache8.blinkTimer + this.liftHeight, -4);
	ClientConnection.connectionQueue.addLast(new ComponentBinder(projectile), (byte) -30);
	if (arg >= -77)
	    this.startDelay = -70;
    }

    /**
     * Returns true only for ids 7 to 10; with processEvents false it also drops bufferCache.
     */
    static final boolean isValidMode(int modeId, boolean processEvents) {
	if (!processEvents)
	    bufferCache = null;
	if (modeId == 7 || modeId == 8 || modeId == 9 || modeId == 10)
	    return true;
	return false;
    }

    static final int updateMortalTarget(int arg, Actor mortal) {
	try {
	    // An actor with speed 0 returns 0 without turning.
	    if (mortal.speed == 0)
		return 0;
	    if (arg != mortal.mortalDirection) {
		Actor mortalTarget = null;
		// Values of 32768 and above index the player list after subtracting 32768; lower values
		// are keys into the NPC table, and a missing NPC leaves no target.
		if (mortal.mortalDirection >= 32768) {
		    if (mortal.mortalDirection >= 32768)
			mortalTarget = PlayerList.players[mortal.mortalDirection - 32768];
		} else {
		    NpcHolder targetHolder = (NpcHolder) ObjectDefinition2.npcTable.get(mortal.mortalDirection, -83);
		    if (targetHolder != null)
			mortalTarget = targetHolder.npc;
		}
		if (mortalTarget != null) {
		    int dx = mortal.lastTick - mortalTarget.lastTick;
		    int dy = -mortalTarget.sizeX + mortal.sizeX;
		    if (dx != 0 || dy != 0) {
			// The factor is 8192 divided by pi, so after the 14-bit mask a full turn is 16384
			// units: dx = 0 with dy > 0 gives 0, dx > 0 with dy = 0 gives 4096, and -4096 wraps to
			// 12288.
			int direction = (int) (Math.atan2(dx, dy) * 2607.5945876176133);
			mortal.setHeading(0x3fff & direction, (byte) 93);
		    }
		}
	    }
	    if (mortal instanceof PlayerEntity) {
		PlayerEntity playerMortal = (PlayerEntity) mortal;
		// A pending facing (not -1) is applied only when the path is empty or moveTicks is
		// positive, and is then cleared so it takes effect once.
		if (~playerMortal.faceDirection != 0 && (playerMortal.pathLength == 0 || playerMortal.moveTicks > 0)) {
		    playerMortal.setHeading(playerMortal.faceDirection, (byte) 109);
		    playerMortal.faceDirection = -1;
		}
	    } else if (mortal instanceof NpcActor) {
		NpcActor npcMortal = (NpcActor) mortal;
		// The NPC turns toward the point given by lastRenderSlot and lastEmoteId, scaled by 256,
		// and the pending value is then reset to -1.
		if (~npcMortal.lastRenderSlot != 0 && (npcMortal.pathLength == 0 || npcMortal.moveTicks > 0)) {
		    int facingX = npcMortal.lastTick + -((npcMortal.lastRenderSlot + -BaseRegionX.baseRegionX + -BaseRegionX.baseRegionX) * 256);
		    int facingY = npcMortal.sizeX - (npcMortal.lastEmoteId - (ItemDefLoader.baseRegionY + ItemDefLoader.baseRegionY)) * 256;
		    if (facingX != 0 || facingY != 0) {
			int direction = (int) (Math.atan2(facingX, facingY) * 2607.5945876176133);
			npcMortal.setHeading(0x3fff & direction, (byte) 92);
		    }
		    npcMortal.lastRenderSlot = -1;
		}
	    }
	    return mortal.updateSmoothing(201 + arg);
	} catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "lga.D(" + arg + ',' + (mortal != null ? "{...}" : "null") + ')');
	}
    }

    public static void clearSharedState(boolean arg) {
	bufferCache = null;
	diagnosticBean = null;
	// A false argument makes one recursive call with true, which clears the same fields again.
	if (!arg)
	    clearSharedState(true);
    }

    ProjectileSpawner(ByteBuffer source, int sourceFlag, int targetFlag) {
	super(source);
	try {
	    if (sourceFlag == 0) {
		// The source packs x in the high 16 bits and y in the low 16 bits: 0x0C8A0D2F gives x 3210
		// and y 3375.
		int coords = source.readInt(0);
		this.sourceIndex = -1;
		this.sourceX = coords >>> 16;
		this.sourceY = coords & 0xffff;
	    } else {
		this.sourceY = -1;
		this.sourceX = -1;
		this.sourceIndex = source.readUnsignedShort(-9274);
	    }
	    if (targetFlag == 0) {
		int coords = source.readInt(0);
		// The target packs the halves the other way round, with y in the high 16 bits.
		this.targetY = coords >>> 16;
		this.targetX = coords & 0xffff;
		this.targetIndex = -1;
	    } else {
		this.targetX = -1;
		this.targetY = -1;
		this.targetIndex = source.readUnsignedShort(-9274);
	    }
	    // The height byte is present only when both ends are tiles; otherwise it is -1 and process
	    // takes it from an entity.
	    if (sourceFlag == 0 && ~targetFlag == -1)
		this.height = source.readUnsignedByte(-104);
	    else
		this.height = -1;
	    // These reads must stay in this order to match the byte layout: a short, two bytes, a
	    // 3-byte value, a short and then a byte.
	    this.duration = source.readUnsignedShort(-9274);
	    this.startDelay = source.readUnsignedByte(-75);
	    this.curve = source.readUnsignedByte(-84);
	    this.liftHeight = source.readUnsignedTriByte(true);
	    this.speed = source.readUnsignedShort(-9274);
	    this.trailLength = source.readUnsignedByte(-120);
	} catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "lga.<init>(" + (source != null ? "{...}" : "null") + ',' + sourceFlag + ',' + targetFlag + ')');
	}
    }

    static {
	bufferCache = new BufferCache(8);
    }

}
