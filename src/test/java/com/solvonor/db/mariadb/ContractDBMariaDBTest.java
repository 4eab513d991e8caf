/*
 * Checks ContractDBMariaDB on real tables, each test starting from a freshly created t_field. It
 * covers plain and string-valued series, contract titles under a date filter, the asset_master
 * entry and the pivot query.
 */
package com.solvonor.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContractDBMariaDBTest extends DbTest {
	private final ContractDBMariaDB db = new ContractDBMariaDB("t_field");
	private Connection con;

	@BeforeEach
	void newTables() throws Exception {
		con = con();
		// t_sval is dropped here too, so the string-valued test starts empty.
		sql("DROP TABLE IF EXISTS t_field", "DROP TABLE IF EXISTS t_sval");
		db.createTable(con, 2);
	}

	@Test
	void addsInsertsOrUpdatesAndCountsRecords() throws Exception {
		db.addRecords(con, records(record(2, "CLZ9", 1, null), record(2, "NGF0", 2.5, null)));
		// The first update has the same date and contract as an added record and replaces its
		// value 1 with 5. The second is a new date and adds a row, giving 3.
		db.updateRecords(con, records(record(2, "CLZ9", 5, null), record(1, "CLZ9", 6, null)));

		assertEquals(3, db.countRecords(con));
		List<Map> rows = rows("SELECT contract, val FROM t_field ORDER BY cdate, contract");
		assertEquals(List.of("CLZ9", "NGF0", "CLZ9"), column(rows, "contract"));
		// Values come back with two decimals, so they are compared as strings.
		assertEquals(List.of("5.00", "2.50", "6.00"), strings(column(rows, "val")));
	}

	@Test
	void storesStringValuesWithANullValue() throws Exception {
		ContractDBMariaDB svals = new ContractDBMariaDB("t_sval");
		svals.createSValTable(con, 2);
		svals.addSValRecords(con, records(record(2, "CLZ9", 0, "up"), record(2, "NGF0", 0, "down")));
		svals.updateSValRecords(con, records(record(2, "CLZ9", 4, null), record(1, "CLZ9", 5, "flat")));
		// A record with an svalue stores it with a null val, and one without stores its value with
		// a null sval. A later update on the same date and contract replaces both, so CLZ9 two
		// days back ends as back with no val.
		svals.updateSValRecords(con, records(record(2, "CLZ9", 0, "back"), record(1, "NGF0", 3, null)));

		List<Map> rows = rows("SELECT sval, val FROM t_sval ORDER BY cdate, contract");
		assertEquals(Arrays.asList("back", "down", "flat", null), column(rows, "sval"));
		assertEquals(Arrays.asList(null, null, null, "3.00"), strings(column(rows, "val")));
		assertEquals(1, svals.checkSValueField(con));
		assertTrue(svals.checkSValueFieldTypeExist(con));
		assertFalse(db.checkSValueFieldTypeExist(con));
	}

	@Test
	void listsContractTitlesWithinADateFilter() throws Exception {
		// Records sit 0, 60 and 61 days back, so only CLZ9 falls inside the last month.
		db.addRecords(con, records(record(0, "CLZ9", 1, null), record(60, "NGF0", 2, null), record(61, "NGF0", 2, null)));
		String lastMonth = new ConstructQueryDBMariaDB().constructRecentQuery("cdate", "last1Month");

		assertEquals(Set.of("CLZ9", "NGF0"), Set.copyOf(db.getContractTitles(con)));
		assertEquals(List.of("CLZ9"), db.getContractTitles(con, lastMonth));
		// A null or empty condition means no filter.
		assertEquals(2, db.getContractTitles(con, null).size());
		assertEquals(2, db.getContractTitles(con, "").size());
	}

	@Test
	void registersTheTableInTheAssetMasterOnce() throws Exception {
		sql("DROP TABLE IF EXISTS asset_master");
		db.updateMasterTable(con, "CL", "PX_LAST");
		// The second call for the same commodity and field adds no row.
		db.updateMasterTable(con, "CL", "PX_LAST");

		// Map::copyOf turns each row into a plain map so it can equal Map.of.
		assertEquals(List.of(Map.of("commodity", "CL", "commodity_field", "t_field", "commodity_fieldoriginal", "PX_LAST")),
				rows("SELECT * FROM asset_master").stream().map(Map::copyOf).toList());
	}

	@Test
	void pivotQueryGivesAColumnPerContract() throws Exception {
		db.addRecords(con, records(record(2, "CLZ9", 1, null), record(2, "NGF0", 2, null), record(1, "CLZ9", 3, null),
				record(200, "CLZ9", 9, null)));

		// Rows come newest date first, with one column per listed contract. With 3, the record 200
		// days back is left out, and NGF0, which has nothing one day back, gives null there.
		String query = db.generateSQLXLQueryPlainQuery("t_field", 3, List.of("CLZ9", "NGF0"));
		List<Map> rows = rows(query);
		assertEquals(List.of("3.00", "1.00"), strings(column(rows, "CLZ9")));
		assertEquals(Arrays.asList(null, "2.00"), strings(column(rows, "NGF0")));
	}

	private static List<String> strings(List<Object> values) {
		// Nulls are kept, which Stream.toList allows.
		return values.stream().map(v -> v == null ? null : v.toString()).toList();
	}
}
