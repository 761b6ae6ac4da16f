/*
 * Detects and reads a stream of frames that begin with a two-byte sync word and whose sizes come
 * from Ac3FrameSizes, passing the bytes to Id3Reader. sniff skips leading ID3 tags, scans up to
 * 8192 bytes for the sync word, and accepts the input once four frames follow one another, each
 * next frame located by the size coded in its fifth byte. read passes chunks of at most 2786 bytes
 * to the reader, and seek resets it.
 */
package mediaextractor;

import media.source.UnseekableSeekMap;

import media.source.SourceInput;

import media.source.SeekPosition;

import media.output.MediaOutput;

import media.errors.SourceReadException;

import media.audio.Ac3FrameSizes;

import media.buffer.ByteParser;
import media.source.FrameExtractor;
import media.track.TrackIdGenerator;
import media.util.MediaUtil;

import java.io.EOFException;

public final class Id3Extractor implements FrameExtractor {

	public static final int id3Marker;
	public final Id3Reader metadataReader;
	public final ByteParser buffer;
	public boolean started;

	static {
		id3Marker = MediaUtil.toIntCode("ID3");
	}

	public Id3Extractor() {
		metadataReader = new Id3Reader(null);
		buffer = new ByteParser(2786);
	}

	@Override
	public final boolean sniff(SourceInput input) throws EOFException,
			InterruptedException, SourceReadException {
		ByteParser scratch = new ByteParser(10);
		int peekedId3Bytes = 0;
		// skip any leading ID3 tags
		while (true) {
			input.peekFully(scratch.data, 0, 10, false);
			scratch.setPosition(0);
			// Same tag skipping as the ADTS sniff: each tag adds its body size plus 10 header
			// bytes, and the body is peeked over.
			if (scratch.readInt() != id3Marker) {
				break;
			}
			scratch.skipBytes(3);
			final int id3Size = scratch.readSynchSafeInt();
			peekedId3Bytes += id3Size + 10;
			input.advancePeekPosition(id3Size, false);
		}
		// Peeking restarts at the first byte after all the tags.
		input.peekBufferPosition = 0;
		input.advancePeekPosition(peekedId3Bytes, false);
		int headerPosition = peekedId3Bytes;
		int validFramesCount = 0;
		while (true) {
			int frameSize;
			// Five bytes are peeked so the size byte is available along with the sync word.
			input.peekFully(scratch.data, 0, 5, false);
			scratch.setPosition(0);
			// 2935 == 0x0B77, the frame sync word
			if (scratch.readUnsignedShort() != 2935) {
				input.peekBufferPosition = 0;
				headerPosition += 1;
				// A miss shifts the candidate by one byte and resets the count; the scan stops
				// 8192 bytes past the tags.
				if (headerPosition - peekedId3Bytes >= 8192) {
					return false;
				}
				input.advancePeekPosition(headerPosition, false);
				validFramesCount = 0;
				continue;
			}

			validFramesCount += 1;
			// Four syncs in a row are enough; no total length is required, and the fourth frame's
			// size is never read.
			if (validFramesCount >= 4) {
				return true;
			}
			if (scratch.data.length < 5) {
				frameSize = -1;
			} else {
				byte syncByte = scratch.data[4];
				// The top two bits give the rate index and the low six give the size code, so byte
				// 0x5C gives index 1 and code 28.
				byte samplingRateIndex = (byte) ((syncByte & 192) >> 6);
				int frameSizeCode = syncByte & 63;
				frameSize = Ac3FrameSizes.frameSize(samplingRateIndex, frameSizeCode);
			}
			// -1 from Ac3FrameSizes means the index and code give no size, so the input is
			// rejected.
			if (frameSize == -1) {
				return false;
			}
			// Five bytes are already peeked, so only the remainder is skipped to reach the next
			// sync word.
			frameSize -= 5;
			input.advancePeekPosition(frameSize, false);
		}
	}

	@Override
	public final void initialize(MediaOutput output) {
		TrackIdGenerator idGenerator = new TrackIdGenerator(0, 1);
		metadataReader.createTracks(output, idGenerator);
		output.endTracks();
		output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
	}

	@Override
	public final void seek(long position, long timeUs) {
		started = false;
		// With started false, the next read also sets the reader's timestamp offset to 0.
		metadataReader.reset();
	}

	@Override
	public final int read(SourceInput input, SeekPosition seekPosition) throws EOFException,
			InterruptedException, SourceReadException {
		ByteParser packet = buffer;
		// Up to 2786 bytes per call, the buffer's full capacity; -1 signals end of input.
		int readLength = input.read(packet.data, 0, 2786);
		if (readLength == -1) {
			return -1;
		}
		packet.setPosition(0);
		// The limit confines consume to the bytes just read.
		packet.setLimit(readLength);
		if (!started) {
			metadataReader.timestampOffset = 0L;
			started = true;
		}
		metadataReader.consume(packet);
		return 0;
	}

}
