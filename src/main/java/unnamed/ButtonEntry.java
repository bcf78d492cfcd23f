/*
 * Holds one shared EnvironmentTables instance, created when the class loads.
 */
package unnamed;

/**
 * Holds the disabled depth state.
 */
final class ButtonEntry {
    static EnvironmentTables disabledState = new EnvironmentTables();
}
