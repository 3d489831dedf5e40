/*
 * Drives the whole Shop example in a single pass. It installs an optional JDBC setting before the
 * manager exists, then creates the schema and saves two customers with two orders each. Next it
 * removes and deletes one order and runs several criteria queries in a new session. After that it
 * reloads a customer, deletes a second order, drops a column over plain JDBC for updateSchema to
 * restore, and finally drops the schema. Each step prints what it observed.
 */
package shop;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.orm.ORMDatabaseInitiator;
import org.orm.PersistentManager;
import org.orm.PersistentSession;
import org.orm.cfg.JDBCConnectionSetting;

/**
 * Runs the Shop project once: creates its schema, saves, queries, reloads and deletes objects,
 * lets updateSchema add back a dropped column, and drops the schema. It runs on the in-process
 * HSQLDB database of Shop.cfg.xml unless a JDBC setting is given, either as five arguments
 * (dialect driver url user password) or as the system properties shop.dialect, shop.driver,
 * shop.url, shop.user and shop.password.
 */
public class ShopMain {
	public static void main(String[] args) throws Exception {
		// Exactly five arguments take precedence over everything else. Otherwise the five system
		// properties are read, and only the password has a default.
		String[] setting = args.length == 5 ? args : new String[] { System.getProperty("shop.dialect"), System.getProperty("shop.driver"),
				System.getProperty("shop.url"), System.getProperty("shop.user"), System.getProperty("shop.password", "") };
		// The dialect alone decides whether a setting is installed, and this must happen before
		// instance() below, because setJDBCConnectionSetting throws once the manager exists.
		if (setting[0] != null) {
			ShopPersistentManager.setJDBCConnectionSetting(new JDBCConnectionSetting(setting[0], setting[1], setting[2], setting[3], setting[4]));
		}
		PersistentManager manager = ShopPersistentManager.instance();
		System.out.println("Database: " + (setting[0] != null ? setting[2] : "in-process HSQLDB (Shop.cfg.xml)"));

		ORMDatabaseInitiator.createSchema(manager);
		System.out.println("Schema created from ormmapping/Shop.erd.xml");

		// The two ratings, 5 and 2, sit on either side of the threshold 3 used by the query
		// further down.
		Customer alice = newCustomer("Alice", "alice@example.org", 5);
		Customer bob = newCustomer("Bob", "bob@example.org", 2);
		// Both customers are saved once before their orders are added through the orders
		// collections.
		manager.saveObject(alice);
		manager.saveObject(bob);
		// Each order joins its customer's orders set, so at this point Alice and Bob each have 2.
		CustomerOrder a1 = newOrder(alice, "A-1", "120.50", "NEW");
		CustomerOrder a2 = newOrder(alice, "A-2", "30.00", "PAID");
		CustomerOrder b1 = newOrder(bob, "B-1", "75.25", "NEW");
		CustomerOrder b2 = newOrder(bob, "B-2", "10.00", "NEW");
		manager.saveObject(alice);
		manager.saveObject(bob);
		System.out.println("Saved " + alice + " with " + alice.orders.size() + " orders, " + bob + " with " + bob.orders.size() + " orders");

		// Removes B-2 from the collection first and deletes its row afterwards. The printout shows
		// Bob's count and B-2's customer between the two steps.
		bob.orders.remove(b2);
		System.out.println("Removed " + b2 + " from Bob's orders: Bob has " + bob.orders.size() + ", its customer is now " + b2.getCustomer());
		manager.deleteObject(b2);

		// a new session, so that the queries below load their objects from the database
		manager.getSession().close();
		PersistentSession session = manager.getSession();
		CustomerCriteria rated = new CustomerCriteria(session);
		// Alice, rated 5, matches. Bob, rated 2, does not.
		rated.rating.gt(3);
		System.out.println("Customers rated above 3: " + java.util.Arrays.asList(rated.listCustomer()));
		CustomerOrderCriteria byAmount = new CustomerOrderCriteria(session);
		// order(false) sorts from the largest amount to the smallest, which is the descending
		// order the label prints.
		byAmount.amount.order(false);
		System.out.println("Orders by amount, descending: " + java.util.Arrays.asList(byAmount.listCustomerOrder()));
		CustomerOrderCriteria between = new CustomerOrderCriteria(session);
		// Of the amounts 120.50, 30.00, 75.25 and 10.00, only 30.00 and 75.25 lie between 25 and
		// 100, so the result is the same whether or not B-2's delete is visible.
		between.amount.between(new BigDecimal("25"), new BigDecimal("100"));
		System.out.println("Orders between 25 and 100: " + java.util.Arrays.asList(between.listCustomerOrder()));
		CustomerOrderCriteria in = new CustomerOrderCriteria(session);
		// Uses the IDs assigned when A-1 and B-1 were saved.
		in.ID.in(new int[] { a1.getID(), b1.getID() });
		System.out.println("Orders whose ID is in (" + a1.getID() + ", " + b1.getID() + "): " + java.util.Arrays.asList(in.listCustomerOrder()));
		CustomerCriteria like = new CustomerCriteria(session);
		// Only Alice matches "A%", so uniqueCustomer gets a single row. A second match would make
		// it throw.
		like.name.like("A%");
		Customer loaded = like.uniqueCustomer();
		System.out.println("Customer whose name is like 'A%': " + loaded);
		session.close();

		// A fresh session, because the previous one was closed just above.
		CustomerCriteria again = new CustomerCriteria(manager.getSession());
		again.ID.eq(loaded.getID());
		Customer reloaded = again.uniqueCustomer();
		// Prints the identity comparison with the earlier instance as it is; nothing is asserted.
		System.out.println("Loaded again in a new session: " + reloaded + ", the same instance: " + (reloaded == loaded));

		manager.deleteObject(a2);
		CustomerOrderCriteria left = new CustomerOrderCriteria(manager.getSession());
		// ge(0) is the only restriction, so the count covers every order with a non-negative ID.
		left.ID.ge(0);
		System.out.println("Deleted " + a2 + "; orders left: " + left.listCustomerOrder().length);

		// Drops the column through the session's raw connection, outside Hibernate's mapping, so
		// the table no longer matches the model that updateSchema reads.
		Connection conn = manager.getSession().connection();
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("alter table CustomerOrder drop column Status");
		System.out.println("Dropped column CustomerOrder.Status: present = " + hasColumn(conn, "CustomerOrder", "Status"));
		// updateSchema should add back the missing Status column, and the second hasColumn check
		// shows whether it did.
		ORMDatabaseInitiator.updateSchema(manager);
		conn = manager.getSession().connection();
		System.out.println("After updateSchema: present = " + hasColumn(conn, "CustomerOrder", "Status"));

		// After the drop, hasTable reports whether Customer still exists. disposePersistentManager
		// then clears the shared instance.
		ORMDatabaseInitiator.dropSchema(manager);
		System.out.println("Schema dropped: table Customer present = " + hasTable(manager.getSession().connection(), "Customer"));
		manager.disposePersistentManager();
	}

