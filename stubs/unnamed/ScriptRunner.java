package unnamed;

/**
 * Stand-in for the client's script interpreter. The sources hand it their interface script events
 * (MapDataLoader: the component, the mouse position, the option and the script with its arguments)
 * but don't hold it; it would run the compiled scripts of the cache, whose instructions the code
 * doesn't describe. This stand-in runs no script: an event handed to it is dropped.
 */
final class ScriptRunner {

    private ScriptRunner() {
    }

    static void run(MapDataLoader event) {
    }
}
