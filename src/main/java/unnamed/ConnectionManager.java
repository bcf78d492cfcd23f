/*
 * Manages one stream connection that fetches data for requests keyed by a group and an id.
 * enqueueRequest puts each request on an urgent or a normal queue. processIO writes each queued
 * request as a 4-byte message and moves it to a matching sent list, then reads responses: it
 * matches each 8-byte header to a sent request by key and fills that request's payload buffer in
 * 512-byte blocks. connect must be given a StreamCodec before processIO does any I/O, and it
 * requeues sent requests so they are written again. processInput is a separate static routine that
 * reorders a shared entry list and turns mouse input into menu actions.
 */
package unnamed;

import java.io.IOException;

final class ConnectionManager
{
	static int sequenceA;
	static int sequenceB;
	/**
	 * Urgent requests wait here until processIO writes them, then move to urgentSent until their
	 * response completes; queue plus sent list is capped at 20 per kind by enqueueRequest.
	 */
	private Buffer2 urgentQueue = new Buffer2();
	static WorldReset requestCache = new WorldReset(3, 7);
	static int stateMarker = -1;
	private Buffer2 urgentSent = new Buffer2();
	/**
	 * Normal-priority counterpart of urgentQueue; normalSent holds those written and awaiting a
	 * response.
	 */
	private Buffer2 normalQueue = new Buffer2();
	private Buffer2 normalSent = new Buffer2();
	private StreamCodec connection;
	/**
	 * Sum of capped time steps since data last arrived; processIO drops the stream once it passes
	 * 30000.
	 */
	private int idleTicks;
	private long lastTime;
	private ByteBuffer outBuffer = new ByteBuffer(4);
	/**
	 * Zero means received bytes are used as read; after disconnect it is non-zero, connect
	 * announces it with message 4 and processIO passes every received byte through
	 * ActorVisual.xorInts with it.
	 */
	private byte obfuscationKey;
	/**
	 * Raised by one by disconnect and by every failed write or read, but not by the idle timeout
	 * in processIO.
	 */
	volatile int failureCount = 0;
	/**
	 * 0 from the constructor, -1 after disconnect, -2 after any failed write or read.
	 */
	volatile int errorCode;
	/**
	 * Holds the 8-byte response header, or the single byte read between 512-byte blocks; its
	 * position counts bytes gathered so far, across calls.
	 */
	private ByteBuffer headerBuffer;
	/**
	 * Request whose payload is being read; null while the next header is awaited.
	 */
	private PayloadReader currentPayload;
	
	/** Closes the connection, as the shell's destroy does after sendLogout; a dummy of -116 or less takes this path. */
	final void maybeDisconnect(byte dummy) {
		// Unlike disconnect, this leaves connection, errorCode, failureCount and the key byte as
		// they were.
		if (dummy < -115 && connection != null) {
			connection.setBlocking(true);
		}
	}
	
	final void disconnect(boolean closeFlag)
	{
		try
		{
			// A failure here is ignored so the state below is always reset.
			connection.setBlocking(closeFlag);
		}
		catch (Exception exception)
		{
			/* empty */
		}
		// 1.0 + random*255 lies in [1, 256), so the truncated int is 1..255 and the byte is never
		// zero; 200, for example, is stored as -56.
		obfuscationKey = (byte) (1.0 + Math.random() * 255.0);
		errorCode = -1;
		++failureCount;
		connection = null;
	}
	
	final void sendHandshake(boolean statusFlag, byte dummy)
	{
		// Any other dummy sends nothing; 83 turns the derived arguments into -5608 and -100, the
		// values the other sends pass.
		if (connection != null && dummy == 83)
		{
			try
			{
				outBuffer.position = 0;
				// Message type 2 when statusFlag is true, 3 otherwise, followed by what
				// writeHeader puts in the rest of the 4-byte message.
				outBuffer.addByte(statusFlag ? 2 : 3, dummy - 5691);
				outBuffer.writeHeader(0, (byte) -55);
				connection.writeBytes(0, dummy - 183, 4, outBuffer.payload);
			}
			catch (IOException ioexception)
			{
				// A failed write closes the stream and records -2, as the other sends do.
				try
				{
					connection.setBlocking(true);
				}
				catch (Exception exception)
				{
					/* empty */
				}
				++failureCount;
				errorCode = -2;
				connection = null;
			}
		}
	}
	
