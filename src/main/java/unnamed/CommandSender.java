/*
 * Holds one shared boolean that starts false.
 */
package unnamed;

/** Whether the option sent by the server is enabled. */
final class CommandSender {
	static boolean optionEnabled = false;
}
