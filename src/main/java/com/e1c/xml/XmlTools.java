/*
 * Static helpers that create pull parsers and serializers from one shared factory, read documents
 * from streams, start output documents and render part lists to a string. String input is first
 * encoded into an InputStream with the given charset, UTF-8 by default. Xmlpull failures are
 * rethrown as the library's unchecked ParseException or IoException. The reading helpers close the
 * XmlInputStream after the callback. makeDocumentReader defers opening the source until its
 * supplier is called.
 */
package com.e1c.xml;

import com.e1c.base.BytesSegment;
import com.e1c.base.collection.IReadList;
import com.e1c.base.exception.IoException;
import com.e1c.base.exception.ParseException;
import com.e1c.base.exception.UncheckedError;
import com.e1c.base.funcs.Func1;
import com.e1c.base.funcs.Supplier;
import com.e1c.core.Close;
import com.e1c.core.io.CharsInputStream;
import com.e1c.xml.xmlpull.v1.XmlPullParserException;
import com.e1c.xml.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class XmlTools {

    /**
     * Created once when the class loads and shared by all callers. Each call below asks it for a
     * new parser or serializer.
     */
    protected static final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

    public static InputStream wrapToInputStream(String xmlText, Charset charset) {
        return new CharsInputStream(xmlText, charset);
    }

    public static IXmlPullParser createPullParser(String xmlText) {
        // The text is encoded to UTF-8 bytes here. The one-argument stream overload then passes a
        // null encoding, which leaves encoding detection to the parser.
        InputStream inputStream = XmlTools.wrapToInputStream(xmlText, StandardCharsets.UTF_8);
        return XmlTools.createPullParser(inputStream);
    }

    public static IXmlPullParser createPullParser(String xmlText, Charset charset) {
        InputStream inputStream = XmlTools.wrapToInputStream(xmlText, charset);
        return XmlTools.createPullParser(inputStream, charset.name());
    }

    public static IXmlPullParser createPullParser(InputStream inputStream) {
        return createPullParser(inputStream, null);
    }

    public static IXmlPullParser createPullParser(InputStream inputStream, String inputEncoding) {
        try {
            // A null inputEncoding is passed straight to setInput, so the parser decides the
            // encoding itself.
            IXmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, inputEncoding);
            return parser;
        }
        catch (XmlPullParserException e) {
            // Keeps both the message and the original exception as the cause.
            throw new ParseException(e.getMessage(), e);
        }
    }

    public static IXmlSerializer createSerializer(OutputStream outputStream, String encoding) {
        // This overload turns indentation on by default.
        return createSerializer(outputStream, true, encoding);
    }

    public static IXmlSerializer createSerializer(OutputStream outputStream, boolean autoIndent, String encoding) {
        try {
            IXmlSerializer serializer = factory.newSerializer();
            serializer.setOutput(outputStream, encoding);
            if (autoIndent) {
                // Standard xmlpull feature name that asks the serializer to indent nested
                // elements.
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            }
            return serializer;
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    public static <TDocument> TDocument readDocument(InputStream inputStream, Func1<XmlInputStream, TDocument> readXml) {
        XmlInputStream stream = new XmlInputStream(inputStream);
        try {
            return readXml.apply(stream);
        }
        catch (Exception e) {
            // Any exception from the callback, checked or unchecked, goes through
            // UncheckedError.wrapError. The finally block closes the wrapper stream on both
            // success and failure.
            throw UncheckedError.wrapError(e);
        }
        finally {
            Close.closeOne(stream);
        }
    }

    public static <TDocument>
    Supplier<TDocument> makeDocumentReader(Supplier<InputStream> openStream, Func1<XmlInputStream, TDocument> readXml) {

        // Each get() opens a fresh stream and closes it with try-with-resources after
        // readDocument, which has already closed its own wrapper.
        return () -> {
            try (InputStream inputStream = openStream.get()) {
                return readDocument(inputStream, readXml);
            }
            catch (Throwable e) {
                // rethrow checked exceptions (e.g. from close) without wrapping
                throw sneakyThrow(e);
            }
        };
    }

    /**
     * Define or set encoding at the start of the document,
     * Note: writing without knowing the encoding is a user error.
     */
    public static IXmlWriter startDocument(OutputStream stream, String encoding, boolean autoIndent) {
        // The declaration is written with the encoding reported by the XmlOutputStream, not the
        // raw argument.
        XmlOutputStream xml = new XmlOutputStream(stream, encoding, autoIndent);
        IXmlWriter writer = xml.getWriter();
        writer.startDocument(xml.getEncoding());
        return xml.getWriter();
    }

    public static IXmlWriter startDocument(OutputStream stream, String encoding) {
        // This overload turns indentation off.
        return startDocument(stream, encoding, false);
    }

    public static String renderXml(IReadList<IXmlPart> parts, boolean autoIndent) {
        Charset charset = StandardCharsets.UTF_8;
        // Output is written as UTF-8 bytes into an in-memory buffer with an initial capacity of
        // 512.
        XmlOutputBuffer buffer = new XmlOutputBuffer(512, charset.name(), autoIndent);
        IXmlWriter writer = buffer.getWriter();
        writer.writeParts(parts);
        // Flushing is required before reading the segment, so that all serialized bytes are in the
        // buffer.
        writer.flush();
        BytesSegment segment = buffer.getSegment();
        // Decodes only the used range, offset to offset + length, with the same UTF-8 charset used
        // for writing.
        return new String(segment.array, segment.offset, segment.length, charset);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged without being
        // declared. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
