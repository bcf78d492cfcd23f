/*
 * Declares one method, w, which receives a single boolean value.
 */
package unnamed;

interface BooleanListener {

	public void w(boolean value);
}
