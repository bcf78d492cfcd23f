/*
 * Static loading, world and camera values shared across the client; reset clears only the load
 * count and progress, and leaves the world, pool and speed fields untouched.
 */
package unnamed;

/** Loading progress, camera speeds and the frame that models are positioned and hit-tested at. */
final class Loader {

    /** The frame passed to setModelPosition, setMaterial and the hit tests. */
    static int frameCounter;

    static int loadCount;
    static float progress;
    static int lastWorld;
    static int currentWorld;
    static int poolTail;
    /** The camera's turn speed: held keys raise it, the tick halves it, the camera update turns by it. */
    static float angleSpeed;

    /** Starts the loading count and progress over. */
    static final void reset(int guard) {
        loadCount = 0;
        progress = 0.0F;
    }
}
