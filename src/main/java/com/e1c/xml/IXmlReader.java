/*
 * Declares the reader side of this XML library: event codes numbered as in the XmlPull API, cursor
 * moves (next token, stepping into and out of tags, sibling iteration, path search, skipping),
 * checks on the current tag, attribute and value access with typed conversions, and whole-tag
 * reads that build tag trees or raw XML or copy content into an IXmlWriter. Every method works on
 * one shared current parse position, which the navigation methods advance and the other methods
 * inspect. Parse failures surface as XmlParseException, which carries the position; I/O failures
 * surface as IoException.
 */
package com.e1c.xml;

import com.e1c.base.exception.IoException;
import com.e1c.base.funcs.Act2;
import com.e1c.base.xml.IXmlBaseReader;
import com.e1c.meta.Nullable;
import com.e1c.meta.ReturnNull;

import java.util.Enumeration;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Расширенный интерфейс XML ридера.
 */
public interface IXmlReader extends IXmlBaseReader {

	/**
	 * Constant signalling the start of the document.
	 */
	int START_DOCUMENT = 0;

	/**
	 * Constant signalling the end of the document.
	 */
	int END_DOCUMENT = 1;

	/**
	 * Constant signalling the start of a tag.
	 */
	int START_TAG = 2;

	/**
	 * Constant signalling the end of a tag.
	 */
	int END_TAG = 3;

	/**
	 * Constant signalling plain text between tags.
	 */
	int TEXT = 4;

	/**
	 * Constant signalling a CDATA section.
	 */
	int CDSECT = 5;

	/**
	 * Constant signalling an Entity or XML character reference.
	 */
	int ENTITY_REF = 6;

	/**
	 * Constant signalling ignorable whitespace.
	 */
	int IGNORABLE_WHITESPACE = 7;

	/**
	 * Constant signalling an XML processing instruction.
	 */
	int PROCESSING_INSTRUCTION = 8;

	/**
	 * Constant signalling an XML comment.
	 */
	int COMMENT = 9;

	/**
	 * Constant signalling the XML declaration.
	 */
	int DOCDECL = 10;

	/**
	 * Returns the name of the current start or end tag.
	 *
	 * @return Имя текущего start или end тега.
	 */
	String getTagName();

	/**
	 * Returns the namespace URI of the current element.
	 *
	 * @return Пространство имен.
	 */
	String getNamespace();

	/**
	 * Encoding of the current document.
	 *
	 * @return Кодировка.
	 */
	String getEncoding();

	/**
	 * Перейти к {@link #START_TAG}.
	 *
	 * @param depth Глубина искомого тега.
	 * @return Вернет true в случае успеха, иначе false.
	 * @throws XmlParseException Будет брошено исключение сообщающее о текущей позиции парсинга.
	 */
	boolean stepToStartTag(int depth) throws XmlParseException;

	/**
	 * Перейти к {@link #END_TAG} текущего тега.
	 *
	 * @throws XmlParseException Будет брошено исключение сообщающее о текущей позиции парсинга.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	void stepToEndTag() throws XmlParseException, IoException;

	/**
	 * Перейти к {@link #END_TAG} ближайшего открытого тега.
	 *
	 * @throws XmlParseException Будет брошено исключение сообщающее о текущей позиции парсинга.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	void stepToEndTag(int depth) throws XmlParseException, IoException;

	/**
	 * Returns a short text describing the state of the parser.
	 *
	 * @return Позиция парсинга.
	 */
	String getPositionInfo();

	/**
	 * Формирует исключение об отсутствии обязательного атрибута.
	 *
	 * @param attrName Имя не найденного атрибута.
	 * @return Экземпляр исключения.
	 */
	XmlParseException newAttrRequiredException(String attrName);

	/**
	 * Формирует исключение об отсутствии обязательного атрибута.
	 *
	 * @param attrName Имя не найденного атрибута.
	 * @param tagName  Имя тега. Может быть null.
	 * @return Экземпляр исключения.
	 */
	XmlParseException newAttrRequiredException(
			String attrName,
			@Nullable String tagName);

	/**
	 * Читает очищенный текст в указанный буфер.
	 *
	 * @param sb Destination temporary buffer.
	 * @return Буфер с текстом.
	 * @throws XmlParseException Будет брошено исключение сообщающее о текущей позиции парсинга.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	StringBuilder readCleanText(StringBuilder sb) throws XmlParseException, IoException;

	/**
	 * Читает очищенный текст.
	 *
	 * @return Буфер с текстом.
	 */
	StringBuilder readCleanText();

	/**
	 * Возвращает текст в не обработанном виде.
	 *
	 * @return Буфер с текстом.
	 */
	StringBuilder readRawText();

