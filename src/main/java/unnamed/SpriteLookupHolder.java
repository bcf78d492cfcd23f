/*
 * One static FontData reference, null until assigned.
 */
package unnamed;

/** Metrics of the bold font that menu rows are drawn with; measures a row's text with its icons. */
final class SpriteLookupHolder {
	static FontData spriteLookup;
}
