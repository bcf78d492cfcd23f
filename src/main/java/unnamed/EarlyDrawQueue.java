package unnamed;

/**
 * The scene entities drawn before the ground planes, gathered each frame; the count is
 * SleepingInputStream.lastReadTime. IntValueDecoder.lateEntities holds those drawn after them.
 */
final class EarlyDrawQueue {

    /** Allocated with the scene (TextAlignment), for up to 10000 entities. */
    static SceneEntity3[] entities;
}
