/*
 * Two static fields name one shared array of 1000 quads, so a write through either shows in both.
 */
package unnamed;

/**
 * Occluders found visible this frame, PlayerSettings.lastWorldId of them. The size 1000 (room for
 * HeightBase.setup's two lists of 500) is not in the code.
 */
final class FaceRegistry {

    static QuadData[] entries = new QuadData[1000];
    static QuadData[] occluders = entries;
}
