/*
 * Holds the Shop project's single PersistentManager. Static setters record the session type, the
 * time to alive and the JDBC setting, and the private constructor reads them when instance() first
 * builds the manager. Once the manager exists, each setter throws. Calling
 * disposePersistentManager clears the instance, after which the setters can be used again before
 * the next instance() call.
 */
package shop;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.cfg.JDBCConnectionSetting;

/**
 * The Shop project's manager, as a code generator writes it: one static instance, its session
 * type, timeout and JDBC setting settable before that instance is made.
 */
public class ShopPersistentManager extends PersistentManager {
	private static final String PROJECT_NAME = "Shop";

	/**
	 * The persistent classes, given by fully qualified name and passed to PersistentManager when
	 * the manager is built.
	 */
	private static final String[] _persistentClasses = { "shop.Customer", "shop.CustomerOrder", "shop.Tag" };

	/**
	 * Stays null until the first instance() call, and becomes null again after
	 * disposePersistentManager.
	 */
	private static PersistentManager _instance = null;

	private static SessionType _sessionType = SessionType.THREAD_BASE;

	/**
	 * In milliseconds, so 60000 is 60 seconds. setAppBaseSessionTimeToAlive replaces it.
	 */
	private static int _timeToAlive = 60000;

	/**
	 * When this is null, the manager is handed no JDBC setting and the connection comes from
	 * Shop.cfg.xml, as ShopMain does when given no dialect.
	 */
	private static JDBCConnectionSetting _connectionSetting = null;

	private ShopPersistentManager() throws PersistentException {
		// Reads the static settings at construction time, so a change made afterwards would be
		// ignored. This is why the setters refuse to run once an instance exists.
		super(_connectionSetting, _sessionType, _timeToAlive, _persistentClasses);
	}

	public String getProjectName() {
		return PROJECT_NAME;
	}

	/**
	 * Synchronized so that concurrent first calls build only one manager.
	 */
	public static synchronized final PersistentManager instance() throws PersistentException {
		if (_instance == null) {
			_instance = new ShopPersistentManager();
		}
		return _instance;
	}

	public void disposePersistentManager() throws PersistentException {
		// The reference is cleared before the base class disposes, so the next instance() builds a
		// new manager.
		_instance = null;
		super.disposePersistentManager();
	}

	public static void setSessionType(SessionType sessionType) throws PersistentException {
		if (_instance != null) {
			// The cause is null because no other exception caused this one.
			throw new PersistentException("Cannot set session type after create PersistentManager instance", null);
		}
		_sessionType = sessionType;
	}

	public static void setAppBaseSessionTimeToAlive(int timeInMs) throws PersistentException {
		if (_instance != null) {
			throw new PersistentException("Cannot set session time to alive after create PersistentManager instance", null);
		}
		_timeToAlive = timeInMs;
	}

	public static void setJDBCConnectionSetting(JDBCConnectionSetting aConnectionSetting) throws PersistentException {
		if (_instance != null) {
			throw new PersistentException("Cannot set connection setting after create PersistentManager instance", null);
		}
		_connectionSetting = aConnectionSetting;
	}

	/**
	 * Writes the current JDBC setting into ormmapping/Shop.cfg.xml of the working folder.
	 */
	public static void saveJDBCConnectionSetting() {
		// Writes whatever setting is current, which may be null.
		PersistentManager.saveJDBCConnectionSetting(PROJECT_NAME, _connectionSetting);
	}
}
