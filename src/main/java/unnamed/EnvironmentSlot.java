package unnamed;

/**
 * One slot of the environment tables.
 */
final class EnvironmentSlot {
}
