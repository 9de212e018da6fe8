package com.e1c.xml;

/**
 * Объект, способный записать свои данные в XML. Такие объекты могут быть записаны с помощью
 * {@link IXmlWriter#writeParts}.
 */
public interface IXmlDataWriter {

	/**
	 * Запись в XML.
	 *
	 * @param to Писатель XML.
	 */
	void writeData(IXmlWriter to);
}
