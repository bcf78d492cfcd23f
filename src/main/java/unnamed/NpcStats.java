package unnamed;

/** Number of NPCs shown on the scene statistics overlay. */
final class NpcStats {

    static int visibleNpcs;
}
