/*
 * The keys pair up by association end: KEY_CUSTOMER_ORDERS with KEY_CUSTOMERORDER_CUSTOMER, and
 * KEY_CUSTOMER_TAGS with KEY_TAG_CUSTOMERS. getSet only compares them, so they need only be
 * distinct.
 */
package shop;

/**
 * The keys under which the persistent classes hand their association ends to ORMSet.
 */
public interface ORMConstants {
	final int KEY_CUSTOMER_ORDERS = 1;

	final int KEY_CUSTOMERORDER_CUSTOMER = 2;

	final int KEY_CUSTOMER_TAGS = 3;

	final int KEY_TAG_CUSTOMERS = 4;
}
