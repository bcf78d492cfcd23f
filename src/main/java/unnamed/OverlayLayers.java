/*
 * Two static arrays, null until other code assigns them.
 */
package unnamed;

/** The second set of height maps (for the underground layer), made when it is used. */
final class OverlayLayers {

    static Landscape[] maps;
    static Landscape[] overlaySources;
}
