package unnamed;

/**
 * Callback receiving a single boolean value.
 */
interface BooleanListener {

	public void accept(boolean value);
}
