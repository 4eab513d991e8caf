/*
 * Checks ReferenceDBMariaDB against the contract, security, field-mapping and commodity tables,
 * all emptied before each test. It covers grouping contracts by commodity, mapping upkeep,
 * commodity upserts, trimmed name lookups and field values shown under friendly names.
 */
package com.solvonor.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solvonor.db.vo.CommodityInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReferenceDBMariaDBTest extends DbTest {
	/**
	 * Every column that updateCommodity writes, each checked for the right value after insert and
	 * update.
	 */
	private static final List<String> COMMODITY_COLUMNS = List.of("bbticker", "fepricesample", "fetradeunit", "glsample",
			"glticker", "multiplefactor", "multiplefactorbn", "name", "nepricesample", "netradeunit", "nename", "sector", "units");
	private final ReferenceDBMariaDB db = new ReferenceDBMariaDB();

	@BeforeEach
	void clean() throws Exception {
		sql("DELETE FROM contract_info", "DELETE FROM security_info", "DELETE FROM contract_info_fields",
				"DELETE FROM security_info_fields", "DELETE FROM static_field_mapping", "DELETE FROM security_static_fieldmapping",
				"DELETE FROM commodity_info");
	}

	@Test
	void groupsContractsByCommodityCode() throws Exception {
		// XBZ9 goes under NG through commodity_specify. The others take their commodity from the
		// contract name, and ' CLZ9' still lands under CL despite its leading space.
		sql("INSERT INTO contract_info(name, commodity_specify, last_trade_date) VALUES ('NGF0', NULL, '2020-01-28'),"
				+ "(' CLZ9', NULL, '2019-11-20'), ('XBZ9', 'NG', '2019-11-29'), ('CLF0', NULL, '2019-12-19')");

		Map result = db.getComContracts();
		assertEquals(List.of("CL", "NG"), result.get("commodity"));
		// Commodities are sorted, and each contract list is sorted by name: NGF0 comes before XBZ9
		// although XBZ9's last trade date is earlier.
		assertEquals(Map.of("CL", List.of(" CLZ9", "CLF0"), "NG", List.of("NGF0", "XBZ9")), result.get("contract"));
	}

	@Test
	void addsListsAndDeletesContractFieldMappings() throws Exception {
		db.addFieldMapping("Last price", "PX_LAST");
		db.addFieldMapping("Tick size", "FUT_TICK_SIZE");
		List<Map> mappings = db.getFieldMapping();
		// Mappings come back in the order they were added.
		assertEquals(List.of("PX_LAST", "FUT_TICK_SIZE"), column(mappings, "bb_fieldname"));

		// Deletion is by the row id that the listing returned.
		db.deleteFieldMapping((Integer) mappings.get(0).get("id"));
		assertEquals(List.of("Tick size"), column(db.getFieldMapping(), "friendly_name"));
	}

	@Test
	void addsListsAndDeletesSecurityFieldMappings() throws Exception {
		db.addSecFieldMapping("Last price", "PX_LAST");
		db.addSecFieldMapping("Issuer", "ISSUER");
		List<Map> mappings = db.getSecFieldMapping();
		assertEquals(List.of("PX_LAST", "ISSUER"), column(mappings, "bb_fieldname"));

		// Here the second mapping goes, leaving the first.
		db.deleteSecFieldMapping((Integer) mappings.get(1).get("id"));
		assertEquals(List.of("Last price"), column(db.getSecFieldMapping(), "friendly_name"));
	}

	@Test
	void insertsThenUpdatesEveryColumnOfACommodity() throws Exception {
		db.updateCommodity(commodity("CL", "1"));
		db.updateCommodity(commodity("NG", "1"));
		// A second call for CL updates its row instead of adding one, hence two rows.
		db.updateCommodity(commodity("CL", "2"));

		for (String column : COMMODITY_COLUMNS) {
			// Suffix 2 shows every CL column was overwritten, and suffix 1 shows NG was left
			// alone.
			assertEquals(column + "2", db.getCommodityInfo("CL").get(column));
			assertEquals(column + "1", db.getCommodityInfo("NG").get(column));
		}
		assertEquals(2, rows("SELECT * FROM commodity_info").size());
		// A commodity never stored gives null.
		assertNull(db.getCommodityInfo("HO"));
	}

	@Test
	void findsContractAndSecurityByTrimmedName() throws Exception {
		sql("INSERT INTO contract_info(name) VALUES (' CLZ9'), ('CLF0')", "INSERT INTO security_info(name) VALUES ('  IBM'), ('MSFT')");

		// Surrounding spaces are ignored on both sides of the match, and the stored name comes
		// back untrimmed.
		assertEquals(" CLZ9", db.getContractInfo("CLZ9 ").get("name"));
		assertEquals("  IBM", db.getSecurityInfo(" IBM").get("name"));
		// No match gives null, not an empty map.
		assertNull(db.getContractInfo("CLH0"));
	}

	@Test
	void givesFieldValuesWithFriendlyNames() throws Exception {
		sql("INSERT INTO contract_info(id, name) VALUES (1, 'CLZ9'), (2, 'CLF0')", "INSERT INTO security_info(id, name) VALUES (1, 'IBM')",
				"INSERT INTO contract_info_fields VALUES (1, 'PX_LAST', '71.2'), (1, 'FUT_X', '7'), (2, 'PX_LAST', '72.0')",
				"INSERT INTO security_info_fields VALUES (1, 'PX_LAST', '140'), (1, 'SEC_X', 'y')",
				"INSERT INTO static_field_mapping(friendly_name, bb_fieldname) VALUES ('Last price', 'PX_LAST')",
				"INSERT INTO security_static_fieldmapping(friendly_name, bb_fieldname) VALUES ('Price', 'PX_LAST')");

		// Only CLZ9's fields appear, and FUT_X, which has no mapping, comes with a null friendly
		// name.
		assertEquals(Set.of(Arrays.asList("Last price", "71.2"), Arrays.asList(null, "7")),
				values(db.getContractBBInfo("CLZ9"), "friendly_name", "value"));
		// Security rows also carry bb_fieldname, null where no mapping matches.
		assertEquals(Set.of(Arrays.asList("Price", "140", "PX_LAST"), Arrays.asList(null, "y", null)),
				values(db.getSecurityBBInfo("IBM"), "friendly_name", "value", "bb_fieldname"));
	}

	@Test
	void givesEverySecuritysValueOfAFriendlyField() throws Exception {
		sql("INSERT INTO security_info(id, name) VALUES (1, 'IBM'), (2, 'MSFT'), (3, 'AAPL')",
				"INSERT INTO security_info_fields VALUES (1, 'PX_LAST', '140'), (2, 'PX_LAST', '310'), (2, 'SEC_X', 'y'), (3, 'SEC_X', 'z')",
				"INSERT INTO security_static_fieldmapping(friendly_name, bb_fieldname) VALUES ('Price', 'PX_LAST')");

		// AAPL has no PX_LAST and is left out; MSFT's other field is ignored.
		assertEquals(Map.of("IBM", "140", "MSFT", "310"), db.getAllSecFieldValues("Price"));
	}

	private static Set<List<Object>> values(List<Map> rows, String... columns) {
		// Each row becomes a list of the named columns with nulls kept, and the set ignores row
		// order.
		return Set.copyOf(rows.stream().map(row -> Arrays.stream(columns).map(row::get).toList()).toList());
	}

	/** A commodity whose every column holds its own name and the given suffix. */
	private static CommodityInfo commodity(String commodity, String suffix) {
		// Each setter gets its own column name plus the suffix, so a value written to the wrong
		// column fails the loop over COMMODITY_COLUMNS.
		CommodityInfo info = new CommodityInfo();
		info.setCommodity(commodity);
		info.setBbticker("bbticker" + suffix);
		info.setFepricesample("fepricesample" + suffix);
		info.setFetradeunit("fetradeunit" + suffix);
		info.setGlsample("glsample" + suffix);
		info.setGlticker("glticker" + suffix);
		info.setMultiplefactor("multiplefactor" + suffix);
		info.setMultiplefactorbn("multiplefactorbn" + suffix);
		info.setName("name" + suffix);
		info.setNepricesample("nepricesample" + suffix);
		info.setNetradeunit("netradeunit" + suffix);
		info.setNename("nename" + suffix);
		info.setSector("sector" + suffix);
		info.setUnits("units" + suffix);
		return info;
	}
}
