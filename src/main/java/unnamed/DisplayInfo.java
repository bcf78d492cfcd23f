package unnamed;

/** The platform helper that native libraries and the display are reached through. */
final class DisplayInfo {

    static ConnectionFactory graphicsInfo;
}
