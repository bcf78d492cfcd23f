package unnamed;

/** The connection factory that URLs and resources are opened with. */
final class Resources {

    static ConnectionFactory loader;
}
