/*
 * A single static id that shows no icon until one is assigned.
 */
package unnamed;

/** The icon id shown beside the status text, -1 for none. */
final class StatusIcon {
	static int iconId = -1;
}
