/*
 * A single static reference, null until the startup build stores the cache.
 */
package unnamed;

/** Holds the widget render cache built at startup. */
final class SceneListHolder {

    static WidgetRenderCache sceneList;
}
