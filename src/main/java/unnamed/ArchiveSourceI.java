/*
 * Static slot for the archive whose loading a slot reports.
 */
package unnamed;

/**
 * Archive whose load progress one library slot reports.
 */
final class ArchiveSourceI {
	static Archive source;
}
