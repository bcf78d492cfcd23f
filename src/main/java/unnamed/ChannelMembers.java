package unnamed;

/** The members of the joined friends chat, and which ignore-list entries are temporary. */
final class ChannelMembers {

    /** Members of the joined channel; null while not in one. */
    static ChannelMember[] members;

    /** Parallel to IgnoreNamesCache.ignoreNames: true for an entry that lasts only this session. */
    static boolean[] ignoreTemporary = new boolean[100];
}
