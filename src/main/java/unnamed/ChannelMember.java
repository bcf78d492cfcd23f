/*
 * A plain data holder whose fields are filled by code elsewhere; it has no behaviour, and every
 * field starts null or zero.
 */
package unnamed;

/**
 * One member of the friends chat channel: names as sent and as sorted, world and rank.
 */
final class ChannelMember {
    String name;
    String displayName;
    String sortName;
    int world;
    byte rank;
    String worldName;
}
