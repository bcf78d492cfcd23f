package unnamed;

/**
 * Text shown over a tile of the scene until the cycle in expiry: its level (kind), tile x and y,
 * height above the ground (duration), colour and text.
 */
final class FloatingText extends BaseState {
    String text;
    int kind;
    int x;
    int y;
    int duration;
    int color;
    int expiry;
    static NodeDeque chatEntries = new NodeDeque();
    static String loginMessage;
    static int spareCountE;
}
