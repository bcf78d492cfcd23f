/*
 * Pairs a model label with its animator, and with the spec read from that label at construction.
 */
package unnamed;

/**
 * The effect a ComponentAnimator keeps for one of its model's labels (texture). Type-1 effects are
 * shared through LocaleState.hasher as well.
 */
final class OverlayEffect extends SceneNode {
    ModelLabel texture;
    ComponentAnimator owner;
    boolean stopped;
    EffectSpec spec;

    OverlayEffect(ModelLabel texture, ComponentAnimator owner) {
        this.texture = texture;
        this.owner = owner;
        this.spec = texture.getSpec(118);
    }

    /** Keeps the effect for this sync. */
    final void markActive(int guard) {
        // These two methods always set stopped and the inherited active flag to opposite values.
        stopped = false;
        active = true;
    }

    /** Ends the effect; it stays in any list until its owner unlinks it. */
    final void stop(boolean guard) {
        stopped = true;
        active = false;
    }
}
