/*
 * Holds plain fields with no logic of its own; the list links come from BaseData.
 */
package unnamed;

/**
 * An item model waiting to be drawn into an icon: the item, where it goes, and whether the local
 * player's appearance applies. The drawing pass releases (unlinks) each entry once drawn.
 */
final class PendingEntry extends BaseData {
    int pieceId;
    int startX;
    int startY;
    int group;
    boolean hasAppearance;
    int level;
}
