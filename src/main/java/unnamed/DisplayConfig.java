package unnamed;

/**
 * A set of display settings handed to the display configurator; null stands for the defaults.
 */
final class DisplayConfig {
}
