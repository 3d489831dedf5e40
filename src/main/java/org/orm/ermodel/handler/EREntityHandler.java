/*
 * Converts an ER-model entity to a dom4j "Entity" element and back again. createElement writes
 * plain attributes and then child elements: columns (through the shared column handler), unique
 * keys, indices, an optional full-text index, check constraints, constraint comments, the comment
 * and extra DDL. readERElement reads the same attribute and child names into a new EREntity, so
 * any name changed in one method must be changed in the other. Optional values are written only
 * when non-empty, and the reader leaves the matching entity property untouched when an attribute
 * is absent.
 */
package org.orm.ermodel.handler;

import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Element;
import org.orm.ermodel.ERColumn;
import org.orm.ermodel.ERElement;
import org.orm.ermodel.EREntity;
import org.orm.ermodel.ERFullTextIndex;
import org.orm.ermodel.ERFullTextIndexColumn;
import org.orm.ermodel.ERIndex;
import org.orm.ermodel.ERIndexColumn;
import org.orm.ermodel.ERModel;

/**
 * Creates the XML element for an EREntity and reads an EREntity back from XML
 */
public class EREntityHandler {
    /**
     * One column handler serves both directions: createElement uses it to write Column children
     * and readERElement uses it to read them.
     */
    ERColumnHandler _columnHandler = new ERColumnHandler();

