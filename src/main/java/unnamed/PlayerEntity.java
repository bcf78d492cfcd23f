package unnamed;

/** A player character in the scene. */
final class PlayerEntity extends Actor {
	PlayerEntity() {
	}

	PlayerEntity(int id) {
		super(id);
	}
}
