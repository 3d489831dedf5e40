/*
 * A persistent order with a single back-reference to its customer. The ORMSet of Customer.orders
 * fills that reference through setOwner, using the key KEY_CUSTOMERORDER_CUSTOMER. This side owns
 * no collections of its own.
 */
package shop;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Set;

import org.orm.util.ORMAdapter;

public class CustomerOrder implements ORMAdapter {
	private int ID;

	private Customer customer;

	private String orderNo;

	/**
	 * Amount and status start at zero and "NEW", so an order built without calling these setters
	 * still has both values.
	 */
	private BigDecimal amount = BigDecimal.ZERO;

	private Timestamp orderedAt;

	private String status = "NEW";

	/**
	 * This class has no collection ends, so every key gives null.
	 */
	public Set getSet(int key) {
		return null;
	}

	/**
	 * Stores the owner only for KEY_CUSTOMERORDER_CUSTOMER, the target key Customer.orders is
	 * built with. Every other key is ignored, and the cast to Customer is safe only under that
	 * key.
	 */
	public void setOwner(Object owner, int key) {
		if (key == ORMConstants.KEY_CUSTOMERORDER_CUSTOMER) {
			this.customer = (Customer) owner;
		}
	}

	public int getID() {
		return ID;
	}

	public void setID(int value) {
		this.ID = value;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer value) {
		this.customer = value;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String value) {
		this.orderNo = value;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal value) {
		this.amount = value;
	}

	public Timestamp getOrderedAt() {
		return orderedAt;
	}

	public void setOrderedAt(Timestamp value) {
		this.orderedAt = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public String toString() {
		return "CustomerOrder[" + ID + " " + orderNo + " " + amount + "]";
	}
}