	private final int countQueuedRequests(int dummy)
	{
		// Any non-zero dummy also calls isOutgoingBacklogged(75), which returns true at once; the
		// result is discarded.
		if (dummy != 0)
			isOutgoingBacklogged(75);
		// With dummy 0 both lists are sized with 65535; the sum is normal requests waiting to be
		// written plus those written but not yet answered.
		return normalQueue.size(dummy + 65535) + normalSent.size(65535);
	}
	
	final static void processInput(boolean toggle)
	{
		// Recomputed only outside the lobby: true when focusIndex is set and not above count, or
		// when sceneLevel is below 22 (26 with staticFlag) plus 16 per entry, e.g. 54 for 2
		// entries.
		if (!Buffer2.lobbyActive)
			BufferReader.menuInverted = (BlendFive.focusIndex != -1 && ~Counter.count <= ~BlendFive.focusIndex) || SceneResetter.sceneLevel < (!LightEffect.staticFlag ? 22 : 26) + 16 * Counter.count;
		// Both lists are emptied so the partition below starts from nothing.
		PendingList.idleList.clear(-80);
		BaseEventHandler.idleList.clear(-96);
		for (ServerListEntry e = (ServerListEntry) BaseRegionX.entries
				.getFirst(-1001); e != null; e = (ServerListEntry) BaseRegionX.entries.next((byte) 72)) {
			int status = e.status;
			if (status < 1000) {
				e.unlink(false);
				// The ~ tests match 57, 5 and 46, so statuses 2, 52, 30, 57, 21, 5 and 46 go to
				// the second list; entries with status 1000 or more are not moved.
				if (status == 2 || status == 52 || status == 30 || ~status == -58 || status == 21 || ~status == -6 || ~status == -47)
					BaseEventHandler.idleList.addLast(e, (byte) 37);
				else
					PendingList.idleList.addLast(e, (byte) 97);
			}
		}
		// Entries go back first from PendingList's list, then from BaseEventHandler's, so the two
		// groups re-enter in that order.
		PendingList.idleList.moveAllTo(BaseRegionX.entries, false);
		BaseEventHandler.idleList.moveAllTo(BaseRegionX.entries, toggle);
		if (Counter.count > 1) {
			// ~count < -3 means count > 2; with shift and key 81 held the second-to-last entry is
			// selected instead of the last.
			if (Viewport.shiftHeld && InterfaceComponent.inputHandler.isKeyPressed(0, 81) && ~Counter.count < -3)
				PlayerRegistry.selectedEntry = (ServerListEntry) BaseRegionX.entries.head.previous.previous;
			else
				PlayerRegistry.selectedEntry = (ServerListEntry) BaseRegionX.entries.head.previous;
			ListStore.hoverEntry = (ServerListEntry) BaseRegionX.entries.head.previous;
		} else {
			ListStore.hoverEntry = null;
			PlayerRegistry.selectedEntry = null;
		}
		// Stays -1 when the registry is empty; otherwise read from its first DiagnosticUtils.
		int action = -1;
		DiagnosticUtils diagnosticutils = (DiagnosticUtils) ComponentBinder.registry.getFirst(-1001);
		if (diagnosticutils != null)
			action = diagnosticutils.readInt(0);
		int x;
		int y;
		// In the lobby, action -1 is hover handling and action 0 is a click on the menu or
		// submenu.
		if (Buffer2.lobbyActive) {
			if ((action == -1)) {
				x = ConnectionException.mouse.getX(16);
				y = ConnectionException.mouse.getY((byte) -87);
				boolean overMenu = false;
				if (StateFlag.namedItem != null) {
					// The submenu box is widened by 10 on each side; leaving it clears the
					// selection.
					if (x >= EncodedRegion.decodeCounter - 10
							&& ~x >= ~(Offset.subMenuWidth + (EncodedRegion.decodeCounter + 10))
							&& ConfigTable.subMenuY - 10 <= y
							&& ModelData2.sharedFlags + (ConfigTable.subMenuY - -10) >= y)
						overMenu = true;
					else
						InterfaceDrawer.clearSelection((byte) -128);
				}
				if (!overMenu) {
					// Outside the main menu box, again with a 10 margin, the menu state is reset.
					if (x < -10 + SpriteCache.sharedValue || (10 + SpriteCache.sharedValue + PlayerMovementBase.lastAction < x) || Bounds2.menuY - 10 > y || (10 + Bounds2.menuY + ConnectionState.lobbyTimer < y))
						AnimationController.resetGlobals(!toggle);
					else if (BufferReader.menuInverted) {
						int row = -1;
						int rowTop = -1;
						for (int index = 0; index < SizedEntry.nextId; index++) {
							if (!LightEffect.staticFlag) {
								// Rows are 16 apart and match y strictly between rowY-13 and
								// rowY+3; with menuY 100, row 0 has rowY 131 and takes y from 119
								// to 133.
								int rowY = 31 + (Bounds2.menuY - -(index * 16));
								if (y > rowY - 13 && y < 3 + rowY) {
									row = index;
									rowTop = rowY - 13;
									break;
								}
							} else {
								// The staticFlag layout starts 2 lower and extends each band by 1,
								// so with menuY 100 row 0 takes y from 121 to 136.
								int rowY = 33 + (Bounds2.menuY - -(index * 16));
								if (y > rowY + -13 && y < 4 + rowY) {
									rowTop = rowY + -13;
									row = index;
									break;
								}
							}
						}
						// The row's item is reached by stepping the iterator row times; only items
						// with more than one entry open a submenu.
						if (row != -1) {
							int count = 0;
							NodeIterator iterator = new NodeIterator(MapRegionLoader.buffer);
							for (NamedItem item = (NamedItem) iterator.nextNode(false); item != null; item = (NamedItem) iterator.previousNode(-51)) {
								if (count == row) {
									if (item.itemCount > 1)
										ModelDrawer.openPopupMenu(false, rowTop, y, item);
									break;
								}
								count++;
							}
						}
					}
				}
			}
			if (action == 0) {
				// A click inside the submenu box, without margin, goes to the else branch below
				// instead.
				x = diagnosticutils.computeValue(-127);
				y = diagnosticutils.readShort(20335);
				if (StateFlag.namedItem == null || ~EncodedRegion.decodeCounter < ~x || Offset.subMenuWidth + EncodedRegion.decodeCounter < x || ConfigTable.subMenuY > y || ConfigTable.subMenuY - -ModelData2.sharedFlags < y) {
					// ~x >= ~(a) means x <= a, so this is the main menu box without the 10 margin.
					if (SpriteCache.sharedValue <= x && ~x >= ~(PlayerMovementBase.lastAction + SpriteCache.sharedValue) && y >= Bounds2.menuY && y <= ConnectionState.lobbyTimer + Bounds2.menuY) {
						if (BufferReader.menuInverted) {
							int row = -1;
							for (int index = 0; (SizedEntry.nextId > index); index++) {
								if (!LightEffect.staticFlag) {
									int rowY = 31 + Bounds2.menuY - -(index * 16);
									if (y > rowY - 13 && y < 3 + rowY) {
										row = index;
										break;
									}
								} else {
									int rowY = index * 16 + Bounds2.menuY - -33;
									if (y > rowY - 13 && rowY - -4 > y) {
										row = index;
										break;
									}
								}
							}
							if (row != -1) {
								int count = 0;
								NodeIterator iterator = new NodeIterator(MapRegionLoader.buffer);
								for (NamedItem item = (NamedItem) iterator.nextNode(false); item != null; item = (NamedItem) iterator.previousNode(-51)) {
									if (count == row) {
										// The action goes to the first entry of the chosen item's
										// list, then the menu state is reset.
										MenuActionHandler.processMenuAction((ServerListEntry) item.entries.sentinel.next, y, x, (byte) -52);
										AnimationController.resetGlobals(true);
										break;
									}
									count++;
								}
							}
						} else {
							int row = -1;
							// rows are listed bottom-up in this layout
							for (int index = 0; (Counter.count > index); index++) {
								if (!LightEffect.staticFlag) {
									// Index i sits at position count-1-i, so with 3 entries index
									// 0 is the lowest row; the loop does not break, so the last
									// matching index wins.
									int rowY = 31 + (Bounds2.menuY - -((-index + (-1 + Counter.count)) * 16));
									if (y > rowY - 13 && y < rowY + 3)
										row = index;
								} else {
									int rowY = 33 + (Bounds2.menuY - -((-index + (-1 + Counter.count)) * 16));
									if (y > rowY + -13 && y < rowY + 4)
										row = index;
								}
							}
							if (row != -1) {
								int count = 0;
								HashListIterator iterator = new HashListIterator(BaseRegionX.entries);
								for (ServerListEntry entry = (ServerListEntry) iterator.first(89); entry != null; entry = (ServerListEntry) iterator.next(-102)) {
									if (row == count) {
										MenuActionHandler.processMenuAction(entry, y, x, (byte) -52);
										break;
									}
									count++;
								}
							}
							// The menu is reset whether or not a row was hit.
							AnimationController.resetGlobals(true);
						}
					}
				} else {
					int row = -1;
					// Same row test as the main menu, measured from subMenuY over the open item's
					// entries.
					for (int index = 0; index < StateFlag.namedItem.itemCount; index++) {
						if (!LightEffect.staticFlag) {
							int rowY = 31 + (ConfigTable.subMenuY - -(index * 16));
							if (y > rowY - 13 && y < 3 + rowY)
								row = index;
						} else {
							int rowY = index * 16 + (ConfigTable.subMenuY + 33);
							if (y > rowY + -13 && y < 4 + rowY)
								row = index;
						}
					}
					if (row != -1) {
						int count = 0;
						NodeIterator iterator = new NodeIterator(StateFlag.namedItem.entries);
						for (ServerListEntry entry = (ServerListEntry) iterator.nextNode(false); entry != null; entry = (ServerListEntry) iterator.previousNode(-51)) {
							if (count == row) {
								MenuActionHandler.processMenuAction(entry, y, x, (byte) -52);
								break;
							}
							count++;
						}
					}
					AnimationController.resetGlobals(!toggle);
				}
			}
		} else {
			// Outside the lobby a click becomes action 2 when mouse button 1 is down with more
			// than two entries, or key 41 is held.
			if (action == 0
					&& ((PlayerList.mouseButton == 1 && Counter.count > 2) || KeyHelper
							.isKeyHeld(41)))
				action = 2;
			// ~count < -1 means at least one entry; a drag in progress or a non-zero resetFlag
			// only sets sharedCounter to 2 instead of dispatching.
			if ((action == 2) && (~Counter.count < -1) && (diagnosticutils != null)) {
				if (ClientState3.draggedWidget != null || ~SpriteTransform.resetFlag != -1)
					RenderContext3.sharedCounter = 2;
				else {
					x = diagnosticutils.readShort(20335);
					y = diagnosticutils.computeValue(12);
					InputReader.dispatch(x, y, 48);
				}
			}
			// A plain click opens interface -1 when nothing is selected and ComponentUtil.enabled
			// is set, and runs the scene update when an entry is selected.
			if (action == 0) {
				if (PlayerRegistry.selectedEntry == null) {
					if (ComponentUtil.enabled)
						RotationEffect.openInterface(-1);
				} else
					Transform3D.updateScene(-26726);
			}
			// With no drag and resetFlag 0, the server entry and counter are cleared on every
			// call.
			if ((ClientState3.draggedWidget == null) && (~SpriteTransform.resetFlag == -1)) {
				ModelHolder.serverEntry = null;
				RenderContext3.sharedCounter = 0;
			}
		}
	}
	
