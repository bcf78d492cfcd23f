package unnamed;

/** Heads of the lists of static interactive entities: slot 1 while the overlay maps are active, else slot 0. */
final class StaticEntityLists {
	static StringFormatter[] staticList = new StringFormatter[2];
}
