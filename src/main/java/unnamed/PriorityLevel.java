/*
 * Supplies four shared PriorityLevel instances, a pool of 2048 ByteBuffer slots, a 10-bit mask
 * helper and a sprite update for players. clearPriorities nulls the shared statics.
 */
package unnamed;

final class PriorityLevel {
    
    static PriorityLevel	defaultLevel	= new PriorityLevel();
    static PriorityLevel	level1		= new PriorityLevel();
    static PriorityLevel	level2		= new PriorityLevel();
    static PriorityLevel	level3		= new PriorityLevel();
    static ByteBuffer[]		buffers		= new ByteBuffer[2048];
    static float			ratio;
    
    @Override
    public final String toString() {
	throw new IllegalStateException();
    }
    
    /**
     * Keeps the low 10 bits: 1500 gives 476.
     */
    static final int mask1023(int ignore, int value) {
	if (ignore != -27956) defaultLevel = null;
	return 0x3ff & value;
    }
    
    /**
     * Looks up the player's scene sprite by index. Without one it adds a scene object at the
     * player's first tile; otherwise it refreshes the sprite's appearance.
     */
    static final void updateSprite(PlayerEntity entity, int ignore) {
	try {
	    SceneEntity2 sprite = (SceneEntity2) PendingTask.entities.get(entity.index, -113);
	    if (sprite == null) RotationEffect.addSceneObject(entity, 0, entity.plane, entity.tileXs[0], (byte) 114, entity.tileYs[0], null, null);
	    else sprite.updateAppearance( 256);
	    if (ignore < 89) PriorityLevel.mask1023(1, -70);
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrap(e, "cl.B(" + (entity != null ? "{...}" : "null") + ',' + ignore + ')');
	}
    }
    
    public PriorityLevel() {}
    
    public static void clearPriorities(byte dummy) {
	defaultLevel = null;
	level1 = null;
	if (dummy <= 55) ratio = -1.5869377F;
	level2 = null;
	buffers = null;
	level3 = null;
    }
}
