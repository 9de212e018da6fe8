package com.e1c.core.io;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * Reads the bytes of a text in the given charset.
 */
public class CharsInputStream extends ByteArrayInputStream {

	public CharsInputStream(String text, Charset charset) {
		super(text.getBytes(charset));
	}
}
