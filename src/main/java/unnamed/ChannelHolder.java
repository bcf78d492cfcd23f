/*
 * One static AsyncArchiveLoader slot, channel, that other code sets and reads; it starts null.
 */
package unnamed;

/** Holds the disk worker handed to the update-server loader. */
final class ChannelHolder {

    static AsyncArchiveLoader channel;
}
