package unnamed;

/**
 * Holds the default environment and the disabled depth state.
 */
final class ButtonEntry {
    static EnvironmentSettings defaultScene = new EnvironmentSettings();
    static EnvironmentTables disabledState = new EnvironmentTables();
}
