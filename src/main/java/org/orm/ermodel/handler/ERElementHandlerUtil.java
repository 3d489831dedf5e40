/*
 * Two static helpers for elements whose content is text; they handle column comments and the
 * create statements of views, procedures and triggers.
 */
package org.orm.ermodel.handler;

import org.dom4j.Element;

/**
 * Helpers for elements that hold text
 */
public class ERElementHandlerUtil {
    private ERElementHandlerUtil() {
    }

    /**
     * Adds a child element named name holding text
     */
    public static Element addTextElement(Element parent, String name, String text) {
        Element element = parent.addElement(name);
        if (text != null) element.addText(text);
        return element;
    }

    /**
     * Reads the text of an element
     */
    public static String getText(Element element) {
        // Returns dom4j's untrimmed text, so whitespace around a statement is kept.
        return element.getText();
    }
}