    /**
     * create XML Element from the entity
     */
    public Element createElement(Branch parent, EREntity entity) {
        // The new element is appended to the given parent. Schema is written only when non-empty,
        // so a null or "" schema reads back as never set.
        Element elementEntity = parent.addElement("Entity").addAttribute("name", entity.getName());

        if (entity.getSchema() != null && entity.getSchema().length() > 0) elementEntity.addAttribute("schema", entity.getSchema());

        // Add columns
        for (Iterator it = entity.elementIterator(); it.hasNext();) {
            ERElement element = (ERElement) it.next();
            // Only ERColumn members of the entity become Column children; any other ERElement kind
            // returned by the iterator is skipped.
            if (element instanceof ERColumn) _columnHandler.createElement(elementEntity, (ERColumn) element);
        }
        elementEntity.addAttribute("Tablespace", entity.getTablespace());
        elementEntity.addAttribute("Unlogged", String.valueOf(entity.isUnlogged()));
        elementEntity.addAttribute("PKConstraintName", entity.getPkConstraintName());
        elementEntity.addAttribute("PKTablespace", entity.getPkTablespace());
        elementEntity.addAttribute("PKDdlClauses", entity.getPkDdlClauses());
        // PKClustered is written as decimal text and parsed back with Integer.parseInt, so a
        // stored non-numeric value would make readERElement throw NumberFormatException.
        elementEntity.addAttribute("PKClustered", String.valueOf(entity.getPkClustered()));
        
        elementEntity.addAttribute("Temporal", String.valueOf(entity.isTemporal()));
        elementEntity.addAttribute("TemporalStartTimeColumn", entity.getTemporalStartTimeColumn());
        elementEntity.addAttribute("TemporalEndTimeColumn", entity.getTemporalEndTimeColumn());
        elementEntity.addAttribute("TemporalHistoryTable", entity.getTemporalHistoryTable());

        // Add Unique keys
        Element elementUK;
        // Each unique-key name gets one UniqueKey element with one Column child per column, in the
        // iterator's order; the reader rebuilds the key by calling addUniqueKey once per Column
        // child.
        for (Iterator it = entity.uniqueKeysIterator(); it.hasNext();) {
            String keyName = (String) it.next();
            // Create Unique key element
            elementUK = elementEntity.addElement("UniqueKey").addAttribute("name", keyName);
            for (Iterator columnIter = entity.uniqueKeyColumnsIterator(keyName); columnIter.hasNext();) {
                String columnName = (String) columnIter.next();
                // Create Unique key column element
                elementUK.addElement("Column").addAttribute("name", columnName);
            }
        }

        // Add Indices
        Element elementIndex;
        Element elementIndexColumn;
        for (Iterator indexIter = entity.indicesIterator(); indexIter.hasNext();) {
            ERIndex idx = (ERIndex) indexIter.next();
            // The three flags are written as "true"/"false" and read back with Boolean.valueOf,
            // which yields false for a missing attribute or any text other than "true" in any
            // letter case.
            elementIndex = elementEntity.addElement("Index").addAttribute("name", idx.getName())
                    .addAttribute("unique", String.valueOf(idx.isUnique())).addAttribute("fulltext", String.valueOf(idx.isFullText()))
                    .addAttribute("bitmap", String.valueOf(idx.isBitmap()))
                    .addAttribute("tablespace", idx.getTablespace()).addAttribute("ddlClauses", idx.getDdlClauses());
            // Function is omitted when null or empty, matching the reader, which sets it only when
            // the attribute exists.
            if (idx.getFunction() != null && idx.getFunction().length() > 0) elementIndex.addAttribute("function", idx.getFunction());
            elementIndex.addAttribute("clustered", String.valueOf(idx.getClustered()));
            elementIndex.addAttribute("criteria", idx.getCriteria());
            for (Iterator indexColumnsIter = idx.columnIterator(); indexColumnsIter.hasNext();) {
                ERIndexColumn idxColumn = (ERIndexColumn) indexColumnsIter.next();
                // One Column child per index column, in iteration order; the ascending attribute
                // below encodes the column's order.
                elementIndexColumn = elementIndex.addElement("Column").addAttribute("name", idxColumn.getColumnName());
                // order 1 is ascending, 2 is descending, anything else writes no attribute
                if (idxColumn.getOrder() == 1)
                    elementIndexColumn.addAttribute("ascending", "true");
                else if (idxColumn.getOrder() == 2) elementIndexColumn.addAttribute("ascending", "false");
            }

            String comment = idx.getComment();
            if (comment != null && comment.length() > 0) {
                // The index comment becomes a nested Comment text element rather than an
                // attribute, and is skipped when empty.
                ERElementHandlerUtil.addTextElement(elementIndex, "Comment", comment);
            }
        }

        // Add FullTextIndex
        ERFullTextIndex fullTextIndex = entity.getFullTextIndex();
        if (fullTextIndex != null) {
            // An entity carries at most one full-text index. keyIndex is always written, while the
            // five optional settings that follow appear only when non-empty.
            Element elementFullTextIndex = elementEntity.addElement("FullTextIndex").addAttribute("keyIndex", fullTextIndex.getKeyIndex());

            String catalogName = fullTextIndex.getFulltextCatalogName();
            if (catalogName != null && catalogName.length() > 0) {
                elementFullTextIndex.addAttribute("catalogName", catalogName);
            }

            String filegroup = fullTextIndex.getFilegroup();
            if (filegroup != null && filegroup.length() > 0) {
                elementFullTextIndex.addAttribute("filegroup", filegroup);
            }

            String changeTracking = fullTextIndex.getChangeTracking();
            if (changeTracking != null && changeTracking.length() > 0) {
                elementFullTextIndex.addAttribute("changeTracking", changeTracking);
            }

            String stoplist = fullTextIndex.getStoplist();
            if (stoplist != null && stoplist.length() > 0) {
                elementFullTextIndex.addAttribute("stoplist", stoplist);
            }

            String searchPropertyList = fullTextIndex.getSearchPropertyList();
            if (searchPropertyList != null && searchPropertyList.length() > 0) {
                elementFullTextIndex.addAttribute("searchPropertyList", searchPropertyList);
            }

            for (Iterator columnIter = fullTextIndex.columnIterator(); columnIter.hasNext();) {
                ERFullTextIndexColumn idxColumn = (ERFullTextIndexColumn) columnIter.next();
                // Each full-text column keeps its name, plus an option attribute only when that
                // option is non-empty.
                Element column = elementFullTextIndex.addElement("Column").addAttribute("name", idxColumn.getColumnName());
                String option = idxColumn.getOption();
                if (option != null && option.length() > 0) {
                    column.addAttribute("option", option);
                }
            }
        }

        // Add Check Constraint
        for (Iterator it = entity.checkConstraintKeysIterator(); it.hasNext();) {
            String constraintName = (String) it.next();
            Element elementCheckConstraint = elementEntity.addElement("CheckConstraint").addAttribute("name", constraintName);
            // The single value stored under the constraint name is written as the name attribute
            // of one Column child; readERElement passes that attribute back to addCheckConstraint,
            // so the value round-trips through this attribute.
            elementCheckConstraint.addElement("Column").addAttribute("name", entity.getCheckConstraints(constraintName));
        }

        // Add Constraint Comment
        for (Iterator it = entity.constraintCommentKeysIterator(); it.hasNext();) {
            String constraintName = (String) it.next();
            // addTextElement returns the element it created, which lets the constraint name be
            // attached to the same ConstraintComment element.
            ERElementHandlerUtil.addTextElement(elementEntity, "ConstraintComment", entity.getConstraintComments(constraintName)).addAttribute("name", constraintName);
        }

        // comment
        String comment = entity.getComment();
        if (comment != null && comment.length() > 0) {
            ERElementHandlerUtil.addTextElement(elementEntity, "Comment", comment);
        }

        // Extra DDL
        String extraDDLClause = entity.getExtraDDLClause();
        if (extraDDLClause != null && extraDDLClause.length() > 0) {
            // Extra DDL is stored as element text, like the comments, and is written only when
            // non-empty.
            ERElementHandlerUtil.addTextElement(elementEntity, "ExtraDDLClause", extraDDLClause);
        }

        return elementEntity;
    }

