/*
 * A shared reference that stays null until it is assigned.
 */
package unnamed;

/** Holds the widget model cache built at startup. */
final class WidgetModelHolder {

    static WidgetModelCache widgetModelCache;
}
