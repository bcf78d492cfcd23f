package unnamed;

/**
 * One of the four attached model slots of an animated entity: the npc shown there (-1 for none),
 * its animation, and the values the model is built with.
 */
final class AnimSlot {
    private final Actor owner;
    int flagValue = -1;
    AnimationController animation;
    int elapsed;
    int lastX;
    int lastY;

    AnimSlot(Actor owner) {
        this.owner = owner;
        this.animation = new AnimationController(false);
    }
}
