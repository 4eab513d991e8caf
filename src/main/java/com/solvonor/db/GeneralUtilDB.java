/*
 * Static helpers: one copies the current ResultSet row into a map, and the other returns a filter
 * fragment unchanged.
 */
package com.solvonor.db;

import java.sql.ResultSet;
import java.util.Map;

import org.apache.commons.dbutils.BasicRowProcessor;

public class GeneralUtilDB {

	/** The current row as a map of column label to value. */
	public static Map resultsetToMap(ResultSet rs) throws Exception {
		// Reads only the row under the cursor, so the caller must call next() first.
		return new BasicRowProcessor().toMap(rs);
	}

	/**
	 * The SQL to run for a filter fragment. The fragments that ConstructQueryDBMariaDB builds are
	 * already MariaDB SQL, so they come back as they are; null or empty stays so.
	 */
	public static String convertFromSQL(String sql) {
		return sql;
	}
}
