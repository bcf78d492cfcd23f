package unnamed;

/** Occluders found visible this frame, PlayerSettings.lastWorldId of them (room for every wall and ground occluder). */
final class FaceRegistry {

    static QuadData[] entries = new QuadData[1000];
    static QuadData[] occluders = entries;
}
