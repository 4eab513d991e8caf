/*
 * Checks that ConstructQueryDBMariaDB turns filter maps into SQL conditions. Date fragments run
 * against a real series table and are judged by which contracts they keep. Queue-history
 * conditions are compared as exact strings.
 */
package com.solvonor.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConstructQueryDBMariaDBTest extends DbTest {
	private final ConstructQueryDBMariaDB query = new ConstructQueryDBMariaDB();

	@Test
	void dateFragmentsFilterTheSeries() throws Exception {
		ContractDBMariaDB db = new ContractDBMariaDB("t_dates");
		sql("DROP TABLE IF EXISTS t_dates");
		db.createTable(con(), 2);
		// Records sit 2, 20, 100 and 800 days back, labelled A to D, so each filter below is
		// judged by which labels survive.
		db.addRecords(con(), records(record(2, "A", 1, null), record(20, "B", 1, null), record(100, "C", 1, null),
				record(800, "D", 1, null)));
		String from = LocalDate.now().minusDays(30).toString();
		String to = LocalDate.now().minusDays(10).toString();

		// The range from 30 to 10 days back holds only B, at 20 days.
		assertEquals(Set.of("B"), titles(db, filter("filtertype", "daterange", "dobj1Success", "true", "dobj2Success", "true",
				"dobj1Sqldate", from, "dobj2Sqldate", to)));
		assertEquals(Set.of("A", "B"), titles(db, filter("filtertype", "datefrom", "dobj1Success", "true", "dobj1Sqldate", from)));
		assertEquals(Set.of("A"), titles(db, filter("filtertype", "number", "filtervalue", "ndays", "number", "10")));
		// Four weeks is 28 days, which keeps A and B but not C at 100.
		assertEquals(Set.of("A", "B"), titles(db, filter("filtertype", "number", "filtervalue", "nweeks", "number", "4")));
		assertEquals(Set.of("A", "B", "C"), titles(db, filter("filtertype", "number", "filtervalue", "nmonths", "number", "6")));
		assertEquals(Set.of("A", "B", "C", "D"), titles(db, filter("filtertype", "number", "filtervalue", "nyears", "number", "3")));
		assertEquals(Set.of("A"), titles(db, filter("filtervalue", "last1Week")));
		// With no filter type or value, or with a range whose first date did not succeed, no
		// fragment is built.
		assertNull(query.constructDateInputQuery(new HashMap()));
		assertNull(query.constructDateInputQuery(filter("filtertype", "daterange", "dobj1Success", "false", "dobj2Success", "true",
				"dobj1Sqldate", from, "dobj2Sqldate", to)));
	}

	@Test
	void queueHistoryFilterAddsStatusTaskAndName() {
		Map filter = filter("filtertype", "number", "filtervalue", "ndays", "number", "1", "queryCheck", "true",
				"statfilter", "failed", "scd_typefilter", "t1", "fld1", "name", "scd_filterfieldval", "nightly");

		// The parts are joined with AND in a fixed order: date, status, task, then the name filter
		// as a LIKE with both wildcards. The doubled and trailing spaces are part of the expected
		// string.
		assertEquals("cdate>=DATE_ADD(NOW(), interval -'1' day) AND a.status='failed' AND b.taskuid='t1' AND  b.name LIKE '%nightly%'  ",
				query.constructQueueHistoryQuery(filter));
	}

	@Test
	void queueHistoryFilterBranches() {
		String date = "cdate>=DATE_ADD(NOW(), interval -1 hour)";
		// {null} becomes IS NULL, and scheduler_id takes its value from scd_filterfieldval.
		assertEquals(date + " AND a.status IS NULL AND  a.scheduler_id='7' ", query.constructQueueHistoryQuery(filter("filtervalue",
				"last1Hour", "queryCheck", "true", "statfilter", "{null}", "fld1", "scheduler_id", "scd_filterfieldval", "7")));
		// #success means any status but success, null included; host reads scd_filterddval
		// instead.
		assertEquals(date + " AND (a.status<>'success' OR a.status IS NULL ) AND  a.host='h1' ", query.constructQueueHistoryQuery(
				filter("filtervalue", "last1Hour", "queryCheck", "true", "statfilter", "#success", "fld1", "host", "scd_filterddval", "h1")));
		// A tag becomes a subquery on scheduler_tags, with the quote in o'k doubled.
		assertEquals(date + " AND  a.scheduler_id IN(SELECT scheduler_id from scheduler_tags where tag_id='o''k')  ",
				query.constructQueueHistoryQuery(filter("filtervalue", "last1Hour", "queryCheck", "true", "fld1", "tag", "scd_filterddval", "o'k")));
		// With queryCheck false the status filter is ignored and only the date part remains.
		assertEquals(date, query.constructQueueHistoryQuery(filter("filtervalue", "last1Hour", "queryCheck", "false", "statfilter", "x")));
		// Without a date filter the condition starts with 1=1, and the status part still follows
		// with AND.
		assertEquals("1=1 AND a.status='x'", query.constructQueueHistoryQuery(filter("queryCheck", "true", "statfilter", "x")));
	}

	/** A filter on the cdate field from key and value pairs. */
	private static Map filter(String... pairs) {
		// Every filter names cdate as its date column. Pairs must be even in number, or the last
		// key has no value and indexing fails.
		Map filter = new HashMap();
		filter.put("cdatefield", "cdate");
		for (int i = 0; i < pairs.length; i += 2) {
			filter.put(pairs[i], pairs[i + 1]);
		}
		return filter;
	}

	private Set titles(ContractDBMariaDB db, Map filter) throws Exception {
		// Set.copyOf drops the row order, which the assertions leave open.
		return Set.copyOf(db.getContractTitles(con(), query.constructDateInputQuery(filter)));
	}
}
