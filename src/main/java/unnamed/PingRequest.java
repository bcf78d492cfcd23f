package unnamed;

/** Counts ping requests; set to 1 when the login screen is left. */
final class PingRequest {

    static int pingCounter;
}
