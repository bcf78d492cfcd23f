package unnamed;

/**
 * One of the four attached model slots of an animated entity: the config shown there (-1 for none),
 * its animation, and the values the model is built with.
 */
final class AnimSlot {
    private final Actor owner;
    int configId = -1;
    AnimationController anim;
    int elapsed;
    int lastX;
    int lastY;

    AnimSlot(Actor owner) {
        this.owner = owner;
        this.anim = new AnimationController(false);
    }
}
