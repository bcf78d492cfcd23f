/*
 * Pings hosts on a background daemon thread that the constructor starts. requestPing wraps a host
 * name in a GameState, queues it and returns it at once, and the worker thread later stores the
 * measured time in that object's pingMillis. All queue access holds the queue's monitor. Producers
 * add at the front and notify, while the worker takes from the back and waits while the queue is
 * empty, so requests are served in arrival order. shutdown queues a plain BaseData, which ends the
 * loop, and then joins the thread.
 */
package unnamed;

import jagex3.jagmisc.jagmisc;

import java.net.InetAddress;

final class PingWorker implements Runnable
{

	final void shutdown(int i)
	{
		// Only the value 1000 does anything, and a repeat call after shutdown finds worker null
		// and returns.
		if (i == 1000)
		{
			if (worker != null)
			{
				requestPing((byte) 101, new BaseData());
				try
				{
					worker.join();
				}
				catch (InterruptedException _ex) { }
				worker = null;
			}
		}
	}

	public static void clearScratch(byte b) 
	{
		if (b != -35)
			readDefinition(null, -45);
		rowValues = null;
	}

	final GameState requestPing(String host, byte b)
	{

		try
		{
			// Fails once shutdown has cleared the thread reference, and any b other than 70
			// returns null without queuing.
			if (worker == null)
				throw new IllegalStateException("");
			if (b != 70)
				return null;

			if (host == null)
				throw new IllegalArgumentException("");
			GameState request = new GameState(host);
			requestPing((byte) 95, request);
			return request;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "paa.A(" + (host != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	@Override
	public void run()
	{
		do
		{
			Object o;
			synchronized (queue)
			{
				do
				{
					o = (BaseData) queue.removeLast(1000);
					if (o != null)
						break;
					try
					{
						queue.wait();
					}
					catch (InterruptedException _ex) { }
				} while (true);

				// any entry that is not a ping request stops the worker
				if (!(o instanceof GameState))
					break;
			}
			GameState request = (GameState) o;
			int pingMs;

			try
			{
				InetAddress address = InetAddress.getByName(request.host);
				byte[] bytes = address.getAddress();
				// Only the first four address bytes are passed, with a 1000 ms timeout. Any lookup
				// or ping failure records 1000 as the result.
				pingMs = jagmisc.ping(bytes[0], bytes[1], bytes[2], bytes[3], 1000L);
			}
			catch (Throwable _ex)
			{
				pingMs = 1000;
			}
			request.pingMillis = pingMs;
		}
		while (true);
	}

	public PingWorker()
	{
		queue = new NodeDeque();
		worker = new Thread(this);
		worker.setDaemon(true);
		worker.start();
	}

	static final PixelSource readDefinition(ByteBuffer buffer, int mode) 
	{

		try
		{
			if (mode > -24)
				return null;
			
			buffer.readUnsignedByte(-17);
			int type = buffer.readUnsignedByte(-81);
			PixelSource definition = NpcMenuHandler.createByType((byte) -111, type);
			definition.outputFlag = buffer.readUnsignedByte(-32);
			int count = buffer.readUnsignedByte(-84);
			for (int index = 0; count > index; index++)
				definition.readFrom(buffer.readUnsignedByte(-41), buffer, 1);

			definition.setOutputFlag(4);
			return definition;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "paa.C(" + (buffer != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}

	private final void requestPing(byte b, BaseData entry)
	{

		try
		{
			synchronized (queue)
			{
				// Values below 78 also clear the worker reference, but both callers here pass 95
				// or 101, so it is kept.
				if (b < 78)
					worker = null;
				queue.addFirst((byte) 58, entry);
				queue.notify();
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ExceptionWrapper.wrap(runtimeexception, "paa.B(" + b + ',' + (entry != null ? "{...}" : "null") + ')');
		}
	}

	private NodeDeque queue;
	private Thread worker;
	static int[] rowValues;
	static float scratchFloat;

}