    /**
     * read entity from XML element
     */
    public EREntity readERElement(ERModel model, Element element) {
        // The element must carry a name attribute, because att.getValue() is called on it without
        // a null check.
        EREntity entity = new EREntity(model);
        Attribute att = element.attribute("name");
        entity.setName(att.getValue());

        // read tablespace
        att = element.attribute("Tablespace");
        if (att != null) {
            entity.setTablespace(att.getValue());
        }

        // read unlogged
        att = element.attribute("Unlogged");
        if (att != null) {
            // Boolean.parseBoolean returns true only for "true" in any letter case; any other text
            // gives false.
            entity.setUnlogged(Boolean.parseBoolean(att.getValue()));
        }

        // read pkConstraintName
        att = element.attribute("PKConstraintName");
        if (att != null) {
            entity.setPkConstraintName(att.getValue());
        }

        // read pkTableSpace
        att = element.attribute("PKTablespace");
        if (att != null) {
            entity.setPkTablespace(att.getValue());
        }

        // read pkDdlClauses
        att = element.attribute("PKDdlClauses");
        if (att != null) {
            entity.setPkDdlClauses(att.getValue());
        }

        // read pkClustered
        att = element.attribute("PKClustered");
        if (att != null) {
            // Throws NumberFormatException if the stored text is not an integer, for example an
            // empty string.
            entity.setPkClustered(Integer.parseInt(att.getValue()));
        }

        // read temporal flag
        att = element.attribute("Temporal");
        if (att != null) {
            // Unlike the index flags, a missing Temporal attribute leaves the entity's temporal
            // flag unchanged instead of setting it false.
            entity.setTemporal(Boolean.valueOf(att.getValue()));
        }

        // read temporal start time column
        att = element.attribute("TemporalStartTimeColumn");
        if (att != null) {
            entity.setTemporalStartTimeColumn(att.getValue());
        }

        // read temporal end time column
        att = element.attribute("TemporalEndTimeColumn");
        if (att != null) {
            entity.setTemporalEndTimeColumn(att.getValue());
        }

        // read temporal history table
        att = element.attribute("TemporalHistoryTable");
        if (att != null) {
            entity.setTemporalHistoryTable(att.getValue());
        }

        // read schema
        att = element.attribute("schema");
        if (att != null) {
            entity.setSchema(att.getValue());
        }

        // read Columns
        for (Iterator columnIter = element.elementIterator("Column"); columnIter.hasNext();) {
            // Each Column child is handed to the column handler together with the new entity;
            // columns are read before keys and indices.
            Element columnElement = (Element) columnIter.next();
            _columnHandler.readERElement(entity, columnElement);
        }

        // read Unique Keys
        String ukName;
        for (Iterator it = element.elementIterator("UniqueKey"); it.hasNext();) {
            Element elementUK = (Element) it.next();
            ukName = elementUK.attributeValue("name");
            for (Iterator columnIter = elementUK.elementIterator("Column"); columnIter.hasNext();) {
                Element columnElement = (Element) columnIter.next();
                // Keys are rebuilt one column at a time. A UniqueKey element without Column
                // children makes no call, so an empty key does not survive the round trip.
                entity.addUniqueKey(ukName, columnElement.attributeValue("name"));
            }
        }

        // read Indices
        String idxName;
        boolean bIsUnique;
        boolean bIsFullText;
        boolean bIsBitmap;
        ERIndexColumn idxColumn;
        ERIndex idx;
        String sOrder;
        for (Iterator indexIter = element.elementIterator("Index"); indexIter.hasNext();) {
            Element elementIndex = (Element) indexIter.next();
            idxName = elementIndex.attributeValue("name");
            // Boolean.valueOf(null) is false, so an Index element without these attributes yields
            // a non-unique, non-full-text, non-bitmap index.
            bIsUnique = Boolean.valueOf(elementIndex.attributeValue("unique")).booleanValue();
            bIsFullText = Boolean.valueOf(elementIndex.attributeValue("fulltext")).booleanValue();
            bIsBitmap = Boolean.valueOf(elementIndex.attributeValue("bitmap")).booleanValue();
            idx = new ERIndex(idxName);
            idx.setUnique(bIsUnique);
            idx.setFullText(bIsFullText);
            idx.setBitmap(bIsBitmap);

            // read tablespace
            Attribute attribute = elementIndex.attribute("tablespace");
            if (attribute != null) {
                idx.setTablespace(attribute.getValue());
            }

            // read ddlClauses
            attribute = elementIndex.attribute("ddlClauses");
            if (attribute != null) {
                idx.setDdlClauses(attribute.getValue());
            }

            // read function
            attribute = elementIndex.attribute("function");
            if (attribute != null) {
                idx.setFunction(attribute.getValue());
            }

            // read clustered
            attribute = elementIndex.attribute("clustered");
            if (attribute != null) {
                // Same integer parsing as PKClustered: non-numeric text throws
                // NumberFormatException.
                idx.setClustered(Integer.parseInt(attribute.getValue()));
            }

            // read criteria
            attribute = elementIndex.attribute("criteria");
            if (attribute != null) {
                idx.setCriteria(attribute.getValue());
            }

            // read index columns
            for (Iterator indexColumnIter = elementIndex.elementIterator("Column"); indexColumnIter.hasNext();) {
                Element indexColumnElement = (Element) indexColumnIter.next();
                // This reverses the writer's encoding. Order 1 was written as "true", order 2 as
                // "false", and any other order wrote nothing. A missing attribute uses the
                // single-argument constructor, "true" gives ascending, and any other value gives
                // descending.
                sOrder = indexColumnElement.attributeValue("ascending");
                if (sOrder == null) {
                    idxColumn = new ERIndexColumn(indexColumnElement.attributeValue("name"));
                } else {
                    idxColumn = new ERIndexColumn(indexColumnElement.attributeValue("name"), "true".equals(sOrder));
                }
                idx.addColumn(idxColumn);
            }

            // comment text
            for (Iterator commentIter = elementIndex.elementIterator("Comment"); commentIter.hasNext();) {
                Element commentElement = (Element) commentIter.next();
                idx.setComment(ERElementHandlerUtil.getText(commentElement));
            }

            // The index is added only after all its columns and its comment have been set.
            entity.addIndex(idx);
        }

        // read FullTextIndex
        Element elementFullTextIndex = element.element("FullTextIndex");
        if (elementFullTextIndex != null) {
            ERFullTextIndex fullTextIdx = new ERFullTextIndex();

            // When keyIndex is missing, attributeValue returns null and null is stored.
            fullTextIdx.setKeyIndex(elementFullTextIndex.attributeValue("keyIndex"));

            // read setFulltextCatalogName
            Attribute attribute = elementFullTextIndex.attribute("catalogName");
            if (attribute != null) {
                fullTextIdx.setFulltextCatalogName(attribute.getValue());
            }

            // read setFilegroup
            attribute = elementFullTextIndex.attribute("filegroup");
            if (attribute != null) {
                fullTextIdx.setFilegroup(attribute.getValue());
            }

            // read setChangeTracking
            attribute = elementFullTextIndex.attribute("changeTracking");
            if (attribute != null) {
                fullTextIdx.setChangeTracking(attribute.getValue());
            }

            // read setStoplist
            attribute = elementFullTextIndex.attribute("stoplist");
            if (attribute != null) {
                fullTextIdx.setStoplist(attribute.getValue());
            }

            // read setSearchPropertyList
            attribute = elementFullTextIndex.attribute("searchPropertyList");
            if (attribute != null) {
                fullTextIdx.setSearchPropertyList(attribute.getValue());
            }

            // read index columns
            for (Iterator indexColumnIter = elementFullTextIndex.elementIterator("Column"); indexColumnIter.hasNext();) {
                Element indexColumnElement = (Element) indexColumnIter.next();
                // Each full-text column is created from its name, and its option is set only when
                // the attribute is present.
                ERFullTextIndexColumn fullTextColumn = new ERFullTextIndexColumn(indexColumnElement.attributeValue("name"));

                attribute = indexColumnElement.attribute("option");
                if (attribute != null) {
                    fullTextColumn.setOption(attribute.getValue());
                }

                fullTextIdx.addColumn(fullTextColumn);
            }

            // The entity's full-text index is set only when a FullTextIndex element exists;
            // otherwise it is left as constructed.
            entity.setFullTextIndex(fullTextIdx);
        }

        // read Check Constraints
        String checkName;
        for (Iterator it = element.elementIterator("CheckConstraint"); it.hasNext();) {
            Element elementCheck = (Element) it.next();
            checkName = elementCheck.attributeValue("name");
            for (Iterator columnIter = elementCheck.elementIterator("Column"); columnIter.hasNext();) {
                Element columnElement = (Element) columnIter.next();
                // Every Column child calls addCheckConstraint with the same constraint name. The
                // writer emits exactly one per constraint, so a normal round trip makes one call.
                entity.addCheckConstraint(checkName, columnElement.attributeValue("name"));
            }
        }

        // read Constraint Comments
        String ccName;
        for (Iterator it = element.elementIterator("ConstraintComment"); it.hasNext();) {
            Element elementCC = (Element) it.next();
            ccName = elementCC.attributeValue("name");
            // The constraint name comes from the attribute and the comment from the element's
            // text; the same name appearing twice is passed to setConstraintComment twice, in
            // document order.
            entity.setConstraintComment(ccName, ERElementHandlerUtil.getText(elementCC));
        }

        // read Entity Comments
        for (Iterator it = element.elementIterator("Comment"); it.hasNext();) {
            Element elementComment = (Element) it.next();
            // As with index comments, each Comment child overwrites the last, so only the final
            // one is kept.
            entity.setComment(ERElementHandlerUtil.getText(elementComment));
        }

        // read Extra DDL
        for (Iterator it = element.elementIterator("ExtraDDLClause"); it.hasNext();) {
            Element elementExtraDDLClause = (Element) it.next();
            entity.setExtraDDLClause(ERElementHandlerUtil.getText(elementExtraDDLClause));
        }

        // The returned entity belongs to the given model through its constructor; readERElement
        // itself does not add the entity to the model's contents.
        return entity;
    }

}
