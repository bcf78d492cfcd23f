/*
 * Abstract keyboard input: subclasses report key state, hand out queued events through pollEvent,
 * and process or reset them. The class also holds a static retry count.
 */
package unnamed;

/**
 * Keyboard input of the client: which keys are down, the queue of key events taken each loop,
 * and detaching from the component. The statics hold login retry state.
 */
abstract class InputHandlerBase {
    static int retryCount;

    abstract boolean isKeyPressed(int guard, int keyCode);

    abstract ValueReader pollEvent(byte guard);

    abstract void reset(int guard);

    abstract void processEvents(int guard);
}
