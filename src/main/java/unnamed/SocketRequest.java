/*
 * A request record linked through next; state and value are volatile, so writes to them are seen
 * across threads.
 */
package unnamed;

public class SocketRequest {
	public volatile int state = 0;
	SocketRequest next;
	int hash;
	public int port;
	public volatile Object value;
	Object data;
	int index;
}
