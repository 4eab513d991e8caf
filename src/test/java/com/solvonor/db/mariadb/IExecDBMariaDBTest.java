/*
 * Checks IExecDBMariaDB against the group, folder, strategy and parameter tables. Before each test
 * these are emptied, together with the contract allocation and commodity reference tables that the
 * tree queries read.
 */
package com.solvonor.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IExecDBMariaDBTest extends DbTest {
	private final IExecDBMariaDB db = new IExecDBMariaDB();

	@BeforeEach
	void clean() throws Exception {
		sql("DELETE FROM ie_group", "DELETE FROM ie_folder", "DELETE FROM ie_strategy", "DELETE FROM ie_parameter",
				"DELETE FROM trading.tblContractAllocation", "DELETE FROM tradingRef.commodityRef");
	}

	@Test
	void listsGroupsAndSetsTheirOrder() throws Exception {
		sql("INSERT INTO ie_group(group_uid, disp_order) VALUES ('a',5),('b',3),('c',9)");
		// Listed by disp_order ascending: b at 3, a at 5, c at 9.
		assertEquals(List.of("b", "a", "c"), column(db.listGroups(), "group_uid"));

		db.setGroupOrder(new Vector(List.of("c", "a", "b")));
		List<Map> groups = db.listGroups();
		assertEquals(List.of("c", "a", "b"), column(groups, "group_uid"));
		// setGroupOrder renumbered the groups 0, 1, 2 in the order given.
		assertEquals(List.of(0, 1, 2), column(groups, "disp_order"));
	}

	@Test
	void createsListsFindsAndMovesFolders() throws Exception {
		int zeta = db.createFolder("Zeta", "g1");
		int alpha = db.createFolder("Alpha", "g1");
		int mid = db.createFolder("Mid", "g2");

		// listFolders covers every group, sorted by name.
		assertEquals(List.of("Alpha", "Mid", "Zeta"), column(db.listFolders(), "folder_name"));
		// Only g1's folders, by name, so Alpha's id comes before Zeta's even though Alpha was
		// created later.
		assertEquals(List.of(alpha, zeta), column(db.listOfFolders("g1"), "id"));
		assertEquals(mid, db.getFolderID("Mid"));
		// An unknown name gives 0, not an exception.
		assertEquals(0, db.getFolderID("None"));
		assertEquals("Alpha", db.getFolderName(alpha));

		db.moveFolder(mid, "g1");
		assertEquals(List.of("Alpha", "Mid", "Zeta"), column(db.listOfFolders("g1"), "folder_name"));
	}

	@Test
	void createsRenamesMovesAndFindsStrategies() throws Exception {
		int folder = db.createFolder("Energy", "g1");
		int other = db.createFolder("Metals", "g1");
		int s1 = db.createStrategy(folder, "S1", "s1.r");
		int s2 = db.createStrategy(folder, "S2", "s2.r");
		int child = db.createChildStrategy("S1", "S1a");
		db.createChildStrategy("S1", "S1b");

		db.renameStrategy(s2, "S2x", "s2x.r");
		// Renaming S1 to P1 also moves S1a and S1b to parent P1, and S1 is no longer a parent
		// afterwards.
		db.renameParentStrategy(s1, "P1", "p1.r", "S1");
		db.updateStrategyFolder(s2, other);

		assertEquals("p1.r", db.getStrategy(s1).get("file_name"));
		assertEquals("Metals", db.getStrategy(s2).get("folder_name"));
		assertEquals("P1", db.getStrategy(child).get("parent_strategy"));
		assertEquals("P1", db.getStrategy("S1b").get("parent_strategy"));
		assertTrue(db.isParent("P1"));
		assertFalse(db.isParent("S1"));
		assertFalse(db.isParent("S2x"));
		// Unknown names are dropped, and the rest come back sorted by name, not in the order
		// asked.
		assertEquals(List.of("P1", "S2x"), column(db.getStrategies(new Vector(List.of("S2x", "P1", "None"))), "strategy_name"));
		List<Map> strategies = db.listStrategies();
		assertEquals(List.of("P1", "S2x", "S1a", "S1b"), column(strategies, "strategy_name"));
		// Top-level strategies come first with their folder names; the children have no folder and
		// give null.
		assertEquals(Arrays.asList("Energy", "Metals", null, null), column(strategies, "folder_name"));
	}

	@Test
	void replacesReadsAndRemovesParameters() throws Exception {
		// A row that addParameters must remove, since it replaces all of P1's parameters.
		sql("INSERT INTO ie_parameter VALUES ('P1','OLD','x','0')");
		ArrayList<Map> data = new ArrayList<>();
		data.add(Map.of("strategy_name", "P1", "contract", "CLZ9", "placeholder", "a", "value", "1"));
		data.add(Map.of("strategy_name", "P1", "contract", "CLZ9", "placeholder", "b", "value", "2"));
		data.add(Map.of("strategy_name", "P1", "contract", "NGF0", "placeholder", "a", "value", "3"));

		db.addParameters(data, "P1");
		assertEquals(Set.of("CLZ9", "NGF0"), Set.copyOf(db.getUniqueContracts("P1")));
		// Placeholders map to their values for one strategy and contract.
		assertEquals(Map.of("a", "1", "b", "2"), db.getParameterValues("P1", "CLZ9"));

		db.removeContract("P1", "CLZ9");
		assertEquals(List.of("NGF0"), db.getUniqueContracts("P1"));
	}

	@Test
	void treesHoldThePreviousWeekdaysAllocationsOfListedCommodities() throws Exception {
		// The previous weekday: a Sunday steps back two more days to Friday, and a Saturday one
		// day.
		LocalDate day = LocalDate.now().minusDays(1);
		if (day.getDayOfWeek() == DayOfWeek.SUNDAY) {
			day = day.minusDays(2);
		} else if (day.getDayOfWeek() == DayOfWeek.SATURDAY) {
			day = day.minusDays(1);
		}
		// CLH0 is a week older and XX has no commodityRef row, so neither should appear.
		sql("INSERT INTO tradingRef.commodityRef VALUES ('NG',2),('CL',1)",
				"INSERT INTO trading.tblContractAllocation VALUES ('NGF0','NG','" + day + "',2027,1),('CLF0','CL','" + day
						+ "',2027,1),('CLZ9','CL','" + day + "',2026,12),('CLH0','CL','" + day.minusDays(7)
						+ "',2027,3),('XXF0','XX','" + day + "',2027,1)");

		// CL's contracts come before NG's, and CLZ9 comes before CLF0, whose row's last two values
		// are higher, so the order is not by name.
		assertEquals(List.of("CLZ9", "CLF0", "NGF0"), column(db.getContractTree(), "contract"));
		assertEquals(List.of("CL", "NG"), db.getCommodityTree());
	}
}
