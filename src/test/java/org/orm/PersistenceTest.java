/*
 * Exercises the shop model end to end, on a schema recreated for every test. It covers save,
 * delete and lock inside and outside a transaction, the interceptor that returns an instance
 * loaded earlier, and criteria expressions. It also covers ORMSet keeping both sides of an
 * association, and the app-wide session type. Results are checked through the manager's own
 * criteria or through a separate JDBC connection that reads the Customer table directly.
 */
package org.orm;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.hibernate.Criteria;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.orm.PersistentManager.SessionType;
import org.orm.criteria.AbstractORMExpression;

import shop.Customer;
import shop.CustomerCriteria;
import shop.CustomerOrder;
import shop.CustomerOrderCriteria;
import shop.ShopPersistentManager;
import shop.Tag;

class PersistenceTest {
    private PersistentManager manager;

    @BeforeEach
    void setUp() throws Exception {
        manager = ShopPersistentManager.instance();
        // Dropping first clears whatever an earlier run left behind before the schema is created
        // again.
        ORMDatabaseInitiator.dropSchema(manager);
        ORMDatabaseInitiator.createSchema(manager);
    }

    @AfterEach
    void tearDown() throws Exception {
        ORMDatabaseInitiator.dropSchema(manager);
        manager.disposePersistentManager();
        // Put back because one test switches to APP_BASE, so later tests get THREAD_BASE again.
        ShopPersistentManager.setSessionType(SessionType.THREAD_BASE);
    }

    private static Customer customer(String name, String email, int rating) {
        Customer customer = new Customer();
        customer.setName(name);
        customer.setEmail(email);
        customer.setRating(rating);
        return customer;
    }

    private static CustomerOrder order(String orderNo, String amount) {
        CustomerOrder order = new CustomerOrder();
        order.setOrderNo(orderNo);
        order.setAmount(new BigDecimal(amount));
        return order;
    }