	/**
	 * Returns the PayloadReader whose payloadBuffer processIO later fills; trailer reserves that
	 * many extra bytes at the end of that buffer.
	 */
	final PayloadReader enqueueRequest(byte trailer, int dummy, int group, boolean urgent, int id) {
		if (dummy <= 122)
			enqueueRequest((byte) -95, 108, -19, true, 69);
		// Group sits above bit 16: group 3 and id 40 give 3*65536+40 = 196648, the key processIO
		// matches against response headers.
		long key = id + (group << 16);
		PayloadReader payload = new PayloadReader();
		// The request's key in the queues is the node's second key: the archive loader's cache
		// sets key to the group.
		payload.storedTime = key;
		payload.trailerSize = trailer;
		payload.persistent = urgent;
		if (!urgent) {
			// At 20 waiting plus in-flight requests of the same kind the call throws instead of
			// queueing.
			if (countQueuedRequests(0) >= 20)
				throw new RuntimeException();
			normalQueue.addLast(payload, 13637);
		} else {
			if (countUrgentRequests(false) >= 20)
				throw new RuntimeException();
			urgentQueue.addLast(payload, 13637);
		}
		return payload;
	}
	
	final void connect(boolean statusFlag, StreamCodec connection, int dummy) {
		try {
			if (this.connection != null) {
				try {
					this.connection.setBlocking(true);
				} catch (Exception exception) {
					/* empty */
				}
				this.connection = null;
			}
			if (dummy != 12242)
				connect(true, null, -36);
			this.connection = connection;
			// Ping then handshake are written before any request; a write failure clears the new
			// stream again.
			sendPing(-84);
			sendHandshake(statusFlag, (byte) 83);
			currentPayload = null;
			// Any partial header or payload from the old stream is discarded.
			headerBuffer.position = 0;
			PayloadReader request;
			// requests already sent go back to their pending queues
			for (;;) {
				// dummy - 12241 is 1 for the expected 12242, matching the normalSent call; nodes
				// move back until the sent list is empty.
				request = (PayloadReader) urgentSent.first(dummy - 12241);
				if (request == null)
					break;
				urgentQueue.addLast(request, 13637);
			}
			for (;;) {
				request = (PayloadReader) normalSent.first(1);
				if (request == null)
					break;
				normalQueue.addLast(request, 13637);
			}
			// Message 4, carrying the key byte and a zero short, is sent only once disconnect has
			// chosen a key.
			if (obfuscationKey != 0) {
				try {
					outBuffer.position = 0;
					outBuffer.addByte(4, -5608);
					outBuffer.addByte(obfuscationKey, -5608);
					outBuffer.addShort(0);
					this.connection.writeBytes(0, -100, 4, outBuffer.payload);
				} catch (IOException ioexception) {
					try {
						this.connection.setBlocking(true);
					} catch (Exception exception) {
					}
					errorCode = -2;
					failureCount++;
					this.connection = null;
				}
			}
			// Idle count and clock restart so the first processIO does not count time spent before
			// connecting.
			idleTicks = 0;
			lastTime = ClientState3.getAdjustedTime(8);
		} catch (RuntimeException exception) {
			// Runtime failures are rethrown wrapped together with the argument values.
			throw (ExceptionWrapper.wrap(exception, ("fd.G(" + statusFlag + ',' + (connection != null ? "{...}" : "null") + ',' + dummy + ')')));
		}
	}
	
