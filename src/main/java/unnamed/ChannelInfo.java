/*
 * Plain static storage, a String and a boolean, with no code of its own.
 */
package unnamed;

/** Name of the friends chat channel joined (null when none), and a tracked flag. */
final class ChannelInfo {

    static String channelName;
    static boolean trackedFlag;
}