	/**
	 * Returns the text content of the current event as raw text.
	 *
	 * @param sb Буфер для чтения текста.
	 * @return Raw text.
	 * @throws XmlParseException Будет брошено исключение сообщающее о текущей позиции парсинга.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	StringBuilder readRawText(StringBuilder sb) throws XmlParseException, IoException;

	/**
	 * Checking form of isStartTag(): it is declared to report a mismatch by throwing
	 * XmlParseException rather than by returning false.
	 */
	void checkStartTag() throws XmlParseException;

	/**
	 * Same check as checkStartTag() but also against a required tag name.
	 */
	void checkStartTag(String tagName) throws XmlParseException;

	/**
	 * Declared without checked exceptions, so it can sit directly in a condition without a try
	 * block, unlike checkStartTag.
	 */
	boolean isStartTag();

	/**
	 * Name-qualified form of isStartTag(); the result answers both whether the event is a start
	 * tag and whether the name matches.
	 */
	boolean isStartTag(String tagName);

	/**
	 * Adds the depth the tag must be at; unlike the other isStartTag overloads it is declared to
	 * throw XmlParseException.
	 */
	boolean isStartTag(
			String tagName,
			int depth) throws XmlParseException;

	/**
	 * End-of-tag counterpart of isStartTag(String), also declared without checked exceptions.
	 */
	boolean isEndTag(String tagName);

	/**
	 * Tests an attribute name together with an expected value in one call and declares no checked
	 * exception, whereas getAttr may throw XmlParseException.
	 */
	boolean hasAttr(String attrName, String attrValue);

	/** -------------------------------------------------------------------------------------------------------------
	 * Методы навигации
	 ---------------------------------------------------------------------------------------------------------------*/

	/**
	 * Спускается на один уровень ниже если текущим событием является {@link #START_TAG}.
	 *
	 * @return Возвращает false, если текущим событием является {@link #END_TAG}, иначе true.
	 * @throws XmlParseException Если случится итерационная ошибка.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	boolean stepDown() throws XmlParseException, IoException;

	/**
	 * Переходит по токенам, пока не достигнет указанной глубины.
	 *
	 * @param depth Требуемая глубина, на которой остановится движение.
	 * @return 0, если глубина достигнута, 1, если курсор уже глубже, -1, если она не найдена.
	 * @throws XmlParseException Если случится итерационная ошибка.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	int stepDownTo(int depth) throws XmlParseException, IoException;

	/**
	 * Обходит все одноуровневые теги.
	 *
	 * @return Перечисление одноуровневых тегов.
	 */
	Enumeration<IXmlReader> readSiblings();

	/**
	 * Обходит все одноуровневые теги, вызывая consumer для каждого из них.
	 */
	void readSiblings(Consumer<IXmlReader> consumer) throws XmlParseException, IoException;

	/**
	 * Ищет тег с указанным именем на указанной глубине.
	 *
	 * @param tagName Имя искомого тега.
	 * @param depth   Глубина искомого тега.
	 * @return Вернет true, если тег найден, иначе false.
	 * @throws XmlParseException Если случится ошибка разбора.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	boolean findTag(
			String tagName,
			int depth) throws XmlParseException, IoException;

	/**
	 * Ищет тег с указанным именем на указанной глубине и с указанным атрибутом.
	 *
	 * @param tagName   Имя искомого тега.
	 * @param depth     Глубина искомого тега.
	 * @param attrName  Искомое имя атрибута.
	 * @param attrValue Искомое значение атрибута.
	 * @return Вернет true, если тег найден, иначе false.
	 * @throws XmlParseException Если случится ошибка разбора.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	boolean findTag(
			String tagName,
			int depth,
			String attrName,
			String attrValue) throws XmlParseException, IoException;

	/**
	 * Пропускает текущий элемент.
	 *
	 * @return Вернет true в случае успешного пропуска, иначе false.
	 * @throws XmlParseException Будет брошено исключение сообщающее о текущей позиции парсинга.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	boolean skipTag() throws XmlParseException, IoException;

	/** -------------------------------------------------------------------------------------------------------------
	 * Методы разбора AST-дерева.
	 ---------------------------------------------------------------------------------------------------------------*/

	IXmlText readTextBlock() throws XmlParseException, IoException;

	/**
	 * Returns the same IXmlText type as readTextBlock; XmlComment.isComment can then tell whether
	 * the result consists only of comments, with or without surrounding whitespace.
	 */
	IXmlText readTextBlockWithComments() throws XmlParseException, IoException;

	/**
	 * The result is keyed by IAttrId, the same map shape that the ComplexTag constructor and
	 * ComplexTag.of(String, Map, List) accept, so it can be passed on unchanged when building a
	 * tag.
	 */
	Map<IAttrId, IXmlAttr> readAttrs();

