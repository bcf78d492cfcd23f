/*
 * draw has an empty body, so calling it changes nothing.
 */
package unnamed;

/** The last part of the scene statistics overlay (WidgetRenderCache, SceneStatsOverlay). */
final class SceneDebugOverlay {

    static final void draw(int guard) {
        // The code holds no scene debug drawing beyond the statistics lines drawn before this call.
    }
}
