/*
 * A plain pair of ints; any negative value, not just -1, makes DisplayConfigurator use the
 * screen's size for that side.
 */
package unnamed;

/**
 * A full screen display mode handed to the display configurator: its width and height in pixels,
 * -1 taking the screen's own; null stands for the defaults (the window).
 */
final class DisplayConfig {
    int width;
    int height;

    DisplayConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
