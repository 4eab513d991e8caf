/*
 * Holds one JDBC connection in a static field that every subclass and instance shares.
 * connection() opens it on first use from db.properties and opens a new one once it is closed, and
 * getDb() reads its catalog through it.
 */
package com.solvonor.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Base of the data-access classes: one connection to the database that db.properties on the
 * classpath names (url, user, password), opened on first use and shared.
 */
public abstract class BaseDB {
	private static Connection con;

	public Connection connection() throws Exception {
		// The class lock stops two threads from both seeing null and each opening a connection.
		synchronized (BaseDB.class) {
			if (con == null || con.isClosed()) {
				Properties props = new Properties();
				try (InputStream in = BaseDB.class.getResourceAsStream("/db.properties")) {
					props.load(in);
				}
				con = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
			}
			return con;
		}
	}

	/** The name of the configured database. */
	public String getDb() throws Exception {
		return connection().getCatalog();
	}
}
