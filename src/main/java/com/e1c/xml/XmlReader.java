/*
 * Wraps a pull parser with cursor-style helpers for reading XML. They move to start or end tags at
 * a given depth, walk sibling elements, skip subtrees, and pull text, attributes or markup out of
 * the stream. Every method reads and advances the one parser held in the field, so where one call
 * leaves the cursor is where the next call starts. Most extraction methods require the cursor to
 * be on a START_TAG, and stop at an END_TAG whose depth equals the depth they started at. Parser
 * exceptions become XmlParseException with the parser's position appended, while IOException is
 * rethrown through UncheckedError.wrapError.
 */
package com.e1c.xml;

import com.e1c.base.exception.IoException;
import com.e1c.base.exception.ParseException;
import com.e1c.base.exception.UncheckedError;
import com.e1c.base.funcs.Act2;
import com.e1c.core.text.BoundedText;
import com.e1c.core.text.Str;
import com.e1c.meta.Fast;
import com.e1c.meta.Nullable;
import com.e1c.meta.ReturnNull;
import com.e1c.xml.xmlpull.v1.XmlPullParser;
import com.e1c.xml.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class XmlReader implements IXmlReader {
	
	/**
	 * The single cursor used by all methods and by every enumeration returned from readSiblings,
	 * so interleaved calls all move the same position.
	 */
	protected final IXmlPullParser parser;
	
	@Fast(4)
	public XmlReader(IXmlPullParser parser) {
		// A null parser is rejected here, which lets every other method dereference the field
		// without a check.
		this.parser = Objects.requireNonNull(parser);
	} 
	
	@Override
	public final String getTagName() {
		final String n = parser.getName();
		// Events without a name, such as text, report null from the XmlPull API, so callers get an
		// empty string instead.
		return n != null ? n : "";
	}
	
	@Override
	public String getNamespace() {
		return parser.getNamespace();
	}
	
	@Override
	public String getEncoding() {
		return Str.nullToEmpty(parser.getInputEncoding());
	}
	
	@Override
	public boolean stepToStartTag(final int needDepth) throws ParseException {
		try {
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				final int depth = parser.getDepth();
				if(depth == needDepth) {
					if(eventType == XmlPullParser.START_TAG)
						return true;
					else if(eventType == XmlPullParser.END_TAG)
						return false;
				}				
			}
			
			return false;
		} catch(Exception e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	/** Текущий EventType должен быть равен XmlPullParser.START_TAG */
	@Override
	public void stepToEndTag() throws XmlParseException {
		try {
			while(parser.getEventType() != XmlPullParser.END_TAG)
				parser.next();
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		}catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	/** Текущий EventType должен быть равен XmlPullParser.START_TAG */
	@Override
	public void stepToEndTag(final int needDepth) throws XmlParseException {
		// End tags of nested elements pass by because their depth differs. Example: on <a> at
		// depth 1 with needDepth 1 in "<a><b/></a>", </b> at depth 2 is skipped and the loop stops
		// on </a>.
		try {
			while(parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() != needDepth)
				parser.next();
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		}catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}	
	}
	
	@Override
	public String getPositionInfo() {
		if(parser == null) {
			return "";
		} else {
			// This text is appended to the message of every exception built by newParseException.
			return "(Parse position: " + parser.getPositionDescription() + ")";
		}
	}
	
	protected XmlParseException newParseException(String msg, Throwable cause) {
		// Example: "Unexpected tag" becomes "Unexpected tag (Parse position: …)". A null message
		// is written by String.join as "null".
		msg = String.join(" ", Arrays.asList(msg, getPositionInfo()));
		return new XmlParseException(msg, cause); 
   }
	
	protected XmlParseException newParseException(String msg) {
		return newParseException(msg, null);
	}
	
	@Override
	public XmlParseException newAttrRequiredException(String attrName) {
		// Uses the current event's name. This is null when the cursor is not on a tag, and the
		// overload then prints "<unknown>".
		return newAttrRequiredException(attrName, parser.getName());
	}
	
	@Override
	public XmlParseException newAttrRequiredException(String attrName, @Nullable String tagName) {
		if(tagName == null) {
			tagName = "<unknown>";
		}
		// Example: attrName "id" and tagName "item" give "The attribute 'id' is required for tag
		// 'item'." followed by the position text.
		final String msg = "The attribute '" + attrName + "' is required for tag '" + tagName + "'.";
		
		return newParseException(msg, null);
	}
	
	@Override
	public StringBuilder readCleanText() {
		return readCleanText(new StringBuilder());
	}
	
	@Override
	public StringBuilder readRawText() {
		return readRawText(new StringBuilder());
	}
	
	/**
	 * Appends text, CDATA and entity-reference text of the current element and all nested elements
	 * in document order, with no trimming. Comments and other tokens are dropped. The cursor must
	 * be on a START_TAG, and it is left on that element's END_TAG.
	 */
	@Override
	public StringBuilder readRawText(StringBuilder output) {
		checkStartTag();
		try {
			for(int startDepth = parser.getDepth(), eventType = parser.nextToken();
					eventType != XmlPullParser.END_TAG || parser.getDepth() != startDepth;
					eventType = parser.nextToken())
				
				switch(eventType) {
					case XmlPullParser.START_TAG:
						// The recursive call consumes the nested element up to its own END_TAG, so
						// the loop resumes after it at the outer depth.
						readRawText(output);
						break;
					case XmlPullParser.TEXT: 
					case XmlPullParser.CDSECT: {
						output.append(parser.getText());
						break;
					}
					case XmlPullParser.ENTITY_REF: {
						output.append(parser.getText());
						break;
					}
				}
			
			return output;
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public StringBuilder readCleanText(StringBuilder output) throws XmlParseException {
		readCleanTextInternal(output, "");
		return output;
	}
	
	// Пробелы вокруг переноса строки сворачиваются в сам перенос строки
	protected static Pattern newLineWithSpacesRegex = Pattern.compile("\\s{0,10000}(\\r?\\n)\\s{0,10000}");
	
	/** Рекурсивно собирает текст тега и вложенных тегов, убирая пробелы по краям текстовых блоков.
	 * Пробелы между блоками добавляются только если в выводе уже есть текст.
	 * Returns the pending whitespace tail, so the caller's next block decides whether it is written.
	 */
	protected String readCleanTextInternal(StringBuilder output, String spaceTail) throws XmlParseException {
		checkStartTag();
		
		try {
			final int startDepth = parser.getDepth();
			
			for(int eventType = parser.nextToken(); eventType != XmlPullParser.END_TAG || parser.getDepth() != startDepth; eventType = parser.nextToken()) {	
				switch(eventType) {
				case XmlPullParser.START_TAG:
					spaceTail = readCleanTextInternal(output, spaceTail);
					break;
				case XmlPullParser.TEXT:
				case XmlPullParser.CDSECT:
					final String text = parser.getText();
					// The returned trailing whitespace replaces the pending tail, so the next
					// block decides whether it is written.
					spaceTail = appendTrimmedText(output, spaceTail, text);
					break;
				case XmlPullParser.ENTITY_REF:
					// Flushing here keeps spaces around entities. Example: TEXT "a " gives output
					// "a" with tail " ". ENTITY_REF "&" then writes " &", and TEXT " b" adds " b",
					// giving "a & b".
					if(spaceTail.length() > 0) {
						if(output.length() > 0) {
							output.append(spaceTail);
						}
						
						spaceTail = "";
					}
					
					output.append(parser.getText());
					break;
					
				}
			}
			
			return spaceTail;
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	/**
	 * <p>Добавляет текст без пробелов по краям. Левые пробелы (или переданный хвост) добавляются только если вывод не пуст.</p> 
	 * 
	 * @return Возвращает незавершенные пробелы, которые нужно будет добавить в выходной буфер перед следующим текстом
	 */
	protected String appendTrimmedText(StringBuilder output, String spaceTailFromTop, String text) {
		text = newLineWithSpacesRegex.matcher(text).replaceAll("$1"); 
		BoundedText boundedText = Str.findSpaceBounds(text);
		
		// A whitespace-only block adds nothing. Its own leading whitespace becomes the pending
		// tail; if it has none, the old tail is kept.
		if(boundedText.bodyIsEmpty()) {
			if(boundedText.leftBound > 0)
				return boundedText.fetchLeftBound();
			
			return spaceTailFromTop;
		}
		
		if(output.length() > 0) {
			// The block's own leading whitespace takes precedence over the tail passed down from
			// the previous block.
			output.append(boundedText.leftBound > 0 ? boundedText.fetchLeftBound() : spaceTailFromTop);
		}
	
		output.append(boundedText.fetchBody());
		return boundedText.fetchRightBound();
	}
	
	@Override
	public void checkStartTag() throws ParseException {
		if(getEventType() != XmlPullParser.START_TAG) {
			throw newParseException("Read cursor must be at start position of a tag.");
		}
	}
	
	@Override
	public void checkStartTag(String tagName) throws XmlParseException {
		// The name is compared exactly with the parser's name, and the message names the expected
		// tag.
		if(getEventType() != XmlPullParser.START_TAG || !tagName.equals(parser.getName())) {
			String msg = "Read cursor must be at start position of a tag.";
			if(tagName != null) {
				msg = "Read cursor must be at start position of the tag '" + tagName + "'.";
			}
			
			throw newParseException(msg);
		}
	}
	
	@Override
	public final boolean isStartTag() {
		try {
			return parser.getEventType() == XmlPullParser.START_TAG;
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public final boolean isStartTag(String tagName) {
		try {
			final int eventType = parser.getEventType();
			return eventType == XmlPullParser.START_TAG && tagName.equals(parser.getName());
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public final boolean isStartTag(String tagName, int depth) throws ParseException {
		try {
			final int eventType = parser.getEventType();
			// Type, depth and name must all match. findTag relies on this, so a same-named tag at
			// another depth does not count.
			return eventType == XmlPullParser.START_TAG && depth == parser.getDepth() && tagName.equals(parser.getName());
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public boolean isEndTag(String tagName) {
		try {
			final int eventType = parser.getEventType();
			return eventType == XmlPullParser.END_TAG && tagName.equals(parser.getName());
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public boolean hasAttr(String attrName, String attrValue) {
		// Looks the attribute up with no namespace. Because Objects.equals is used, a null
		// attrValue matches an absent attribute.
		final String value = parser.getAttributeValue(null, attrName);
		return Objects.equals(value, attrValue);
	}
	
	@Override
	public boolean stepDown() {
		final int depth = parser.getDepth();
		return stepDownTo(depth + 1) == 0;
	}
	
	/** Вернет 0 если найден, 1 если мы уже глубже, -1 если не найден */
	@Override
	public int stepDownTo(int needDepth) {
		try {
			if(parser.getDepth() > needDepth)
				return 1;
			
			if (parser.getDepth() == needDepth)
				return 0;
			
			int startDepth = parser.getDepth();
			for(;;) {
				final int eventType = parser.next();
				if(eventType == XmlPullParser.END_DOCUMENT) 
					return -1;
				
				final int currentDepth = parser.getDepth();
				if (currentDepth == needDepth)
					return 0;
				
				if(startDepth == currentDepth && parser.getEventType() == XmlPullParser.END_TAG) {
					return -1;
				}	
			}
			
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public void readSiblings(Consumer<IXmlReader> next) {
		// The consumer receives this same reader and may move the cursor anywhere inside the
		// sibling. The enumeration then finishes that sibling before looking for the next one.
		final Enumeration<IXmlReader> en = readSiblings();
		while(en.hasMoreElements()) {
			en.nextElement();
			next.accept(this);
		}
	}
	
	/** Перечисление тегов-сиблингов на текущей глубине.
	 * Каждый элемент - это сам ридер, установленный на стартовый тег очередного сиблинга.
	 */
	@Override
	public Enumeration<IXmlReader> readSiblings() {
		return new Enumeration<IXmlReader>() {
			// The depth is captured once, when the enumeration is created. The cursor should
			// therefore be on the first sibling's start tag (for example after stepDown), not on
			// the parent.
			final int depth = parser.getDepth();
			boolean first = true;
			// Caches the answer, with null meaning not yet computed. Repeated hasMoreElements
			// calls do not move the cursor, and nextElement resets the cache so the next check
			// advances once.
			Boolean hasNext = null;
			
			@Override
			public boolean hasMoreElements() {
				if(hasNext != null)
					return hasNext;
				
				try {
					// The first check accepts the current start tag itself when it is at the
					// captured depth.
					if(first) {
						first = false;
						return hasNext = XmlReader.this.stepToStartTag(depth);
					}
					
					final int currentDepth = parser.getDepth();
					// The consumer may already have left the sibling level, for example past the
					// parent's end tag, so enumeration ends.
					if(currentDepth < depth)
						return hasNext = false;
					
					// Moves to the end of the current sibling wherever the consumer left the
					// cursor inside it; it does not move if the cursor is already on that END_TAG.
					XmlReader.this.stepToEndTag(depth);
					
					// next() skips comments. After </x> at depth d the following event is a start
					// tag at d, or text or the parent's end tag at depth d-1.
					final int eventType = parser.next();
					if(eventType == XmlPullParser.START_TAG) {
						if(parser.getDepth() == depth) {
							return hasNext = XmlReader.this.stepToStartTag(depth);
						}	else {
							return hasNext = false;
						}
					}
					
					// Text between siblings sits at depth d-1. stepDownTo then finds the next
					// sibling, or returns -1 when the parent's END_TAG comes first. Example:
					// "<p><a/> <b/></p>" reaches <b>, while "<p><a/> </p>" ends the enumeration.
					if(parser.getDepth() < depth) {
						switch(parser.getEventType()) {
						case XmlPullParser.END_TAG:
						case XmlPullParser.END_DOCUMENT:
						case XmlPullParser.START_TAG:
							return hasNext = false;
						default:
							if(XmlReader.this.stepDownTo(depth) != 0)
								return hasNext = false;
							
							return hasNext = XmlReader.this.stepToStartTag(depth);
						}
					}
					
					return hasNext = false;
				} catch(IOException e) {
					throw UncheckedError.wrapError(e);
				} catch(XmlPullParserException e) {
					throw newParseException(e.getMessage(), e);
				}
			}
			
			@Override
			public IXmlReader nextElement() {
				if(!hasMoreElements())
					throw new NoSuchElementException();
				
				// No separate object is made per element: the element is this reader, positioned
				// on the sibling's start tag.
				hasNext = null;
				return XmlReader.this;
			}
			
		};
	}
	
	@Override
	public boolean findTag(String tagName, int depth) throws XmlParseException {
		if(isStartTag(tagName, depth))
			return true;
		
		try {
			while(parser.next() != XmlPullParser.END_DOCUMENT)
				if(isStartTag(tagName, depth))
					return true;
			
			return false;
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public boolean findTag(String tagName, int depth, String attrName, String attrValue) throws XmlParseException {
		try {
			if(isStartTag(tagName, depth) && hasAttr(attrName, attrValue))
				return true;
			
			while(parser.next() != XmlPullParser.END_DOCUMENT)
				if(isStartTag(tagName, depth) && hasAttr(attrName, attrValue))
					return true;
			
			return false;
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	/**
	 * Пропуск всего тега, включительно вложенные теги.
	 * 
	 * @return false, если курсор не на стартовом теге и тег не пропущен
	 * @throws XmlParseException
	 */
	@Override
	public boolean skipTag() throws XmlParseException {	
		// On success the cursor is left on the matching END_TAG, not after it. Nested elements are
		// skipped because their end tags have other depths.
		try {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				return false;
			
			final int startDepth = parser.getDepth();
			while(parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() != startDepth)
				parser.next();	
			
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
		
		return true;
	}
	
	/**
	 * Чтение текстового блока (текст, сущности, CDATA) до ближайшего тега или комментария.
	 */
	@Override
	public IXmlText readTextBlock() {
		return readTextBlockInternal(false);
	}
	
	@Override
	public IXmlText readTextBlockWithComments() throws XmlParseException {
		return readTextBlockInternal(true);
	}
	 
	/**
	 * Reads consecutive tokens with nextToken, so comments, entity references and ignorable
	 * whitespace arrive separately. It stops at the next tag or end of document, and at the first
	 * comment when comments are excluded, leaving the cursor on that token; readTag depends on
	 * this. Tokens with no branch, such as processing instructions, are passed over.
	 */
	protected IXmlText readTextBlockInternal(boolean includeComments) throws XmlParseException {
		 
		try {
			
			int eventType = parser.getEventType();
			// At an end tag or end of document there is no text to read, so an empty text is
			// returned and the cursor does not move.
			if(eventType == XmlPullParser.END_TAG || eventType == XmlPullParser.END_DOCUMENT)
				return XmlSolidText.of("");
					
			if(eventType == XmlPullParser.START_TAG) {
				// When started on a START_TAG, the reader first steps into the element's content.
				eventType = parser.nextToken();
			}
			
			List<IXmlText> items = new ArrayList<>();
			
			while(eventType != XmlPullParser.END_DOCUMENT 
					&& eventType != XmlPullParser.END_TAG 
					&& eventType != XmlPullParser.START_TAG){
				
				if(eventType == XmlPullParser.COMMENT) {
					if(!includeComments) 
						break;
					
					items.add(XmlComment.of(parser.getText()));
				} else if(eventType == XmlPullParser.IGNORABLE_WHITESPACE) {
					final String text = parser.getText();
					items.add(XmlWhitespaces.of(text));
				} else if(eventType == XmlPullParser.TEXT) {
					final String text = parser.getText();
					final BoundedText boundedText = Str.findSpaceBounds(text);
					
					// Text with whitespace at its edges is split into up to three items (leading
					// whitespace, body and trailing whitespace), so the edges are kept as separate
					// whitespace items.
					if(boundedText.isPureText()) {
						items.add(XmlSolidText.of(boundedText.text));
					} else {
						if(boundedText.leftBound > 0) 
							items.add(XmlWhitespaces.of(boundedText.fetchLeftBound()));
						
						if(boundedText.hasBody())
							items.add(XmlSolidText.of(boundedText.fetchBody()));
						
						if(boundedText.rightBound > 0) 
							items.add(XmlWhitespaces.of(boundedText.fetchRightBound()));
					}
					
				} else if(eventType == XmlPullParser.ENTITY_REF) {
					final String text = parser.getText();
					items.add(XmlSolidText.of(text));
				} else if(eventType == XmlPullParser.CDSECT) {
					items.add(XmlCdataBlock.of(parser.getText()));
				}
				
				eventType = parser.nextToken();
			}
			
			if(items.size() == 0)
				return XmlSolidText.of("");
			
			// A single item is returned unwrapped, so callers may receive any IXmlText kind, not
			// only XmlTextBlock.
			if(items.size() == 1) 
				return items.get(0);
			
			return XmlTextBlock.of(items);
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	/** Читает атрибуты текущего тега и создает для них объекты-заместители. */
	@Override
	public Map<IAttrId, IXmlAttr> readAttrs() {
		// Each key is built from the attribute name together with its index. The attributes belong
		// to the current START_TAG, so this must run before the cursor moves. With no attributes
		// an immutable empty map is returned.
		final int nAttrs = parser.getAttributeCount();
		if(nAttrs == 0) 
			return Collections.emptyMap();
		
		final Map<IAttrId, IXmlAttr> attrMap = new HashMap<>(nAttrs);
		for(int iAttr = 0; iAttr < nAttrs; iAttr++) {
			final IAttrId name = AttrId.of(parser.getAttributeName(iAttr), iAttr);
			final String value = parser.getAttributeValue(iAttr);
			
			attrMap.put(name, XmlAttr.of(name, value));
		}
		return attrMap;
	}
	
	@Override
	public boolean tryParseBoolean(String value, boolean defaultValue) {
		return parseBoolean(value, defaultValue);
	}
	
	@Override
	public void readAttrs(Act2<String, String> nextAttr) throws XmlParseException {
		// Attributes are passed in parser order. Any exception from the callback is rethrown as a
		// parse exception with the position appended.
		final int attrCount = parser.getAttributeCount();
		for(int i = 0; i < attrCount; i++) {
			final String name = parser.getAttributeName(i);
			final String value = parser.getAttributeValue(i);
			
			try {
				nextAttr.accept(name, value);
			} catch(Exception e) {
				throw newParseException(e.getMessage(), e);
			}
		}
	}
	
	@Override
	public IXmlTag readTag() throws XmlParseException {
		/**
		 * - Чтение начинается с курсора на стартовом теге и заканчивается на его закрывающем теге.
		 */
		try {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				throw new ParseException("XmlTools.readTag failed: EventType must be equals START_TAG.");
			}
			
			final String tagName = parser.getName();
			final int startDepth = parser.getDepth(); 
			// Attributes are read before advancing, while the parser still reports the START_TAG's
			// attributes.
			final Map<IAttrId, IXmlAttr> attrs = readAttrs();
			
			List<IXmlPart> children = new ArrayList<>();
			
			{
				int eventType = parser.nextToken();
				while(eventType != XmlPullParser.END_DOCUMENT && (parser.getDepth() != startDepth || eventType != XmlPullParser.END_TAG)) {
					switch(eventType) {
					case XmlPullParser.START_TAG:
						final IXmlTag subTag = readTag();
						children.add(subTag);
						// The recursive call returns on the child's END_TAG, so one nextToken
						// moves past it.
						eventType = parser.nextToken();
						break;
					case XmlPullParser.TEXT:
					case XmlPullParser.ENTITY_REF:
					case XmlPullParser.CDSECT: {
						final IXmlText text = readTextBlock();
						children.add(text);
						// readTextBlock already stopped on the following tag or comment, so the
						// current event is reread. Calling nextToken here would skip that token.
						eventType = parser.getEventType();
						break;
					}
					case XmlPullParser.IGNORABLE_WHITESPACE: {
						final XmlWhitespaces whitespaces = XmlWhitespaces.of(parser.getText());
						children.add(whitespaces);
						eventType = parser.nextToken();
						break;
					}
					case XmlPullParser.COMMENT: {
						final IXmlText comment = XmlComment.of(parser.getText());
						children.add(comment);
						eventType = parser.nextToken();
						break;
					}
					default:
						eventType = parser.nextToken();
					}
				}
			}
			
			// An element without attributes whose content is a single text item, or nothing,
			// becomes a SimpleTag. Example: "<n>5</n>" gives SimpleTag("n", "5"), and "<n/>" gives
			// empty text. "<n a='1'>5</n>" or "<n><m/></n>" become ComplexTag.
			if(attrs.isEmpty()) {
				if(children.size() == 1) {
					final IXmlPart part = children.get(0);
					if(part instanceof IXmlText)
						return new SimpleTag(tagName, (IXmlText)part);
					
				} else 
					if(children.size() == 0) {
						return new SimpleTag(tagName, XmlSolidText.of(""));
					}
			}
			
			return new ComplexTag(tagName, attrs, children);
			
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public IRawXml readTagAsRawXml() throws XmlParseException {	
		checkStartTag();
			
		final XmlOutputBuffer xmlOutputBuffer = new XmlOutputBuffer(512);
		readTagTo(xmlOutputBuffer.getWriter());
		return xmlOutputBuffer;
	}
	
	@Override
	public IRawXml readContentAsRawXml() {
		if(getEventType() == XmlPullParser.START_TAG) {
			return readTagAsRawXml();
		}
		
		// Content read from a non-tag position can hold several top-level nodes or bare text, so
		// this buffer reports that it has no single root.
		final XmlOutputBuffer xmlOutputBuffer = new XmlOutputBuffer(512) {
			@Override
			public boolean hasSingleRoot() {
				return false;
			}
		};
		
		readContentTo(xmlOutputBuffer.getWriter());
		return xmlOutputBuffer;
	}
	
	/**
	 * Writes the start tag and its attributes by the names the parser reports, then steps to the
	 * first content token, copies the child tags that come first, and hands the rest over to
	 * readContentTo. It finally writes endTag with the same name, which keeps the writer's tags
	 * balanced.
	 */
	@Override
	public void readTagTo(IXmlWriter to) throws XmlParseException {
		checkStartTag();
		
		try {
			final String tagName = parser.getName();
			to.startTag(tagName);
			
			for(int iAttr = 0; iAttr < parser.getAttributeCount(); iAttr++) {
				final String name = parser.getAttributeName(iAttr);
				final String value = parser.getAttributeValue(iAttr);
				
				to.writeAttr(name, value);
			}
			
			// readContentTo copies just one whole tag when it starts on a START_TAG, so child tags
			// that open the content are copied here until text or this tag's END_TAG comes.
			while(parser.nextToken() == XmlPullParser.START_TAG)
				readTagTo(to);
			readContentTo(to);
			
			to.endTag(tagName);
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public void readContentTo(IXmlWriter to) throws XmlParseException {
		try {
			// The depth of content inside an element equals the depth of that element's END_TAG.
			// Example: on "x" in "<a>x<b/>y</a>", "x" is written, <b/> is copied whole, "y" is
			// written, and the loop stops at </a>.
			final int startDepth = parser.getDepth(); 
			int eventType = parser.getEventType();
			// На стартовом теге пишется весь тег целиком
			if(eventType == XmlPullParser.START_TAG) {
				readTagTo(to);
				return;
			}
			
			while(eventType != XmlPullParser.END_DOCUMENT && (parser.getDepth() != startDepth || eventType != XmlPullParser.END_TAG)) {
				switch(eventType) {
					case XmlPullParser.START_TAG:
						readTagTo(to);
						// readTagTo leaves the cursor on the copied element's END_TAG, so
						// nextToken moves past it.
						eventType = parser.nextToken();
						break;
					case XmlPullParser.TEXT:
					case XmlPullParser.ENTITY_REF: 
					// Entity references and ignorable whitespace are passed to the writer as
					// ordinary text.
					case XmlPullParser.IGNORABLE_WHITESPACE: {
						final String text = parser.getText();
						to.writeText(text);
						eventType = parser.nextToken();
						break;
					}
					case XmlPullParser.CDSECT: {
						final String cdata = parser.getText();
						to.writeCdata(cdata);
						eventType = parser.nextToken();
						break;
					}
					case XmlPullParser.COMMENT: {
						final String comment = parser.getText();
						to.writeComment(comment);
						eventType = parser.nextToken();
						break;
					}
					default:
						eventType = parser.nextToken();
				}
			}
			
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public String getAttr(String ns, String attrName) throws XmlParseException {
		// Only a missing attribute is an error: an empty value is returned as is. The message
		// names the current tag.
		final String value = parser.getAttributeValue(ns, attrName);
		if(value == null) {
			throw newAttrRequiredException(attrName);
		}
		
		return value;
	}
	
	@Override
	@ReturnNull
	public String tryGetAttr(String attrName) {
		return parser.getAttributeValue(null, attrName);
	}	
	
	@Override
	@ReturnNull
	public String tryGetAttr(String attrName, String defaultValue) {
		final String value = parser.getAttributeValue(null, attrName);
		// The default replaces only an absent attribute, and an empty value is returned unchanged.
		return value == null ? defaultValue : value;
	}
	
	@Override
	public String getAttr(String attrName) throws XmlParseException {
		return getAttr(null, attrName);
	}
	
	@Override
	public Boolean getBooleanAttr(String attrName) {
		// Returns null when the attribute is absent, blank, or not a recognised boolean. Example:
		// " TRUE " is trimmed to "TRUE" and gives true, while "yes" gives null.
		String value = parser.getAttributeValue(null, attrName);
		if(value == null) {
			return null;
		}
		
		value = value.trim(); 
		if(value.isEmpty()) {
			return null;
		}
		
		return parseBoolean(value, null);
	}
	
	@Override
	public boolean getBooleanAttr(String attrName, boolean defaultValue) {
		String value = parser.getAttributeValue(null, attrName);
		if(value == null) {
			return defaultValue;
		}
		
		value = value.trim(); 
		if(value.isEmpty()) {
			return defaultValue;
		}
		
		return parseBoolean(value, defaultValue);
	}	
	
	/**
	 * Accepts only "1", "0" and case-insensitive "true" or "false". The length check picks the
	 * single candidate before any comparison. The input is not trimmed here, so " true" through
	 * tryParseBoolean yields the default.
	 */
	protected Boolean parseBoolean(String str, Boolean defaultValue) {
		if(str == null || str.isEmpty()) {
			return defaultValue;
		}
		
		if(str.length() == 1) {
			if(str.equals("1")) {
				return true;
			}
			
			if(str.equals("0")) {
				return false;
			}
		} else if(str.length() == 4) {
			if(str.equalsIgnoreCase("true")) {
				return true;
			}
			
		} else if(str.length() == 5) {
			if(str.equalsIgnoreCase("false")) {
				return false;
			}
		}
		
		
		return defaultValue;
	}
	
	@Override
	public int getIntAttr(String attrName) throws XmlParseException {
		final String attr = getAttr(null, attrName);
		try {
			// Integer.decode accepts a sign and hex or octal prefixes: "0x1F" gives 31 and "010"
			// gives 8. Surrounding spaces or out-of-range values raise NumberFormatException,
			// which becomes a parse exception with the position.
			return Integer.decode(attr);
		} catch(NumberFormatException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public long getLongAttr(String attrName) throws XmlParseException {
		try {
			// A missing attribute is reported by getAttr before any decoding; the decoding rules
			// match the int version.
			return Long.decode(getAttr(null, attrName));
		} catch(NumberFormatException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public int readIntValue() throws XmlParseException {
		// Reads the element's cleaned text, which consumes it up to its END_TAG. Edge whitespace
		// is dropped first, so "<n> 42 </n>" yields 42.
		final String value = readCleanText().toString();
		try {
			return Integer.decode(value);
		} catch(NumberFormatException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public long readLongValue() throws XmlParseException {
		final String value = readCleanText().toString();
		try {
			return Long.decode(value);
		} catch(NumberFormatException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public int getEventType() throws XmlParseException {
		try {
			return parser.getEventType();
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public int getDepth() {
		return parser.getDepth();
	}
	
	@Override
	public int nextAnyToken()  throws XmlParseException, IoException {
		try {
			// As in the XmlPull API, nextToken reports every token kind, including comments,
			// entity references and ignorable whitespace.
			return parser.nextToken();
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public int nextSignificantToken()  throws XmlParseException, IoException {
		try {
			// As in the XmlPull API, next() reports only start tags, end tags, text and end of
			// document, skipping comments and similar tokens.
			return parser.next();
		} catch(IOException e) {
			throw UncheckedError.wrapError(e);
		} catch(XmlPullParserException e) {
			throw newParseException(e.getMessage(), e);
		}
	}
	
	@Override
	public String getText() {
		return parser.getText();
	}
}
