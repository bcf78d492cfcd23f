package unnamed;

/**
 * One of the 1024 builder slots that a scene set-up allocates.
 */
final class BuilderSlot {
}
