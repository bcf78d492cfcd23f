/*
 * Plays 16-bit signed little-endian PCM through a Java Sound SourceDataLine, mono or stereo by
 * ComponentBase.stereo, at the rate in CacheFile.flags. attachComponent must run first, since it
 * builds the format and byte buffer. allocateBuffer then opens the line, fillBuffer writes 256
 * frames from mixBuffer per call, and clearBuffer closes the line.
 */
package unnamed;

import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

final class JavaSoundDevice extends SoundSynthesizer2 {

	private boolean soundMaxDetected = false;
	private AudioFormat audioFormat;
	private int bufferSize;
	private SourceDataLine dataLine;
	private byte[] byteBuffer;

	@Override
	final void clearBuffer() {
		if (null != dataLine) {
			dataLine.close();
			dataLine = null;
		}
	}

	@Override
	final void allocateBuffer(int sampleCount) throws LineUnavailableException {
		try {
			// Line size in bytes is sampleCount times 2 for mono or 4 for stereo. On failure it
			// retries with SizeUtil.nextSmallerSize. When BitUtil.bitCount gives 1, it leaves the
			// line null and rethrows.
			DataLine.Info info = new DataLine.Info(dataLineClass != null ? dataLineClass : (dataLineClass = SourceDataLine.class), audioFormat, sampleCount << (!ComponentBase.stereo ? 1 : 2));
			dataLine = (SourceDataLine) AudioSystem.getLine(info);
			dataLine.open();
			dataLine.start();
			capacity = bufferSize = sampleCount;
		} catch (LineUnavailableException e) {
			if (BitUtil.bitCount(-89, sampleCount) == 1) {
				dataLine = null;
				throw e;
			}
			allocateBuffer(SizeUtil.nextSmallerSize(sampleCount, 86));
		}
	}

	@Override
	final int getBufferSize() {
		// Frames still queued: capacity minus free bytes turned into frames. Example: stereo,
		// bufferSize 2048, 4096 bytes free gives 1024 free frames, so 1024 are queued.
		return bufferSize - (dataLine.available() >> (ComponentBase.stereo ? 2 : 1));
	}

	@Override
	final void fillBuffer() {
		int sampleCount = 256;
		if (ComponentBase.stereo) {
			sampleCount <<= 1;
		}
		for (int i = 0; i < sampleCount; i++) {
			int sample = mixBuffer[i];
			// Values outside signed 24-bit range clamp to 0x7FFFFF, or to -0x800000 for negatives,
			// via the sign mask.
			if (((sample + 8388608) & ~0xffffff) != 0) {
				sample = 0x7fffff ^ (sample >> 31);
			}
			// Bits 8 to 23 become a little-endian 16-bit sample: 0x123456 writes 0x34 then 0x12.
			byteBuffer[i * 2] = (byte) (sample >> 8);
			byteBuffer[i * 2 + 1] = (byte) (sample >> 16);
		}
		dataLine.write(byteBuffer, 0, sampleCount << 1);
	}

	@Override
	final void prepare() throws LineUnavailableException {
		// Drops queued audio. When any mixer name contains soundmax, the line is also closed and
		// reopened at the same size.
		dataLine.flush();
		if (soundMaxDetected) {
			dataLine.close();
			dataLine = null;
			DataLine.Info info = new DataLine.Info(dataLineClass != null ? dataLineClass : (dataLineClass = SourceDataLine.class), audioFormat, bufferSize << (ComponentBase.stereo ? 2 : 1));
			dataLine = (SourceDataLine) AudioSystem.getLine(info);
			dataLine.open();
			dataLine.start();
		}
	}

	@Override
	final void attachComponent(Component component) {
		Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
		if (null != mixerInfo) {
			Mixer.Info[] infos = mixerInfo;
			for (int index = 0; index < infos.length; index++) {
				Mixer.Info info = infos[index];
				if (null != info) {
					String name = info.getName();
					if (name != null && name.toLowerCase().indexOf("soundmax") >= 0) {
						soundMaxDetected = true;
					}
				}
			}
		}
		audioFormat = new AudioFormat(CacheFile.flags, 16, ComponentBase.stereo ? 2 : 1, true, false);
		byteBuffer = new byte[256 << (!ComponentBase.stereo ? 1 : 2)];
	}

	static Class dataLineClass;
}
