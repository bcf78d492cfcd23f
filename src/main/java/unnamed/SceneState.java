package unnamed;

/** The scene state id. */
final class SceneState {

    static int stateId;
}