	final void flushConnection(byte dummy) {
		if (connection != null)
			connection.flush((byte) 0);
		// Any dummy other than 63 also counts urgent requests and ignores the result.
		if (dummy != 63)
			countUrgentRequests(false);
	}
	
	final boolean processIO(int dummy) {
		if (connection != null) {
			// Each step is capped at 200, so one long stall adds at most 200 and the 30000 limit
			// needs many calls without data.
			long now = ClientState3.getAdjustedTime(8);
			int elapsed = (int) (now - lastTime);
			lastTime = now;
			if (elapsed > 200)
				elapsed = 200;
			idleTicks += elapsed;
			if (idleTicks > 30000) {
				try {
					connection.setBlocking(true);
				} catch (Exception exception) {
					/* empty */
				}
				// The idle timeout drops the stream without touching errorCode or failureCount.
				connection = null;
			}
		}
		if (connection == null) {
			// Without a stream the result is true only when no request of either kind is queued or
			// awaiting its answer.
			if (countUrgentRequests(false) == 0
					&& countQueuedRequests(0) == 0)
				return true;
			return false;
		}
		try {
			connection.canRead(-1, 0);
			PayloadReader request;
			request = (PayloadReader) urgentQueue.start(1984);
			// Any dummy other than -16042 also abandons the payload being read.
			if (dummy != -16042)
				currentPayload = null;
			for (; request != null; request = (PayloadReader) urgentQueue.next(false)) {
				outBuffer.position = 0;
				// Urgent requests use type byte 1 and normal ones type byte 0, followed by the
				// request key through writeHeader.
				outBuffer.addByte(1, 11086 ^ dummy);
				outBuffer.writeHeader((int) request.storedTime, (byte) -55);
				connection.writeBytes(0, -100, 4, outBuffer.payload);
				urgentSent.addLast(request, 13637);
			}
			for (request = (PayloadReader) normalQueue.start(1984); request != null; request = (PayloadReader) normalQueue.next(false)) {
				outBuffer.position = 0;
				outBuffer.addByte(0, -5608);
				outBuffer.writeHeader((int) request.storedTime, (byte) -55);
				connection.writeBytes(0, 16074 ^ dummy, 4, outBuffer.payload);
				normalSent.addLast(request, 13637);
			}
			// At most 100 reads per call; a negative available count is handled as a failed
			// stream, and zero ends the loop.
			for (int attempt = 0; attempt < 100; attempt++) {
				int available = connection.available((byte) 127);
				if (available < 0)
					throw new IOException();
				if (available == 0)
					break;
				idleTicks = 0;
				// 8 means a header is due, 1 means a 512-byte block has just filled and one marker
				// byte is due, 0 means payload bytes.
				int needed = 0;
				if (currentPayload == null)
					needed = 8;
				else if (currentPayload.counter == 0)
					needed = 1;
				if (needed > 0) {
					// Only the missing bytes are read, so a header split across calls is completed
					// later.
					int chunk = needed - headerBuffer.position;
					if (chunk > available)
						chunk = available;
					connection.read(headerBuffer.position, headerBuffer.payload, -1, chunk);
					if (obfuscationKey != 0) {
						for (int index = 0; (index < chunk); index++)
							headerBuffer.payload[(headerBuffer.position + index)] = (byte) ActorVisual
									.xorInts(
											(headerBuffer.payload[(headerBuffer.position + index)]),
											obfuscationKey);
					}
					headerBuffer.position += chunk;
					if (needed <= headerBuffer.position) {
						if (currentPayload == null) {
							// full response header read: find the request it answers
							headerBuffer.position = 0;
							// Header layout: group byte, file short, flags byte, then a 4-byte
							// length.
							int group = headerBuffer.readUnsignedByte(dummy ^ 0x3EA6);
							PayloadReader match = null;
							int file = headerBuffer.readUnsignedShort(-9274);
							int flags = headerBuffer.readUnsignedByte(-80);
							int length = headerBuffer.readInt(0);
							// Low 7 bits give the compression and the top bit selects the normal
							// sent list; flags 0x81 mean compression 1 on a normal request.
							int compression = 127 & flags;
							int normalFlag = (flags & 0x80) != 0 ? 1 : 0;
							long key = file + (group << 16);
							if (normalFlag != 0) {
								for (request = (PayloadReader) normalSent.start(dummy + 18026); request != null; request = (PayloadReader) normalSent.next(false)) {
									if (key == request.storedTime) {
										match = request;
										break;
									}
								}
							} else {
								for (request = (PayloadReader) urgentSent.start(1984); request != null; request = (PayloadReader) urgentSent.next(false)) {
									if (key == request.storedTime) {
										match = request;
										break;
									}
								}
							}
							// A response matching no sent request fails the stream.
							if (match == null)
								throw new IOException();
							// The buffer holds a 5-byte prefix, 9 when compressed, then length
							// bytes and trailerSize spare bytes; the extra 4 bytes are read from
							// the stream, and the long sum rejects sizes beyond an int.
							int headerLength = compression != 0 ? 9 : 5;
							if (length < 0 || (long) headerLength + length + match.trailerSize > Integer.MAX_VALUE)
								throw new IOException();
							currentPayload = match;
							currentPayload.payloadBuffer = new ByteBuffer(headerLength
									+ length - -currentPayload.trailerSize);
							currentPayload.payloadBuffer.addByte(compression, -5608);
							currentPayload.payloadBuffer.addInt(length);
							headerBuffer.position = 0;
							// The 8 header bytes count toward the first 512-byte block, so that
							// block carries at most 504 payload bytes.
							currentPayload.counter = 8;
						} else if (currentPayload.counter != 0)
							throw new IOException();
						else if ((headerBuffer.payload[0]) == -1) {
							currentPayload.counter = 1;
							headerBuffer.position = 0;
						} else
							currentPayload = null;
					}
				} else {
					// end stops before the trailer space, which this loop never writes.
					int end = (currentPayload.payloadBuffer.payload.length - (currentPayload.trailerSize));
					// A read is limited to the rest of the block, the rest of the payload and what
					// is available; counter 8, 100 bytes left and 300 available read 100.
					int chunk = 512 - currentPayload.counter;
					if (chunk > end
							- (currentPayload.payloadBuffer.position))
						chunk = (end
								- (currentPayload.payloadBuffer.position));
					if (available < chunk)
						chunk = available;
					connection.read((currentPayload.payloadBuffer.position), (currentPayload.payloadBuffer.payload),
							-1, chunk);
					if (obfuscationKey != 0) {
						for (int index = 0; chunk > index; index++)
							currentPayload.payloadBuffer.payload[(index + currentPayload.payloadBuffer.position)] = (byte) ActorVisual
									.xorInts(
											(currentPayload.payloadBuffer.payload[(index + currentPayload.payloadBuffer.position)]),
											obfuscationKey);
					}
					currentPayload.counter += chunk;
					currentPayload.payloadBuffer.position += chunk;
					// A finished payload is unlinked from its sent list and marked not expired,
					// and the next bytes start a new header.
					if (end == currentPayload.payloadBuffer.position) {
						currentPayload.unlink(0);
						currentPayload.expired = false;
						currentPayload = null;
					} else if (currentPayload.counter == 512)
						currentPayload.counter = 0;
				}
			}
			return true;
		} catch (IOException ioexception) {
			// Same failure handling as the writes; the result then follows the same queue test as
			// when no stream exists.
			try {
				connection.setBlocking(true);
			} catch (Exception exception) {
				/* empty */
			}
			++failureCount;
			errorCode = -2;
			connection = null;
			if (countUrgentRequests(false) == 0
					&& countQueuedRequests(0) == 0)
				return true;
			return false;
		}
	}
	
