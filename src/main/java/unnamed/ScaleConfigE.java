package unnamed;

/** The view's scale values, and the progress time stamp. */
final class ScaleConfigE {

    static long timeStamp;
    static int thresholdHigh;
    static short scale;
    static short scaleShort;
    static Archive source;
}
