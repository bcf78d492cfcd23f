/*
 * Two static references, both null until start-up code fills them.
 */
package unnamed;

/** The scene config of the game, loaded during start-up, and scene data kept with it. */
final class SceneHolder {

    static SceneConfig sceneConfig;
    static Object sceneData;
}
