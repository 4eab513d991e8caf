package com.solvonor.db.mariadb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.solvonor.db.GeneralUtilDB;

/** Runs the tests' own SQL on the connection of db.properties (set up by setup-db.sh). */
abstract class DbTest {

	static Connection con() throws Exception {
		return new DBManagerDBMariaDB().connection();
	}

	static void sql(String... statements) throws Exception {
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
}
