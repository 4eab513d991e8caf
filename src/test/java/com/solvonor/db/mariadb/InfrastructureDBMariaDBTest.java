/*
 * Checks InfrastructureDBMariaDB. Users are columns of tblTeamOrganization holding a letter per
 * theme, and the access and counter tables are filled with the tests' own rows.
 */
package com.solvonor.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InfrastructureDBMariaDBTest extends DbTest {
	private final InfrastructureDBMariaDB db = new InfrastructureDBMariaDB();

	@BeforeEach
	void teams() throws Exception {
		// IF NOT EXISTS lets the columns be added on every run without failing.
		sql("ALTER TABLE tblTeamOrganization ADD COLUMN IF NOT EXISTS alice CHAR(1), ADD COLUMN IF NOT EXISTS bob CHAR(1)",
				"DELETE FROM tblTeamOrganization",
				"INSERT INTO tblTeamOrganization(theme, alice, bob) VALUES ('Energy','X','C'), ('Metals','B','X'), ('Grains','','D')");
	}

	@Test
	void givesAUsersThemes() throws Exception {
		// alice's Grains cell is empty, so only Energy and Metals appear.
		assertEquals(Map.of("Energy", "X", "Metals", "B"), db.getThemes4Users("alice"));
	}

	@Test
	void teamOrgKeepsTheHigherRankedLetterWhicheverRowComesFirst() throws Exception {
		// Each user keeps the letter that comes earliest in hierarchy across both themes. alice
		// has X and B, bob has C and X, and both get X.
		Map org = db.getTeamOrg("'Energy','Metals'", List.of("X", "B", "C"));

		assertEquals("X", org.get("alice"));
		assertEquals("X", org.get("bob"));
	}

	@Test
	void givesTheThemesAUserCanAccess() throws Exception {
		// bob's Grains row, with D, is left out, and the names carry a thm- prefix.
		assertEquals(Set.of("thm-Energy", "thm-Metals"), Set.copyOf(db.getThemeByUsernameAccess("bob")));
	}

	@Test
	void bloombergCounterAddsUpPerDay() throws Exception {
		sql("DELETE FROM tblInfrastructureInfo");
		db.updateBloomberDailyCounter("2026-01-05", 3);
		db.updateBloomberDailyCounter("2026-01-05", 4);
		db.updateBloomberDailyCounter("2026-01-06", 2);

		// Two calls for one date add up to 7; the other date keeps 2.
		assertEquals(List.of(7, 2), column(rows("SELECT BBGDailyCounter FROM tblInfrastructureInfo ORDER BY date"), "BBGDailyCounter"));
	}

	@Test
	void listsAUsersAccessInAnApplication() throws Exception {
		sql("DELETE FROM ApplicationUserAccess", "INSERT INTO ApplicationUserAccess VALUES ('app1','alice','read'), "
				+ "('app1','alice','write'), ('app2','alice','admin'), ('app1','bob','read')");

		// Only alice's app1 rows count; her app2 row and bob's are left out.
		assertEquals(Set.of("read", "write"), Set.copyOf(db.getAccessByAppAndUsername("app1", "alice")));
	}
}
