/*
 * Wraps a native heap sized at construction and released through freeHeap, and holds shared
 * statics that clearSubStatics resets. Its static helpers check whether a character is allowed,
 * and build and send an RSA-encrypted login block whose four random keys are returned to the
 * caller.
 */
package unnamed;

import jaclib.memory.heap.NativeHeap;

import java.security.SecureRandom;

final class HeapStateHolder extends
		StateHolder {
	public static void clearSubStatics(int dummy) {
		typeRegistry = null;
		archive = null;
		objectCache = null;
		renderers = null;
	}

	/**
	 * The native heap is freed on every call, but pendingCount is reset only when the argument is
	 * above -101.
	 */
	final void freeHeap(byte argument) {
		heap.b();
		if (argument > -101)
			pendingCount = -122;
	}

	/**
	 * Checks run in this order: ISO control characters are rejected first, then alphanumerics are
	 * accepted, then any character found in the player or delimiter tables. Anything else returns
	 * false.
	 */
	static final boolean isAllowedChar(char character, int testVal) {
		if (Character.isISOControl(character))
			return false;
		else if (ScriptFlags.isAlphanumeric(false, character))
			return true;
		else {
			char playerChars[] = PlayerEntity.playerChars;
			for (int i = 0; playerChars.length > i; i++)
				if (playerChars[i] == character)
					return true;

			char frameData[] = FrameRenderer.delimiters;
			if (testVal != 4726)
				sendLoginRequest(-19, null);
			for (int i = 0; frameData.length > i; i++)
				if (frameData[i] == character)
					return true;

			return false;
		}
	}

	NativeHeap heap;

	HeapStateHolder(int heapSize) {
		heap = new NativeHeap(heapSize);
	}

	static int pendingCount = 0;
	static ObjectCache2 objectCache = new ObjectCache2(64);
	static TypeRegistry typeRegistry;
	static SceneRenderer2[] renderers = new SceneRenderer2[50];
	/**
	 * Hides StateHolder.archive, so clearSubStatics clears this field and not the inherited one.
	 */
	static Archive archive;

	/**
	 * The four SecureRandom keys are returned so the caller can reuse them after the block has
	 * been RSA-encrypted and written. Runtime failures are rethrown wrapped with i and whether
	 * connection was null.
	 */
	static final int[] sendLoginRequest(int i, ActionPacket connection) {
		try {
			ByteBuffer buffer = new ByteBuffer(518);
			int[] keys = new int[4];
			SecureRandom random = new SecureRandom();
			for (int index = 0; index < 4; index++)
				keys[index] = random.nextInt(99999999);
			buffer.addByte(10, i ^ 0xffffea1a);
			buffer.addInt(keys[0]);
			buffer.addInt(keys[1]);
			buffer.addInt(keys[2]);
			buffer.addInt(keys[3]);
			for (int index = 0; index < 10; index++)
				buffer.addInt((int) (9.9999999E7D * Math.random()));
			buffer.addShort((int) (9.9999999E7D * Math.random()));
			buffer.cryptRSA(-16263, LoginState.LOGIN_MODULUS,
					StringValueDecoder.LOGIN_EXPONENT);
			connection.buffer.writeBytes(0, buffer.payload, 1840569632, buffer.position);
			return keys;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, new StringBuilder().append("ika.A(").toString() + i + ','
					+ (connection != null ? "{...}" : "null") + ')');
		}
	}

}
