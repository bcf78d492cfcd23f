/*
 * A single static int, set to 0 at class load, that code may change at run time.
 */
package unnamed;

/** The language the client's own texts are shown in (0 is English). */
final class LanguageState {
	static int language = 0;
}
