/*
 * Tests two kinds of reading. ERModelHandler loads Shop.erd.xml from the classpath into an
 * ERModel, checked element by element. EREntityHandler writes an entity to XML and reads it back,
 * checked with the reflective dump. loadsShopModel walks the model's elements in their stored
 * order and picks them by position, so reordering the file breaks its indexes. entityRoundTrip
 * sets nearly every entity, column, key, index and full-text property, so any field the handler
 * fails to write or read shows up as a difference between the two dumps.
 */
package org.orm.ermodel.handler;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;
import org.orm.ermodel.*;
import org.orm.ormtypemapper.DBTypeUtil;

class ERModelHandlerTest {
    @Test
    void loadsShopModel() {
        ERModel model = new ERModelHandler().load("/ormmapping/Shop.erd.xml");
        assertEquals(0, model.getQuoteSQLIdentifier());
        List<ERElement> all = new ArrayList<>();
        // The iterator is raw, so each element is cast.
        for (Iterator it = model.elementIterator(); it.hasNext();)
            all.add((ERElement) it.next());
        // Elements come out grouped by kind: entities, then foreign keys, view, sequence,
        // procedure and trigger. The later positional casts depend on this order.
        assertEquals(List.of("EREntity:Customer", "EREntity:CustomerOrder", "EREntity:Tag", "EREntity:CustomerTag", "ERForeignKey:FK_CustomerOrder_Customer",
                "ERForeignKey:FK_CustomerTag_Customer", "ERForeignKey:FK_CustomerTag_Tag", "ERView:CustomerOrderTotal", "ERSequence:ShopSeq",
                "ERProcedure:ShopNoop", "ERTrigger:ShopOrderTrigger"), all.stream().map(e -> e.getClass().getSimpleName() + ":" + e.getName()).toList());

        EREntity customer = (EREntity) all.get(0);
        assertEquals("Shop customers", customer.getComment());
        // The test relies on this lookup finding Customer's rating column from a name spelled in a
        // different letter case.
        ERColumn rating = model.getColumnByFullName("customer.RATING");
        // Joined as type:nullable:default:check, so one assertion covers all four read values.
        assertEquals(DBTypeUtil.TYPE_INTEGER + ":false:0:Rating >= 0", rating.getType() + ":" + rating.isNullable() + ":" + rating.getDefaultValue() + ":" + rating.getCheckConstraint());
        ERColumn id = customer.getColumnByName("ID");
        assertTrue(id.isPrimaryKey() && "native".equals(id.getIdGenerator()) && customer.getColumnByName("Name").isIndex() && customer.getColumnByName("Email").isUnique());
        ERColumn amount = model.getColumnByFullName("CustomerOrder.Amount");
        assertEquals(DBTypeUtil.TYPE_DECIMAL + ":10:2", amount.getType() + ":" + amount.getLength() + ":" + amount.getScale());
        ERColumn customerId = model.getColumnByFullName("CustomerOrder.CustomerID");
        // The referenced column is kept as Table.Column text.
        assertTrue(customerId.isForeignKey() && "Customer.ID".equals(customerId.getReferencedColumn()));
        assertEquals("order state", model.getColumnByFullName("CustomerOrder.Status").getComment());

        EREntity order = (EREntity) all.get(1);
        // First unique key name, then the first column listed under that key.
        assertEquals("UK_CustomerOrder_OrderNo:OrderNo", order.uniqueKeysIterator().next() + ":" + order.uniqueKeyColumnsIterator("UK_CustomerOrder_OrderNo").next());
        ERIndex index = (ERIndex) order.indicesIterator().next();
        ERIndexColumn indexColumn = (ERIndexColumn) index.columnIterator().next();
        assertEquals("IX_CustomerOrder_OrderedAt:OrderedAt:2", index.getName() + ":" + indexColumn.getColumnName() + ":" + indexColumn.getOrder());
        assertEquals("Amount >= 0", order.getCheckConstraints("CK_CustomerOrder_Amount"));

        // Position 6 is the third foreign key, the one from CustomerTag to Tag.
        ERForeignKey fk = (ERForeignKey) all.get(6);
        assertEquals("CustomerTag[TagID] -> Tag[ID]", fk.getReferenceTable() + Arrays.toString(fk.getColumns()) + " -> " + fk.getPkTable() + Arrays.toString(fk.getPkColumns()));
        assertTrue(((ERView) all.get(7)).getCreateStmt().startsWith("create view CustomerOrderTotal as select"));
        ERSequence seq = (ERSequence) all.get(8);
        // Cycle is null, showing the value stays unset when the file gives none.
        assertEquals("1:1:null", seq.getStartWith() + ":" + seq.getIncrementBy() + ":" + seq.isCycle());
        assertTrue(((ERProcedure) all.get(9)).getCreateStmt().startsWith("create procedure ShopNoop()"));
        assertTrue(((ERTrigger) all.get(10)).getCreateStmt().startsWith("create trigger ShopOrderTrigger after insert on CustomerOrder"));

        // A missing resource raises IllegalArgumentException whose message names the path.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> new ERModelHandler().load("/x/No.erd.xml")).getMessage().contains("/x/No.erd.xml"));
    }

