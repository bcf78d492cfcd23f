/*
 * Stores the requested game state in ByteMapRenderer.counter and holds the chat icon sprites.
 * Switching state is a plain field write with no other side effect.
 */
package unnamed;

/** The game state switch, and the sprites of the chat icons. */
final class Refresher {

    /** Icons that text can show with <img=n>; built by SliderLayout. */
    static GraphicsBase[] sprites;

    /** Switches the game to the given state (ByteMapRenderer.counter), which the client loop runs from its next step. */
    static final void refresh(int state, boolean flag) {
        ByteMapRenderer.counter = state;
    }
}
