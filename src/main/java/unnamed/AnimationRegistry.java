package unnamed;

/** Updatables the loader and the scene run: songs, start-up tasks, listeners. */
final class AnimationRegistry {

    static Updatable[] callbacks;
    static Updatable[] tasks;
    static Updatable[] listeners;
    static int storedIndex;
}
