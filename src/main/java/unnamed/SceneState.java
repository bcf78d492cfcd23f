package unnamed;

/** The landscape of each of the four planes, and the scene state id. */
final class SceneState {

    static Landscape[] landscapes = new Landscape[4];
    static int stateId;
}
