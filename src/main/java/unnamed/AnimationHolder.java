package unnamed;

/** Holds the animation definition loader built at startup. */
final class AnimationHolder {

    static ResourceCache3 animationLoader;
}
