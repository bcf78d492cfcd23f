package unnamed;

/** The landscape of each of the four planes, and the scene state. */
final class SceneState {

    static Landscape[] landscapes = new Landscape[4];
    static int stateId;
    /** The scene state that TextAlignment.initScene makes (SceneStateFactory.create) with the scene grids; nothing reads it yet. */
    static Object state;
}
