/*
 * Implementers receive refresh calls; the interface itself keeps no state.
 */
package unnamed;

/** Told when the graphics quality setting changes (GraphicsQuality.notifyListeners). */
interface QualityListener {
    void refresh(int guard);
}
