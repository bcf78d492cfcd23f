package unnamed;

import java.io.IOException;
import java.util.SortedMap;

/**
 * Stand-in for the server's side of sound effects, music and video, not its logic. DELAY ms after
 * the world entry it sends once a sound effect (SoundPackets.soundPacket: the loop count, the
 * effect's id, the volume), a music track (SceneEntity.incomingPacket, which plays a track of
 * archive 11: the volume, the track's id, three bytes that the client doesn't use) and a video
 * (PreloadPackets.preloadPacket: its id, its sound's slot); the client's end of the video
 * (FloorData.outgoingPacket: its id) is logged. For them the store holds the effect (archive 4,
 * ClipMap's format), the track (archive 11, MusicPlayer's format) and the video (archive 36).
 */
final class GameSound {

	/** The ids of the effect, the track and the video, and when they are sent after the world entry. */
	static final int EFFECT = 0, TRACK = 0, VIDEO = 0, DELAY = 3000; // not in the code: chosen

	static void register() {
		GameServer.on(FloorData.outgoingPacket, (session, body) -> System.out.println(session.name + ": video " + body.readUnsignedShort(0) + " ended"));
	}

	/** Sends the three packets DELAY ms after the world entry, on a thread of their own. */
	static void enter(GameServer.Session session) {
		new Thread(() -> {
			try {
				Thread.sleep(DELAY);
				send(session);
			} catch (IOException | InterruptedException e) {
				System.out.println(session.name + ": " + e);
			}
		}).start();
	}

	/** The sound effect, the music track and the video, played once at full volume. */
	static void send(GameServer.Session session) throws IOException {
		ByteBuffer effect = new ByteBuffer(4);
		effect.addByte(1, 0);
		effect.addLEShortA(EFFECT, 0);
		effect.addByteC(255, 0);
		GameServer.send(session, SoundPackets.soundPacket, effect);
		ByteBuffer track = new ByteBuffer(6);
		track.addByteC(255, 0);
		track.addShort(TRACK);
		track.position += 3;
		GameServer.send(session, SceneEntity.incomingPacket, track);
		ByteBuffer video = new ByteBuffer(3);
		video.addShort(VIDEO);
		video.addByte(0, 0);
		GameServer.send(session, PreloadPackets.preloadPacket, video);
		System.out.println(session.name + ": sound effect " + EFFECT + ", music track " + TRACK + " and video " + VIDEO + " sent");
	}

	/**
	 * The store's entries: the effect (ClipMap: its loop bounds in ms, none, then signed 8-bit
	 * samples at 22050 Hz) a tenth of a second of a square wave; the track (signed 8-bit samples at
	 * MusicPlayer.TRACK_RATE) a second of one; the video an Ogg stream of one empty page, as the
	 * video library's stand-in decodes nothing.
	 */
	static void store(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives) {
		byte[] effect = new byte[4 + 2205];
		System.arraycopy(square(2205, 50), 0, effect, 4, 2205); // not in the code: chosen (441 Hz)
		StoreWriter.put(archives, 4, EFFECT, 0, effect);
		StoreWriter.put(archives, 11, TRACK, 0, square(MusicPlayer.TRACK_RATE, 100)); // not in the code: chosen (220.5 Hz)
		// The page: its pattern, version 0, the first and last page flags, granule, serial and
		// sequence 0, the checksum (Ogg's CRC-32, little endian), no segments.
		byte[] page = {'O', 'g', 'g', 'S', 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		int crc = 0;
		for (byte value : page) {
			crc ^= (value & 0xff) << 24;
			for (int bit = 0; bit < 8; bit++) {
				crc = crc < 0 ? crc << 1 ^ 0x04c11db7 : crc << 1;
			}
		}
		for (int index = 0; index < 4; index++) {
			page[22 + index] = (byte) (crc >> 8 * index);
		}
		StoreWriter.put(archives, 36, VIDEO, 0, page);
	}

	/** length samples of a square wave of amplitude 64 and the given period. */
	private static byte[] square(int length, int period) {
		byte[] samples = new byte[length];
		for (int index = 0; index < length; index++) {
			samples[index] = (byte) (index % period < period / 2 ? 64 : -64);
		}
		return samples;
	}
}