	public static void clearCachedBuffer(int dummy) {
		requestCache = null;
		// Any dummy above -48 calls itself once with -112, which ends the recursion.
		if (dummy > -48)
			clearCachedBuffer(-112);
	}
	
	final boolean isOutgoingBacklogged(int dummy) {
		// Any dummy other than -7953 reports a backlog without counting.
		if (dummy != -7953)
			return true;
		// At 20 normal requests, queued or in flight, enqueueRequest would throw, so this reports
		// true.
		if (countQueuedRequests(0) < 20)
			return false;
		return true;
	}
	
	final int countUrgentRequests(boolean dummy) {
		// true returns -68 instead of a count.
		if (dummy)
			return -68;
		return (urgentQueue.size(65535) - -urgentSent.size(65535));
	}
	
	final boolean isUrgentBacklogged(byte dummy) {
		if (dummy <= 73)
			normalQueue = null;
		// True at 20 urgent requests, the point where enqueueRequest throws.
		if (countUrgentRequests(false) < 20)
			return false;
		return true;
	}
	
	/** Tells the server that the connection ends (message 7, three zero bytes); the shell's destroy sends it. */
	final void sendLogout(int dummy) {
		if (connection != null) {
			try {
				outBuffer.position = 0;
				outBuffer.addByte(7, -5608);
				outBuffer.writeHeader(0, (byte) -55);
				connection.writeBytes(0, -100, 4, outBuffer.payload);
			} catch (IOException ioexception) {
				try {
					connection.setBlocking(true);
				} catch (Exception exception) {
					/* empty */
				}
				errorCode = -2;
				connection = null;
				failureCount++;
			}
		}
	}
	
	private final void sendPing(int dummy) {
		// Any dummy of -78 or more flushes first; connect passes -84 and skips that.
		if (dummy >= -78)
			flushConnection((byte) 105);
		if (connection != null) {
			try {
				outBuffer.position = 0;
				outBuffer.addByte(6, -5608);
				outBuffer.writeHeader(3, (byte) -55);
				connection.writeBytes(0, -100, 4, outBuffer.payload);
			} catch (IOException ioexception) {
				try {
					connection.setBlocking(true);
				} catch (Exception exception) {
					/* empty */
				}
				errorCode = -2;
				connection = null;
				failureCount++;
			}
		}
	}
	
	public ConnectionManager() {
		// Starts with no key and errorCode 0; headerBuffer is sized for the 8-byte response
		// header.
		obfuscationKey = 0;
		errorCode = 0;
		headerBuffer = new ByteBuffer(8);
	}
}
