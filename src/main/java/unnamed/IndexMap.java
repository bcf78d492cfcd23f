package unnamed;

/** The connection factory that sound output is created with. */
final class IndexMap {
	static ConnectionFactory table;
}
