package unnamed;

/**
 * Holds the scene's dynamic entity lists, one per layer set (slot 1 while the overlay maps are
 * active), the default environment and the disabled depth state.
 */
final class ButtonEntry {
    static SceneEntity3[] dynamicList = new SceneEntity3[2];
    static EnvironmentSettings defaultScene = new EnvironmentSettings();
    static EnvironmentTables disabledState = new EnvironmentTables();
}
