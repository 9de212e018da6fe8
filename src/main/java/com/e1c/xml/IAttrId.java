package com.e1c.xml;

/**
 * Identifier of an attribute; its toString is the attribute name.
 */
public interface IAttrId {
}
