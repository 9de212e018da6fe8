/*
 * Parses a fixed order document through a pull-parser-backed XmlReader and prints the order's
 * attributes. It then walks the order's children and copies each into a summary element of a UTF-8
 * document built in memory, which is printed at the end. Item tags become line elements made from
 * their attributes and clean text. Every other child is read whole as a tag model and written back
 * unchanged.
 */
package com.e1c.xml;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The library's example: reads a small order with XmlReader and writes a summary with XmlWriter.
 * Run it with {@code mvn -q -B compile exec:java}.
 */
public class XmlExample {

	static final String ORDER = "<order id='17' paid='true'>"
			+ "<customer vip='yes'>Ann  Lee</customer>"
			+ "<item sku='A1' qty='2'>Pen</item>"
			+ "<item sku='B2' qty='1'>Paper <b>A4</b></item>"
			+ "<note>Deliver &amp; call</note>"
			+ "</order>";

	public static void main(String[] args) {
		IXmlReader reader = new XmlReader(XmlTools.createPullParser(ORDER));
		// Depth 1 is the root, so the cursor stops on the order start tag. The attribute reads
		// here and in writeAttr need the cursor on that tag.
		reader.stepToStartTag(1);
		System.out.println("order " + reader.getAttr("id") + ", paid: " + reader.getBooleanAttr("paid", false));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IXmlWriter writer = XmlTools.startDocument(out, "UTF-8");
		writer.startTag("summary");
		writer.writeAttr("order", reader.getIntAttr("id"));

		// This moves to the first child. readSiblings then visits each child tag in turn and skips
		// text between them, so the order id must be read before this step.
		reader.stepDown();
		reader.readSiblings(sibling -> {
			if (sibling.isStartTag("item")) {
				String sku = sibling.getAttr("sku");
				int qty = sibling.getIntAttr("qty");
				String name = sibling.readCleanText().toString();
				System.out.println("item " + sku + " x" + qty + ": " + name);
				writer.writeSimpleTag("line", qty + " x " + name);
			} else {
				IXmlTag tag = sibling.readTag();
				System.out.println(tag.getTagName() + " read as " + tag.getClass().getSimpleName());
				writer.writeTag(tag);
			}
		});

		writer.endTag("summary");
		writer.endDocument();
		System.out.println(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}
}
