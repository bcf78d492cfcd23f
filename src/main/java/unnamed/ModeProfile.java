package unnamed;

/**
 * Settings profile of one display mode.
 */
final class ModeProfile {
}
