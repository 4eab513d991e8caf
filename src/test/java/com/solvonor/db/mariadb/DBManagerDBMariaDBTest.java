/*
 * Checks that listDBGroups returns dbman_group rows ordered by disp_order ascending, whatever
 * order they were inserted in.
 */
package com.solvonor.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DBManagerDBMariaDBTest extends DbTest {

	@Test
	void listsGroupsInDisplayOrder() throws Exception {
		sql("DELETE FROM dbman_group", "INSERT INTO dbman_group(disp_order) VALUES (2),(0),(1)");

		assertEquals(List.of(0, 1, 2), column(new DBManagerDBMariaDB().listDBGroups(), "disp_order"));
	}
}
