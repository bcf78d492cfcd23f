/*
 * One static EnvironmentTables instance, created at class load and shared by every user.
 */
package unnamed;

/**
 * Holds the depth state that RenderStateSetup sets on texture unit 0 while its pass is on, the
 * counterpart of ButtonEntry.disabledState that it sets when the pass ends.
 */
final class RenderBase2Sub1 {
    static EnvironmentTables defaultDepthState = new EnvironmentTables();
}
