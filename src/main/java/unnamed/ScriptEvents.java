/*
 * Wraps a script handler and a point in a MapDataLoader event and passes it to
 * ActionDispatcher.dispatch; no component or other field is set on the event.
 */
package unnamed;

/** Runs the interface script that a server value change names. */
final class ScriptEvents {

    /**
     * Queues handler (the script id and its arguments, as an Object[]) as a script event with no
     * component, at the given point; a null handler runs nothing.
     */
    static final void trigger(Object handler, int x, int y) {
        if (handler == null)
            return;
        MapDataLoader event = new MapDataLoader();
        // The cast throws ClassCastException when handler is not an Object[].
        event.objects = (Object[]) handler;
        event.relativeX = x;
        event.relativeY = y;
        ActionDispatcher.dispatch(event);
    }
}
