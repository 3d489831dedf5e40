/*
 * Converts an ERColumn to and from a Column element: attributes for the scalar settings, one
 * UserType child per database code and an optional Comment child. createElement and readERElement
 * mirror each other, so a column written by one reads back through the other with the same values,
 * as long as DBTypeUtil knows its type id. readERElement also attaches the new column to the
 * entity, so callers must not add it again.
 */
package org.orm.ermodel.handler;

import java.util.Iterator;

import org.dom4j.Element;
import org.orm.ermodel.ERColumn;
import org.orm.ermodel.EREntity;
import org.orm.ormtypemapper.DBType;
import org.orm.ormtypemapper.DBTypeUtil;

/**
 * Creates the XML element for an ERColumn and reads an ERColumn back from XML.
 * Attributes whose value is null are not written, so they read back as null.
 */
public class ERColumnHandler {

    /**
     * create a Column element under the entity element
     */
    public Element createElement(Element entityElement, ERColumn column) {
        Element element = entityElement.addElement("Column").addAttribute("name", column.getName());
        // A type id that DBTypeUtil does not know writes no type attribute, and the column then
        // reads back with its type left unset.
        DBType dbType = DBTypeUtil.getDBTypeByID(column.getType());
        if (dbType != null) element.addAttribute("type", dbType.getName());
        // Length, scale and the five flags are always written, as decimal text and as "true" or
        // "false".
        element.addAttribute("length", String.valueOf(column.getLength()));
        element.addAttribute("scale", String.valueOf(column.getScale()));
        element.addAttribute("primaryKey", String.valueOf(column.isPrimaryKey()));
        element.addAttribute("foreignKey", String.valueOf(column.isForeignKey()));
        element.addAttribute("nullable", String.valueOf(column.isNullable()));
        element.addAttribute("unique", String.valueOf(column.isUnique()));
        element.addAttribute("index", String.valueOf(column.isIndex()));
        // dom4j adds no attribute for a null value
        element.addAttribute("checkConstraint", column.getCheckConstraint());
        element.addAttribute("defaultValue", column.getDefaultValue());
        element.addAttribute("idGenerator", column.getIdGenerator());
        element.addAttribute("idGeneratorKey", column.getIdGeneratorKey());
        element.addAttribute("referencedColumn", column.getReferencedColumn());
        for (Iterator it = column.userTypeCodesIterator(); it.hasNext();) {
            Integer dbCode = (Integer) it.next();
            // dbCode holds the map key in decimal, which readERElement reads back with
            // Integer.parseInt.
            element.addElement("UserType").addAttribute("dbCode", dbCode.toString()).addAttribute("type", column.getUserType(dbCode.intValue()));
        }
        if (column.getComment() != null) ERElementHandlerUtil.addTextElement(element, "Comment", column.getComment());
        return element;
    }

    /**
     * read a column from a Column element and add it to the entity
     */
    public ERColumn readERElement(EREntity entity, Element element) {
        ERColumn column = new ERColumn();
        column.setName(element.attributeValue("name"));
        String typeName = element.attributeValue("type");
        if (typeName != null) {
            DBType dbType = DBTypeUtil.getDBTypeByName(typeName);
            // An unknown type name fails the whole read instead of leaving the type unset, so a
            // misspelled type name in the XML stops loading.
            if (dbType == null) throw new IllegalArgumentException("Unknown type \"" + typeName + "\" of column " + column.getName());
            column.setType(dbType.getId());
        }
        String value = element.attributeValue("length");
        // A missing length or scale leaves the column's default; a non-numeric value throws
        // NumberFormatException.
        if (value != null) column.setLength(Integer.parseInt(value));
        value = element.attributeValue("scale");
        if (value != null) column.setScale(Integer.parseInt(value));
        // Boolean.valueOf gives false for a missing attribute and for any text other than "true",
        // ignoring case.
        column.setPrimaryKey(Boolean.valueOf(element.attributeValue("primaryKey")).booleanValue());
        column.setForeignKey(Boolean.valueOf(element.attributeValue("foreignKey")).booleanValue());
        column.setNullable(Boolean.valueOf(element.attributeValue("nullable")).booleanValue());
        column.setUnique(Boolean.valueOf(element.attributeValue("unique")).booleanValue());
        column.setIndex(Boolean.valueOf(element.attributeValue("index")).booleanValue());
        column.setCheckConstraint(element.attributeValue("checkConstraint"));
        column.setDefaultValue(element.attributeValue("defaultValue"));
        column.setIdGenerator(element.attributeValue("idGenerator"));
        column.setIdGeneratorKey(element.attributeValue("idGeneratorKey"));
        column.setReferencedColumn(element.attributeValue("referencedColumn"));
        for (Iterator it = element.elementIterator("UserType"); it.hasNext();) {
            Element userType = (Element) it.next();
            column.setUserType(Integer.parseInt(userType.attributeValue("dbCode")), userType.attributeValue("type"));
        }
        Element comment = element.element("Comment");
        // Without a Comment child the comment stays unset rather than becoming an empty string.
        if (comment != null) column.setComment(ERElementHandlerUtil.getText(comment));
        entity.addColumn(column);
        return column;
    }
}
