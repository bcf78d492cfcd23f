/*
 * One static boolean, showAll, set false at class load and read elsewhere.
 */
package unnamed;

/** Whether members-only content is shown. */
final class ClientConfig {
	static boolean showAll = false;
}