	/**
	 * Разбирает текст как логическое значение.
	 *
	 * @param text         Текст для парсинга.
	 * @param defaultValue Значение по умолчанию.
	 * @return Результат.
	 */
	boolean tryParseBoolean(String text, boolean defaultValue);

	/**
	 * Читает атрибуты текущего тега, передавая пары имя-значение в kvReader.
	 */
	void readAttrs(Act2<String, String> kvReader) throws XmlParseException;

	/** -------------------------------------------------------------------------------------------------------------
	 * Чтение тегов целиком.
	 ---------------------------------------------------------------------------------------------------------------*/

	/**
	 * Читает текущий тег, включая текст, комментарии, дочерние теги.
	 *
	 * @return Прочитанный тег.
	 */
	IXmlTag readTag() throws XmlParseException, IoException;

	/**
	 * Читает текущий тег как RAW XML вида: {@code <tag><child>text</child></tag>}.
	 *
	 * @return Прочитанная RAW XML структура.
	 */
	IRawXml readTagAsRawXml() throws XmlParseException, IoException;

	/**
	 * Читает содержимое текущего тега как RAW XML вида: {@code text<child/>}.
	 *
	 * @return Прочитанная RAW XML структура.
	 */
	IRawXml readContentAsRawXml() throws XmlParseException, IoException;

	/**
	 * Записывает в указанный writer текущий тег.
	 *
	 * @param to Writer.
	 */
	void readTagTo(IXmlWriter to) throws XmlParseException, IoException;

	/**
	 * Записывает в указанный writer все содержимое текущего тега.
	 *
	 * @param to Writer.
	 */
	void readContentTo(IXmlWriter to) throws XmlParseException, IoException;

	/** -------------------------------------------------------------------------------------------------------------
	 * Методы для работы с атрибутами и значениями тега.
	 ---------------------------------------------------------------------------------------------------------------*/

	/**
	 * Возвращает значение атрибута.
	 *
	 * @param ns       Пространство имен атрибута. Может быть null.
	 * @param attrName Искомый атрибут.
	 * @return Значение атрибута.
	 */
	String getAttr(
			String ns,
			String attrName) throws XmlParseException;

	/**
	 * Tries to extract an attribute.
	 *
	 * @return Значение атрибута.
	 */
	@ReturnNull
	String tryGetAttr(String attrName);

	/**
	 * Tries to extract an attribute with default value.
	 *
	 * @return Значение атрибута.
	 */
	@ReturnNull
	String tryGetAttr(
			String attrName,
			String defaultValue);

	/**
	 * Возвращает значение атрибута.
	 *
	 * @param attrName Искомый атрибут.
	 * @return Значение атрибута.
	 */
	String getAttr(String attrName) throws XmlParseException;

	/**
	 * The boxed Boolean return type leaves room for null, unlike the primitive overload below,
	 * which takes a fallback value.
	 */
	Boolean getBooleanAttr(String attrName);

	/**
	 * Returns a primitive boolean, using the caller's default as the fallback; the same shape as
	 * tryParseBoolean.
	 */
	boolean getBooleanAttr(
			String attrName,
			boolean defaultValue);

	/**
	 * Integer conversion of an attribute value, declared to throw XmlParseException.
	 */
	int getIntAttr(String attrName) throws XmlParseException;

	/**
	 * long counterpart of getIntAttr, for values outside the int range.
	 */
	long getLongAttr(String attrName) throws XmlParseException;

	/**
	 * Возвращает целочисленное значение тега, например {@code <depth>4</depth>}.
	 *
	 * @return Целочисленное значение.
	 */
	int readIntValue() throws XmlParseException;

	/**
	 * long counterpart of readIntValue, for tag values outside the int range.
	 */
	long readLongValue() throws XmlParseException;

	/**
	 * Gets the type of the current event.
	 *
	 * @return The type of the current event as an int constant.
	 */
	int getEventType() throws XmlParseException;

	/**
	 * Текущий уровень вложенности тега.
	 *
	 * @return Текущий уровень вложенности тега.
	 */
	int getDepth();

	/**
	 * Returns the next token.
	 *
	 * @return Текущий токен.
	 */
	int nextAnyToken() throws XmlParseException, IoException;

	/**
	 * Returns the next significant parsing event.
	 *
	 * @return Событие parse-итерации.
	 * @throws XmlParseException Будет брошено исключение сообщающее о текущей позиции парсинга.
	 * @throws IoException       Если случится ошибка ввода-вывода.
	 */
	int nextSignificantToken() throws XmlParseException, IoException;

	/** -------------------------------------------------------------------------------------------------------------
	 * Standard methods.
	 ---------------------------------------------------------------------------------------------------------------*/

	String getText();
}
