package com.e1c.base;

/**
 * A range of a byte array: {@code length} bytes starting at {@code offset}. The array is shared,
 * not copied.
 */
public final class BytesSegment {

	public final byte[] array;
	public final int offset;
	public final int length;

	public BytesSegment(byte[] array, int offset, int length) {
		this.array = array;
		this.offset = offset;
		this.length = length;
	}

	public int length() {
		return length;
	}

	/** The first {@code size} bytes of this segment. */
	public BytesSegment leftSlice(int size) {
		return new BytesSegment(array, offset, size);
	}
}
