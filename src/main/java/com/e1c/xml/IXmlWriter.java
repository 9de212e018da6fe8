/*
 * Declares the writer side of this library: tags, attributes, escaped or raw text, CDATA,
 * comments, whole structures (simple tags, tag trees, raw XML, arrays) and the start and end of a
 * document. All writes append to one current output state, so their order matters:
 * ComplexTag.writeData calls startTag, then writeAttr for each attribute, then writeParts for the
 * children, then endTag. Through writeParts, parts that implement IXmlDataWriter are asked to
 * write themselves.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.base.xml.IXmlBaseWriter;
import com.e1c.meta.Nullable;

import java.util.Enumeration;

/**
 * Расширеный xml писатель, добавляющий методы xml представления некоторых часто используемых структур.
 */
public interface IXmlWriter extends IXmlBaseWriter {

	/**
	 * ComplexTag and SimpleTag pass getTagName() both here and to the matching endTag call.
	 */
	void startTag(String tagName);

	/**
	 * Takes the same name that was given to the matching startTag call.
	 */
	void endTag(String tagName);

	/**
	 * Отображает данный объект в виде cdata блока.
	 *
	 * @param object Отображаемый объект.
	 */
	void writeCdata(@Nullable Object object);

	/**
	 * @see IXmlWriter#writeCdata(Object)
	 */
	void writeCdata(@Nullable String string);

	/**
	 * Отображает данный объект в виде комментария.
	 *
	 * @param object Отображаемый объект.
	 */
	void writeComment(@Nullable Object object);

	/**
	 * @see IXmlWriter#writeComment(Object)
	 */
	void writeComment(@Nullable String string);

	/**
	 * Отображает данный объект как "escaped" текст.
	 *
	 * @param text Отображаемый текст.
	 */
	void writeContent(IXmlText text);

	/**
	 * Отображает данный объект как "escaped" текст.
	 *
	 * @param object Отображаемый объект.
	 */
	void writeContent(@Nullable Object object);

	/**
	 * Записывает части XML в текущее состояние.
	 *
	 * @param parts Список частей, которые необходимо записать.
	 * @see IXmlDataWriter#writeData(IXmlWriter)
	 */
	void writeParts(IReadList<IXmlPart> parts);

	/**
	 * Записывает простой тег с указанным значением.
	 *
	 * @param tagName Имя тега.
	 * @param value   Значение тега.
	 */
	void writeSimpleTag(String tagName, Object value);

	/**
	 * Object form of writeSimpleTag(String, Object); it accepts any ISimpleTag, the interface
	 * SimpleTag implements.
	 */
	void writeSimpleTag(ISimpleTag object);

	/**
	 * Записывает тег со значением в виде cdata.
	 *
	 * @param tagName Имя тега.
	 * @param text    Значение тега.
	 */
	void writeCdataTag(String tagName, String text);

	/**
	 * Записывание атрибута.
	 *
	 * @param attr Атрибут.
	 */
	void writeAttr(IXmlAttr attr);

	/**
	 * Записывание атрибута с экранированным значением.
	 *
	 * @param attrName  Имя атрибута.
	 * @param attrValue Значение атрибута. Может быть null.
	 */
	void writeAttr(
			String attrName,
			@Nullable Object attrValue);

	/**
	 * Записывает массив в виде {@code <tagName><itemTagName>item</itemTagName></tagName>}.
	 *
	 * @param tagName     Имя тега.
	 * @param itemTagName Имя тега для добавляемого элемента.
	 * @param enumerator  Перечисление элементов.
	 */
	void writeArray(
			String tagName,
			String itemTagName,
			Enumeration<String> enumerator);

	/**
	 * Takes an IXmlTag, the type IXmlReader.readTag returns, so a tag that has been read can be
	 * written back out.
	 */
	void writeTag(IXmlTag tag);

	/**
	 * Accepts any IRawXml, such as RawXml or an XmlOutputBuffer; IXmlReader.readTagAsRawXml and
	 * readContentAsRawXml both return this type.
	 */
	void writeRawXml(IRawXml rawXml);

	/**
	 * Записывает raw text в текущее состояние. State-метод.
	 *
	 * @param rawText Необходимый к записи текст.
	 */
	void writeText(String rawText);

	/**
	 * Записывает raw text в текущее состояние. State-метод.
	 *
	 * @param rawText Необходимый к записи текст.
	 * @param start   Начало записываемой части.
	 * @param end     Конец записываемой части, не включая.
	 */
	void writeText(
			String rawText,
			int start,
			int end);

	/**
	 * Записывает текст, экранируя спецсимволы XML.
	 *
	 * @param text  текст для записи
	 * @param start начало записываемой части
	 * @param end   конец записываемой части, не включая
	 */
	void writeEncodedText(
			String text,
			int start,
			int end);

	/**
	 * Записывает символ, экранируя его при необходимости.
	 *
	 * @param rawChar Необходимый к записи символ.
	 */
	void writeEncodedChar(char rawChar);

	/**
	 * Записывает текст со строгим контролем недопустимых xml-символов.
	 *
	 * @param text Текст для записи.
	 */
	void writeTextStrictly(String text);

	/**
	 * Записывает начало xml документа.
	 *
	 * @param encoding Кодировка.
	 */
	void startDocument(String encoding);

	/**
	 * Записывает конец xml документа.
	 *
	 * @see #startDocument(String)
	 */
	void endDocument();

	/**
	 * Текущий уровень вложенности тега.
	 *
	 * @return Текущий уровень вложенности тега.
	 */
	int depth();

	void writeNewLine(int depth);
}
