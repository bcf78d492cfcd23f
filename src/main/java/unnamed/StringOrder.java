/*
 * A fresh Collator is built on every call for the chosen language, with English as the fallback.
 */
package unnamed;

import java.text.Collator;
import java.util.Locale;

/** String comparison for sorted lists, in the collation of the client's language. */
final class StringOrder {

	/**
	 * Returns b compared with a (b minus a, like the other sort fields), in the collation of the
	 * language collationMode indexes in LocaleState.locales. Case is ignored.
	 */
	static final int compareStrings(int guard, String b, int collationMode, String a) {
		// Any collationMode outside the table falls back to English, for example -1 or the table's
		// length.
		Locale locale = collationMode >= 0 && collationMode < LocaleState.locales.length ? new Locale(LocaleState.locales[collationMode]) : Locale.ENGLISH;
		Collator collator = Collator.getInstance(locale);
		// SECONDARY strength counts accent differences but not case, so "a" and "A" compare as
		// equal.
		collator.setStrength(Collator.SECONDARY);
		return collator.compare(b, a);
	}
}