    private static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        // Always uses the HSQLDB setting, so these tests expect the manager's default connection
        // to reach the same database.
        try (Connection conn = TestDatabases.connect(TestDatabases.setting(TestDatabases.HSQLDB));
                ResultSet rs = conn.createStatement().executeQuery("select Name from Customer order by Name")) {
            while (rs.next())
                names.add(rs.getString(1));
        }
        return names;
    }

    private Customer reload(Customer customer) throws Exception {
        // Queries by ID through the manager's current session, so whether the result is the same
        // object depends on which session is current.
        CustomerCriteria criteria = new CustomerCriteria(manager.getSession());
        criteria.ID.eq(customer.getID());
        return criteria.uniqueCustomer();
    }

    @Test
    void saveDeleteAndLockJoinAnOpenTransactionOrCommitTheirOwn() throws Exception {
        Customer alice = customer("Alice", null, 5);
        manager.saveObject(alice);
        // No transaction is left open after a save made without one, yet the row is already
        // visible to the separate connection.
        assertFalse(manager.getSession().isTransaction());
        assertEquals(List.of("Alice"), names());

        manager.getSession().close();
        PersistentSession session = manager.getSession();
        PersistentTransaction tx = session.beginTransaction();
        manager.lockObject(alice);
        // After lockObject, the query hands back alice herself rather than a new instance.
        assertSame(alice, reload(alice));
        Customer bob = customer("Bob", null, 2);
        manager.saveObject(bob);
        manager.deleteObject(alice);
        assertTrue(session.isTransaction());
        tx.commit();
        assertEquals(List.of("Bob"), names());

        manager.deleteObject(bob);
        // Outside a transaction again, the delete commits on its own and the table ends up empty.
        assertFalse(session.isTransaction());
        assertEquals(List.of(), names());
    }

    @Test
    void interceptorHandsBackTheInstanceLoadedEarlier() throws Exception {
        Customer alice = customer("Alice", null, 5);
        alice.orders.add(order("A-1", "10"));
        manager.saveObject(alice);
        manager.saveObject(customer("Bob", null, 2));
        manager.getSession().close();

        Customer loaded = reload(alice);
        // After the session that saved alice was closed, loading gives a new instance.
        assertNotSame(alice, loaded);
        manager.getSession().close();
        // A later session hands back the instance loaded before, and so does the order's customer
        // reference; bob was never loaded and is a different object.
        assertSame(loaded, reload(alice));
        manager.getSession().close();
        CustomerOrderCriteria orders = new CustomerOrderCriteria(manager.getSession());
        assertSame(loaded, orders.uniqueCustomerOrder().getCustomer());
        CustomerCriteria bob = new CustomerCriteria(manager.getSession());
        bob.name.eq("Bob");
        assertNotSame(loaded, bob.uniqueCustomer());
    }

    private List<String> query(BiConsumer<CustomerCriteria, Criteria> restriction) throws Exception {
        Criteria criteria = manager.getSession().createCriteria(Customer.class);
        CustomerCriteria customers = new CustomerCriteria(criteria);
        restriction.accept(customers, criteria);
        // The name ordering is added after the restriction, so an ordering set inside the
        // restriction comes first; e.g. rating descending gives Alice 5, Carol 3, Bob 2, with name
        // only breaking ties.
        customers.name.order(true);
        List<String> names = new ArrayList<>();
        for (Customer customer : customers.listCustomer())
            names.add(customer.getName());
        return names;
    }

    @Test
    void criteriaExpressionsSelectAndOrderTheRows() throws Exception {
        Customer alice = customer("Alice", "alice@example.org", 5);
        alice.orders.add(order("A-1", "10"));
        Customer bob = customer("Bob", null, 2);
        manager.saveObject(alice);
        manager.saveObject(bob);
        manager.saveObject(customer("Carol", "carol@example.org", 3));

        assertEquals(List.of("Alice"), query((c, k) -> c.rating.eq(5)));
        assertEquals(List.of("Bob", "Carol"), query((c, k) -> c.rating.ne(5)));
        assertEquals(List.of("Alice"), query((c, k) -> c.rating.gt(3)));
        assertEquals(List.of("Alice", "Carol"), query((c, k) -> c.rating.ge(3)));
        assertEquals(List.of("Bob"), query((c, k) -> c.rating.lt(3)));
        assertEquals(List.of("Bob", "Carol"), query((c, k) -> c.rating.le(3)));
        // between includes both ends: ratings 2 and 3 give Bob and Carol.
        assertEquals(List.of("Bob", "Carol"), query((c, k) -> c.rating.between(2, 3)));
        assertEquals(List.of("Alice", "Bob"), query((c, k) -> c.ID.in(new int[] { alice.getID(), bob.getID() })));
        assertEquals(List.of("Carol"), query((c, k) -> c.name.like("C%")));
        // ilike ignores case, so the pattern a% still matches Alice.
        assertEquals(List.of("Alice"), query((c, k) -> c.name.ilike("a%")));
        assertEquals(List.of("Bob"), query((c, k) -> c.email.isNull()));
        assertEquals(List.of("Alice", "Carol"), query((c, k) -> c.email.isNotNull()));
        // The raw expression on the ORM_Orders property keeps customers with no orders; only Alice
        // has one.
        assertEquals(List.of("Bob", "Carol"), query((c, k) -> new AbstractORMExpression("ORM_Orders", k).isEmpty()));
        assertEquals(List.of("Alice", "Carol", "Bob"), query((c, k) -> c.rating.order(false)));
    }

    @Test
    void ormSetKeepsBothSidesOfTheAssociation() throws Exception {
        Customer alice = customer("Alice", "alice@example.org", 5);
        Customer bob = customer("Bob", null, 2);
        CustomerOrder cheap = order("A-1", "10");
        CustomerOrder dear = order("A-2", "90");
        CustomerOrder middle = order("A-3", "50");
        alice.orders.add(cheap);
        alice.orders.add(dear);
        alice.orders.add(middle);
        assertSame(alice, cheap.getCustomer());
        assertEquals(3, alice.orders.size());
        // toArray sorts by the named property: amounts 10, 50 and 90 give cheap, middle, dear
        // ascending, and the reverse descending.
        assertArrayEquals(new CustomerOrder[] { cheap, middle, dear }, alice.orders.toArray("amount", true));
        assertArrayEquals(new CustomerOrder[] { dear, middle, cheap }, alice.orders.toArray("amount", false));
        alice.orders.remove(middle);
        assertNull(middle.getCustomer());
        assertFalse(alice.orders.contains(middle));
        assertTrue(alice.orders.contains(cheap));

        Tag tag = new Tag();
        alice.tags.add(tag);
        tag.customers.add(bob);
        // Adding on one side of the many-to-many updates the other: the tag lists alice after
        // alice.tags.add, and bob lists the tag after tag.customers.add.
        assertTrue(tag.customers.contains(alice));
        assertTrue(bob.tags.contains(tag));
        // Bob's email is null, so he sorts first ascending and last descending.
        assertArrayEquals(new Customer[] { bob, alice }, tag.customers.toArray("email", true));
        assertArrayEquals(new Customer[] { alice, bob }, tag.customers.toArray("email", false));
        tag.customers.remove(alice);
        assertFalse(alice.tags.contains(tag));
        assertArrayEquals(new Customer[] { bob }, tag.customers.toArray());

        alice.orders.clear();
        assertEquals(0, alice.orders.size());
        assertTrue(alice.orders.isEmpty());
        // clear empties the set but, unlike remove, leaves the order's customer reference as it
        // was.
        assertSame(alice, cheap.getCustomer());
    }

    @Test
    void ormSetReattachesItsOwnerToTheAppBaseSession() throws Exception {
        manager.disposePersistentManager();
        // Disposed first so that instance() builds a new manager after the session type is
        // switched to APP_BASE.
        ShopPersistentManager.setSessionType(SessionType.APP_BASE);
        manager = ShopPersistentManager.instance();
        Customer alice = customer("Alice", null, 5);
        alice.orders.add(order("A-1", "10"));
        manager.saveObject(alice);
        manager.getSession().close();
        Customer loaded = reload(alice);
        manager.getSession().close();

        // The orders are read only after the session that loaded alice was closed, so the count of
        // 1 shows the set reached a session again before loading.
        assertEquals(1, loaded.orders.size());
        assertEquals("A-1", loaded.orders.toArray()[0].getOrderNo());
    }
}
