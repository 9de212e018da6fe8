package com.e1c.core.io;

import com.e1c.base.BytesSegment;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream that shows the bytes written so far without copying them.
 */
public class ByteArrayOutputStreamEx extends ByteArrayOutputStream {

	public ByteArrayOutputStreamEx(int size) {
		super(size);
	}

	public synchronized BytesSegment getSegment() {
		return new BytesSegment(buf, 0, count);
	}
}
