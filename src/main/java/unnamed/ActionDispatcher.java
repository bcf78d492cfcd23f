/*
 * Static entry points for interface script events. enqueue puts an event on Projectile.nodeDeque,
 * dispatch runs one through ScriptRunner, and dispatch(int) asks BaseDefinition to queue an
 * interface's load events. cache26 is a 64-entry cache held here.
 */
package unnamed;

/**
 * Hands interface script events (MapDataLoader) on for running, and runs the load events of an
 * interface.
 */
final class ActionDispatcher {

    static ObjectCache2 cache26 = new ObjectCache2(64);

    /** Queues a script event at the front; the client tick takes from the back, so oldest first. */
    static final void enqueue(MapDataLoader event) {
        Projectile.nodeDeque.addFirst((byte) 47, event);
    }

    /** Runs a script event that the client tick has taken from its queues. */
    static final void dispatch(MapDataLoader event) {
        ScriptRunner.run(event);
    }

    /** Queues the load events of every component of the interface (event type 0). */
    static final void dispatch(int interfaceId) {
        BaseDefinition.processChildInterface(-22442, interfaceId, 0);
    }
}
