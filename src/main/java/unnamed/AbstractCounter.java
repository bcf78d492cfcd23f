/*
 * Declares an abstract base holding a size hint, with measure and reset left to subclasses.
 */
package unnamed;

abstract class AbstractCounter extends BaseData {
	int sizeHint;

	abstract int measure(SoundMixer mixer);

	public AbstractCounter() {
	}

	abstract void reset();
}
