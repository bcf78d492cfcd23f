package unnamed;

/**
 * One line of the developer console.
 */
final class ConsoleLine {
}
