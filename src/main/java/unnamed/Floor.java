package unnamed;

/**
 * Definition looked up by id when an actor's timed slot is assigned: how an entry of this id
 * replaces a held one (replaceMode) and the priority it adds (priorityBonus).
 */
final class Floor {
	int replaceMode;
	int priorityBonus;
}
