/*
 * Holds one shared Archive reference, null until assigned.
 */
package unnamed;

/**
 * The archive that loop sound requests are loaded from.
 */
final class RequestTypes {
	static Archive loginRequest;
}
