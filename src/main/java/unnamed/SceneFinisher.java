package unnamed;

/** Extra login text sent with the login block, when there is one. */
final class SceneFinisher {

    static String extraString;
}
