/*
 * Holds one static SocketRequest, which is null until something assigns it.
 */
package unnamed;

/**
 * The resource request the server last selected, made through the signed loader.
 */
final class ActiveResource {
	static SocketRequest resource;
}
