/*
 * One shared list, created empty at class load.
 */
package unnamed;

/** Friends whose world changed recently, so the change can be announced once. */
final class FriendQueue {
	static NodeList changes = new NodeList();
}
