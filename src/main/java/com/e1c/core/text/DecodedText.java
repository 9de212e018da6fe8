package com.e1c.core.text;

import com.e1c.base.BytesSegment;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * The result of decoding bytes: the text decoded and, when the decoder failed, the index of the
 * first byte it could not decode.
 */
public final class DecodedText {

	public final String text;
	/** Index in the segment of the first byte not decoded, or -1 when all were decoded. */
	public final int failedAt;

	private DecodedText(String text, int failedAt) {
		this.text = text;
		this.failedAt = failedAt;
	}

	/** Decodes the segment, keeping the text decoded before any byte that could not be. */
	public static DecodedText tryDecode(CharsetDecoder decoder, BytesSegment segment) {
		ByteBuffer in = ByteBuffer.wrap(segment.array, segment.offset, segment.length);
		CharBuffer out = CharBuffer.allocate((int) (segment.length * (double) decoder.maxCharsPerByte()) + 1);
		decoder.reset();
		CoderResult result = decoder.decode(in, out, true);
		if (!result.isError()) {
			result = decoder.flush(out);
		}
		out.flip();
		return new DecodedText(out.toString(), result.isError() ? in.position() - segment.offset : -1);
	}

	@Override
	public String toString() {
		return failedAt < 0 ? text : text + " (bytes from " + failedAt + " could not be decoded)";
	}
}
