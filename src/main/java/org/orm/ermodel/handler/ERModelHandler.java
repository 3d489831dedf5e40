/*
 * Loads an ER model XML document from the classpath and turns each child of its root into a model
 * element. load finds and parses the resource and always closes the stream. readModel reads the
 * root's model-wide settings, then walks the children in document order. It builds foreign keys,
 * views, sequences, procedures and triggers itself and passes Entity elements to EREntityHandler.
 * Each built element is added to the model at once, so the model's element order is the document
 * order.
 */
package org.orm.ermodel.handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.orm.ermodel.ERForeignKey;
import org.orm.ermodel.ERModel;
import org.orm.ermodel.ERProcedure;
import org.orm.ermodel.ERSequence;
import org.orm.ermodel.ERTrigger;
import org.orm.ermodel.ERView;

/**
 * Reads an ER model (*.erd.xml) from the classpath
 */
public class ERModelHandler {

    /**
     * Loads the model from a classpath resource, e.g. "/ormmapping/Shop.erd.xml"
     */
    public ERModel load(String resourcePath) {
        // Class.getResourceAsStream treats a path without a leading slash as relative to this
        // class's package.
        InputStream in = ERModelHandler.class.getResourceAsStream(resourcePath);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The context class loader is tried second; its resource names never start with a slash,
        // so "/ormmapping/Shop.erd.xml" becomes "ormmapping/Shop.erd.xml".
        if (in == null && loader != null) {
            in = loader.getResourceAsStream(resourcePath.startsWith("/") ? resourcePath.substring(1) : resourcePath);
        }
        // This check comes before the try, so the finally block never closes a null stream.
        if (in == null) throw new IllegalArgumentException("ER model resource not found: " + resourcePath);
        try {
            Document document = new SAXReader().read(in);
            return readModel(document.getRootElement());
        } catch (DocumentException e) {
            // A parse failure is rethrown unchecked with the resource path, keeping the
            // DocumentException as its cause.
            throw new IllegalArgumentException("Cannot read ER model " + resourcePath + ": " + e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private ERModel readModel(Element root) {
        ERModel model = new ERModel();
        String quote = root.attributeValue("quoteSQLIdentifier");
        // An absent attribute leaves the model's default of 0; a non-integer value throws
        // NumberFormatException.
        if (quote != null) model.setQuoteSQLIdentifier(Integer.parseInt(quote));
        model.setTableCharset(root.attributeValue("tableCharset"));

        // Children with any other tag are skipped without error.
        for (Iterator it = root.elementIterator(); it.hasNext();) {
            Element element = (Element) it.next();
            String tag = element.getName();
            if ("Entity".equals(tag)) {
                // A new handler reads each Entity element, and the entity it returns is added like
                // the other elements.
                model.addElement(new EREntityHandler().readERElement(model, element));
            } else if ("ForeignKey".equals(tag)) {
                ERForeignKey fk = new ERForeignKey(model);
                fk.setName(element.attributeValue("name"));
                fk.setReferenceTable(element.attributeValue("table"));
                fk.setReferenceSchema(element.attributeValue("schema"));
                fk.setPkTable(element.attributeValue("pkTable"));
                fk.setPkSchema(element.attributeValue("pkSchema"));
                List columns = new ArrayList();
                List pkColumns = new ArrayList();
                // Each Column child supplies one entry to both lists, so columns and pkColumns
                // stay the same length and index i pairs them; a missing pkColumn attribute leaves
                // a null entry.
                for (Iterator columnIter = element.elementIterator("Column"); columnIter.hasNext();) {
                    Element column = (Element) columnIter.next();
                    columns.add(column.attributeValue("name"));
                    pkColumns.add(column.attributeValue("pkColumn"));
                }
                fk.setColumns((String[]) columns.toArray(new String[columns.size()]));
                fk.setPkColumns((String[]) pkColumns.toArray(new String[pkColumns.size()]));
                model.addElement(fk);
            } else if ("View".equals(tag)) {
                ERView view = new ERView(model);
                view.setName(element.attributeValue("name"));
                // The whole text content of the element becomes the statement, with no parsing.
                view.setCreateStmt(ERElementHandlerUtil.getText(element));
                model.addElement(view);
            } else if ("Sequence".equals(tag)) {
                ERSequence seq = new ERSequence();
                seq.setName(element.attributeValue("name"));
                seq.setSchema(element.attributeValue("schema"));
                seq.setStartWith(element.attributeValue("startWith"));
                seq.setIncrementBy(element.attributeValue("incrementBy"));
                seq.setMaxValue(element.attributeValue("maxValue"));
                seq.setMinValue(element.attributeValue("minValue"));
                seq.setCache(element.attributeValue("cache"));
                seq.setAsType(element.attributeValue("asType"));
                // cycle and order are set only when present, so an absent attribute stays null
                // instead of becoming false.
                String value = element.attributeValue("cycle");
                if (value != null) seq.setCycle(Boolean.valueOf(value));
                value = element.attributeValue("order");
                if (value != null) seq.setOrder(Boolean.valueOf(value));
                model.addElement(seq);
            } else if ("Procedure".equals(tag)) {
                ERProcedure procedure = new ERProcedure();
                procedure.setName(element.attributeValue("name"));
                procedure.setSchema(element.attributeValue("schema"));
                procedure.setCreateStmt(ERElementHandlerUtil.getText(element));
                model.addElement(procedure);
            } else if ("Trigger".equals(tag)) {
                ERTrigger trigger = new ERTrigger();
                trigger.setName(element.attributeValue("name"));
                trigger.setSchema(element.attributeValue("schema"));
                trigger.setTable(element.attributeValue("table"));
                trigger.setCreateStmt(ERElementHandlerUtil.getText(element));
                model.addElement(trigger);
            }
        }
        return model;
    }
}
