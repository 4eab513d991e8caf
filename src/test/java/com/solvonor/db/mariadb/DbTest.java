/*
 * Shared helpers for the MariaDB tests: raw SQL, rows read as maps, one column taken from those
 * rows, and series records dated relative to today.
 */
package com.solvonor.db.mariadb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.solvonor.db.GeneralUtilDB;
import com.solvonor.db.vo.Strategy;

/** Runs the tests' own SQL on the connection of db.properties (set up by setup-db.sh). */
abstract class DbTest {

	static Connection con() throws Exception {
		// Any BaseDB subclass gives the same static connection, so the tests and the classes under
		// test share it.
		return new DBManagerDBMariaDB().connection();
	}

	static void sql(String... statements) throws Exception {
		// The statements run in order on one Statement; the first failure throws and the rest are
		// skipped.
		try (Statement st = con().createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	static List<Map> rows(String query) throws Exception {
		List<Map> rtn = new ArrayList<>();
		try (Statement st = con().createStatement(); ResultSet rs = st.executeQuery(query)) {
			while (rs.next()) {
				rtn.add(GeneralUtilDB.resultsetToMap(rs));
			}
		}
		return rtn;
	}

	static List<Object> column(List<? extends Map> rows, String name) {
		return rows.stream().map(r -> r.get(name)).toList();
	}

	/** A series record dated days before today, with an svalue where one is given. */
	static Strategy record(int daysAgo, String contract, double value, String svalue) {
		Strategy record = new Strategy();
		// Midnight in the system zone daysAgo days back, so 0 means the start of today.
		record.setCdate(Date.from(LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant()));
		record.setName(contract);
		record.setValue(value);
		record.setSvalue(svalue);
		return record;
	}

	static Vector records(Strategy... records) {
		// A raw Vector, as the series methods take; a null element makes List.of throw.
		return new Vector(List.of(records));
	}
}
