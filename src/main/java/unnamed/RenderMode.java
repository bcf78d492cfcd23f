package unnamed;

/** Whether NPC models are drawn the advanced way. */
final class RenderMode {

    static boolean advanced;
}
