/*
 * Forwards one zone packet and its trusted flag unchanged to SceneEntryList.processSceneOpcode.
 */
package unnamed;

/** Runs one zone packet; the same as SceneEntryList.processSceneOpcode, which does the work. */
final class SceneOpcodeProcessor {

    static final void processSceneOpcode(WorldReset opcode, boolean trusted) {
        SceneEntryList.processSceneOpcode(opcode, trusted);
    }
}