	private static Customer newCustomer(String name, String email, int rating) {
		Customer customer = new Customer();
		customer.setName(name);
		customer.setEmail(email);
		customer.setRating(rating);
		// Stored as a java.sql.Date, a subclass of java.util.Date, holding the current time.
		customer.setSince(new java.sql.Date(System.currentTimeMillis()));
		return customer;
	}

	private static CustomerOrder newOrder(Customer customer, String orderNo, String amount, String status) {
		CustomerOrder order = new CustomerOrder();
		order.setOrderNo(orderNo);
		// Parsing the amount from a string keeps it exact: "120.50" becomes 120.50 with scale 2.
		order.setAmount(new BigDecimal(amount));
		order.setStatus(status);
		order.setOrderedAt(new Timestamp(System.currentTimeMillis()));
		// Adds the order to the customer's orders collection only. It is not saved here; ShopMain
		// saves the customer again afterwards.
		customer.orders.add(order);
		return order;
	}

	private static boolean hasColumn(Connection conn, String table, String column) throws Exception {
		// The null patterns match every schema, table and column in the connection's catalog.
		// Names are compared ignoring case because databases may store unquoted names in upper
		// case.
		ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, null, null);
		boolean found = false;
		while (rs.next())
			found |= table.equalsIgnoreCase(rs.getString("TABLE_NAME")) && column.equalsIgnoreCase(rs.getString("COLUMN_NAME"));
		rs.close();
		return found;
	}

	private static boolean hasTable(Connection conn, String table) throws Exception {
		// Only entries of type TABLE are listed, so views with the same name are not counted.
		ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null, null, new String[] { "TABLE" });
		boolean found = false;
		while (rs.next())
			found |= table.equalsIgnoreCase(rs.getString("TABLE_NAME"));
		rs.close();
		return found;
	}
}
