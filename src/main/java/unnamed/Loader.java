package unnamed;

/** Loading progress, camera speeds and the frame that models are positioned and hit-tested at. */
final class Loader {

    /** The frame passed to setModelPosition, setMaterial and the hit tests. */
    static int frameCounter;

    static int loadCount;
    static float progress;
    static float fadeLevel;
    static int lastWorld;
    static int currentWorld;
    static int poolTail;
    static float cameraZoom;
    static float angleSpeed;
    static float speed;

    /** Starts the loading count and progress over. */
    static final void reset(int guard) {
        loadCount = 0;
        progress = 0.0F;
    }
}
