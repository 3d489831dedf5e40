/*
 * Builds a query over Tag in the same way as CustomerCriteria. Its ID and name expressions share
 * one Criteria, and listTag runs whatever restrictions have been set on them.
 */
package shop;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

/**
 * A typed query over Tag.
 */
public class TagCriteria {
	private final Criteria _criteria;

	public final IntegerExpression ID;

	public final StringExpression name;

	/**
	 * The property names "ID" and "name" must match Tag's mapped properties.
	 */
	public TagCriteria(Criteria criteria) {
		_criteria = criteria;
		ID = new IntegerExpression("ID", criteria);
		name = new StringExpression("name", criteria);
	}

	public TagCriteria(PersistentSession session) {
		this(session.createCriteria(Tag.class));
	}

	/**
	 * Takes its session from the shared ShopPersistentManager, which creates the manager on first
	 * use.
	 */
	public TagCriteria() throws PersistentException {
		this(ShopPersistentManager.instance().getSession());
	}

	public Tag[] listTag() {
		// An empty result gives an empty array.
		List list = _criteria.list();
		return (Tag[]) list.toArray(new Tag[list.size()]);
	}
}