    @Test
    void entityRoundTrip() {
        ERModel model = new ERModel();
        EREntity full = new EREntity(model);
        full.setName("Item");
        full.setSchema("sales");
        ERColumn code = new ERColumn();
        code.setName("Code");
        code.setType(DBTypeUtil.TYPE_VARCHAR);
        code.setLength(20);
        code.setScale(1);
        code.setPrimaryKey(true);
        code.setForeignKey(true);
        code.setUnique(true);
        code.setIndex(true);
        code.setCheckConstraint("Code <> ''");
        code.setComment("the code");
        code.setDefaultValue("X");
        // The user type is stored under the given number and read back by the same number.
        code.setUserType(256, "citext");
        code.setIdGenerator("assigned");
        code.setIdGeneratorKey("item_key");
        code.setReferencedColumn("Other.Code");
        full.addColumn(code);
        ERColumn qty = new ERColumn();
        qty.setName("Qty");
        qty.setType(DBTypeUtil.TYPE_INTEGER);
        qty.setNullable(true);
        full.addColumn(qty);
        // Two calls with one key name put both columns under that unique key.
        full.addUniqueKey("UK_Item", "Code");
        full.addUniqueKey("UK_Item", "Qty");
        ERIndex index = new ERIndex("IX_Item");
        index.setUnique(true);
        index.setFullText(true);
        index.setBitmap(true);
        index.setTablespace("ts");
        index.setDdlClauses("with (fillfactor=70)");
        index.setFunction("lower");
        index.setClustered(1);
        index.setCriteria("Qty > 0");
        index.setComment("item index");
        index.addColumn(new ERIndexColumn("Code", false));
        index.addColumn(new ERIndexColumn("Qty", true));
        // The one-argument constructor leaves the sort flag at its default, which the dump still
        // compares.
        index.addColumn(new ERIndexColumn("Name"));
        full.addIndex(index);
        ERFullTextIndex text = new ERFullTextIndex();
        text.setKeyIndex("IX_Item");
        text.setFulltextCatalogName("cat");
        text.setFilegroup("fg");
        text.setChangeTracking("AUTO");
        text.setStoplist("SYSTEM");
        text.setSearchPropertyList("spl");
        ERFullTextIndexColumn textColumn = new ERFullTextIndexColumn("Code");
        textColumn.setOption("LANGUAGE 1033");
        text.addColumn(textColumn);
        full.setFullTextIndex(text);
        full.addCheckConstraint("CK_Qty", "Qty >= 0");
        full.addCheckConstraint("CK_Code", "Code <> 'Z'");
        full.setConstraintComment("CK_Qty", "positive");
        full.setComment("items");
        full.setExtraDDLClause("partition by hash (Qty)");
        full.setTablespace("data");
        full.setUnlogged(true);
        full.setPkConstraintName("PK_Item");
        full.setPkTablespace("pkts");
        full.setPkDdlClauses("using index");
        full.setPkClustered(2);
        full.setTemporal(true);
        full.setTemporalStartTimeColumn("ValidFrom");
        full.setTemporalEndTimeColumn("ValidTo");
        full.setTemporalHistoryTable("ItemHistory");
        EREntity read = roundTrip(full);
        // The dumps compare every instance field, so equal dumps mean nothing was lost or altered
        // on the way through XML.
        assertEquals(dump(full), dump(read));
        assertEquals("citext", read.getColumnByName("Code").getUserType(256));

        // A bare entity checks that unset fields stay unset after reading instead of gaining
        // values.
        EREntity bare = new EREntity(model);
        bare.setName("Bare");
        read = roundTrip(bare);
        assertEquals(dump(bare), dump(read));
        assertNull(read.getTemporalStartTimeColumn());
    }

    /**
     * Writes the entity into a fresh document and reads it back into the same model, so the model
     * reference is the same on both sides.
     */
    private static EREntity roundTrip(EREntity entity) {
        EREntityHandler handler = new EREntityHandler();
        return handler.readERElement(entity.getModel(), handler.createElement(DocumentHelper.createDocument(), entity));
    }

    /**
     * Renders a value as text for comparison. Collections and maps are rendered element by element
     * in iteration order, and strings are quoted so null differs from "null". Objects outside
     * org.orm.ermodel use String.valueOf. Model objects list every instance field, including
     * inherited ones.
     */
    private static String dump(Object o) {
        if (o instanceof Collection<?> c)
            return c.stream().map(ERModelHandlerTest::dump).toList().toString();
        if (o instanceof Map<?, ?> m)
            return m.entrySet().stream().map(en -> en.getKey() + "=" + dump(en.getValue())).toList().toString();
        if (o == null || !o.getClass().getName().startsWith("org.orm.ermodel."))
            return o instanceof String ? "'" + o + "'" : String.valueOf(o);
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
        for (Class<?> k = o.getClass(); k != Object.class; k = k.getSuperclass())
            for (Field f : k.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && f.getType() != ERModel.class && f.getType() != EREntity.class) {
                    // Needed because the model classes keep their fields private.
                    f.setAccessible(true);
                    try {
                        sb.append(f.getName()).append('=').append(dump(f.get(o))).append(',');
                    } catch (IllegalAccessException e) {
                        // Turns the reflection failure into a test failure.
                        throw new AssertionError(e);
                    }
                }
        return sb.append('}').toString();
    }
}
