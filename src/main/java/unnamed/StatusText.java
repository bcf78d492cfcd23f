/*
 * One static string, null until the server sends a status.
 */
package unnamed;

/**
 * The loading status text that the server last sent.
 */
final class StatusText {
	static String text;
}
