/*
 * Plain fields set by readers such as ChannelDelta.MemberAdded; the class has no behaviour.
 */
package unnamed;

/**
 * A member of the clan channel: the name shown, the rank (-1 for none) and the world the member
 * is on.
 */
final class ClanMember {
    String displayName;
    byte rank;
    int worldId;
}
