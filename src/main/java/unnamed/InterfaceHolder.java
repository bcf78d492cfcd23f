/*
 * Adds a BooleanListener field to the data inherited from BaseData.
 */
package unnamed;

final class InterfaceHolder extends BaseData {

	BooleanListener listener;
}
