/*
 * Detects and reads an ADTS audio stream. sniff peeks past any leading ID3 tags, then scans up to
 * 8192 bytes for a header and accepts the input once four consecutive frames line up and the first
 * three span more than 188 bytes. read feeds the input to AdtsReader in chunks of at most 200
 * bytes, and seek resets the reader so parsing starts over.
 */
package mediaextractor;

import media.source.UnseekableSeekMap;

import media.source.SourceInput;

import media.source.SeekPosition;

import media.output.MediaOutput;

import media.format.MalformedDataException;

import media.errors.SourceReadException;

import bits.BitReader;
import media.buffer.ByteParser;
import media.source.FrameExtractor;
import media.track.TrackIdGenerator;
import media.util.MediaUtil;

import java.io.EOFException;

public final class AdtsExtractor implements FrameExtractor {

	public static final int id3Marker;
	public final AdtsReader reader;
	public final ByteParser buffer;
	public boolean started;

	static {
		id3Marker = MediaUtil.toIntCode("ID3");
	}

	public AdtsExtractor() {
		reader = new AdtsReader(null, true);
		buffer = new ByteParser(200);
	}
	
	@Override
	public final boolean sniff(SourceInput input) throws EOFException,
			InterruptedException, SourceReadException {
		int peekedId3Bytes = 0;
		ByteParser adtsScratch = new ByteParser(10);
		BitReader scratchBits = new BitReader(adtsScratch.data, adtsScratch.data.length);
		// skip any leading ID3 tags
		while (true) {
			input.peekFully(adtsScratch.data, 0, 10, false);
			adtsScratch.setPosition(0);
			// The first four peeked bytes are compared as one int with id3Marker; a mismatch means
			// no further tags.
			if (adtsScratch.readInt() != id3Marker) {
				break;
			}
			adtsScratch.skipBytes(3);
			int length = adtsScratch.readSynchSafeInt();
			// Each tag counts its 10-byte header plus its synch-safe body size, so a body of 1000
			// adds 1010.
			peekedId3Bytes += (length + 10);
			input.advancePeekPosition(length, false);
		}
		// Rewinds peeking to the start and skips exactly the tag bytes, so scanning begins at the
		// first byte after them.
		input.peekBufferPosition = 0;
		input.advancePeekPosition(peekedId3Bytes, false);
		int headerPosition = peekedId3Bytes;
		int validFramesCount = 0;
		int candidateFrameCount = 0;
		while (true) {					
			input.peekFully(adtsScratch.data, 0, 2, false);
			adtsScratch.setPosition(0);
			// The mask 0xFFF6 keeps the top twelve bits and the two bits below the version bit; a
			// header needs those twelve set and the two clear.
			if ((adtsScratch.readUnsignedShort() & 65526) != 65520) {
				input.peekBufferPosition = 0;
				headerPosition += 1;
				// A miss moves the candidate on by one byte and restarts both counts; the search
				// gives up 8192 bytes past the tags.
				if ((headerPosition - peekedId3Bytes) >= 8192) {
					return false;
				}
				input.advancePeekPosition(headerPosition, false);
				validFramesCount = 0;
				candidateFrameCount = 0;
				continue;
			}
			
			validFramesCount += 1;
			// Checked before this frame's size is read, so a fourth sync succeeds only if the
			// first three frames total more than 188 bytes; three 100-byte frames give 300.
			if ((validFramesCount >= 4) && (candidateFrameCount > 188)) {
				return true;
			}			
			input.peekFully(adtsScratch.data, 0, 4, false);
			scratchBits = new BitReader(adtsScratch.data, adtsScratch.data.length);
			// These 4 bytes follow the 2 already peeked, so skipping 14 bits lands the 13-bit
			// frame length at bit 30 of the header.
			scratchBits.skipBits(14);
			int frameSize = scratchBits.readBits(13);
			// Six header bytes are already peeked, so a length of 6 or less cannot reach a next
			// frame.
			if (frameSize <= 6) {
				return false;
			}
			input.advancePeekPosition(frameSize - 6, false);
			candidateFrameCount += frameSize;
		}
	}

	@Override
	public final void initialize(MediaOutput output) {
		TrackIdGenerator idGenerator = new TrackIdGenerator(0, 1);
		reader.createTracks(output, idGenerator);
		output.endTracks();
		output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
	}

	@Override
	public final void seek(long position, long timeUs) {
		started = false;
		// Clears the reader's parse fields; with started false, the next read also zeroes the
		// first timestamp.
		reader.state = 0;
		reader.bytesRead = 0;
		reader.syncState = 256;
	}

	@Override
	public final int read(SourceInput input, SeekPosition seekPosition) throws MalformedDataException,
			EOFException, InterruptedException, SourceReadException {
		ByteParser packet = buffer;
		// At most 200 bytes per call; -1 from the source means end of input and is passed on.
		int readLength = input.read(packet.data, 0, 200);
		if (readLength == -1) {
			return -1;
		}
		packet.setPosition(0);
		// The limit confines consume to the bytes just read, not stale data left in the buffer.
		packet.setLimit(readLength);
		if (!started) {
			reader.firstTimestamp = 0L;
			started = true;
		}
		reader.consume(packet);
		return 0;
	}

}
