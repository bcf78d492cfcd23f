/*
 * One shared string, null until the reset assigns it.
 */
package unnamed;

/** Holds the message text set when the game state is reset. */
final class DisplayText {

    static String message;
}
