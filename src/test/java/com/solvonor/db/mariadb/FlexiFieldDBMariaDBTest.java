/*
 * Checks FlexiFieldDBMariaDB against the flexi_field table and a trade_flexi value table recreated
 * before each test. Field definitions are added, reordered, edited and deleted, and per-record
 * values are saved and read back.
 */
package com.solvonor.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvonor.db.vo.FlexiField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FlexiFieldDBMariaDBTest extends DbTest {
	private final FlexiFieldDBMariaDB db = new FlexiFieldDBMariaDB();

	@BeforeEach
	void clean() throws Exception {
		// trade_flexi holds one row per field id, record id and value.
		sql("DELETE FROM flexi_field", "DROP TABLE IF EXISTS trade_flexi",
				"CREATE TABLE trade_flexi (flexi_field_id INT, trade_id VARCHAR(50), val TEXT)");
	}

	@Test
	void addsListsUpdatesReordersAndDeletesFields() throws Exception {
		for (String label : List.of("Region", "Desk", "Book")) {
			db.addFlexiField(field(label, "trade"));
		}
		// A field of another table, which getFlexiFields("trade") must not list.
		db.addFlexiField(field("Other", "position"));
		Map<String, Long> ids = ids();
		// Explicit positions put Book first, whatever order the fields were added in.
		db.updateFlexiFieldOrder(ids.get("Book"), 0);
		db.updateFlexiFieldOrder(ids.get("Region"), 1);
		db.updateFlexiFieldOrder(ids.get("Desk"), 2);
		assertEquals(List.of("Book", "Region", "Desk"), labels());

		// Label and options change, but tablename stays trade, as the check below shows.
		db.updateFlexiField(ids.get("Desk"), field("Desk name", "ignored"));
		db.deleteFlexiField(ids.get("Region"));
		// After the delete only Book and Desk name remain, so index 1 is the edited field.
		List<FlexiField> fields = db.getFlexiFields("trade");
		assertEquals(List.of("Book", "Desk name"), labels());
		assertEquals("Desk name options", fields.get(1).getFieldoptions());
		assertEquals("trade", fields.get(1).getTablename());
	}

	@Test
	void savesAndReadsTheValuesOfARecord() throws Exception {
		for (String label : List.of("Region", "Desk", "Book")) {
			db.addFlexiField(field(label, "trade"));
		}
		Map<String, Long> ids = ids();
		db.saveFlexiFieldData("trade_flexi", "trade_id", "T1", Map.of(ids.get("Region"), "EU", ids.get("Desk"), "Rates"));
		db.saveFlexiFieldData("trade_flexi", "trade_id", "T2", Map.of(ids.get("Region"), "US"));
		// Saving T1 again replaces all its values, so Region EU is gone rather than kept beside
		// Desk and Book.
		db.saveFlexiFieldData("trade_flexi", "trade_id", "T1", Map.of(ids.get("Desk"), "Credit", ids.get("Book"), "B7"));

		assertEquals(Map.of(ids.get("Desk"), "Credit", ids.get("Book"), "B7"), db.getFlexiFieldData("trade_flexi", "trade_id", "T1"));
		assertEquals(Map.of(ids.get("Region"), "US"), db.getFlexiFieldData("trade_flexi", "trade_id", "T2"));
		// Each row pairs a field's label with its value for the record.
		assertEquals(Set.of(List.of("Desk", "Credit"), List.of("Book", "B7")), Set.copyOf(db.getFlexiFieldData4LuceneToken("trade_flexi",
				"trade_id", "T1").stream().map(row -> List.of(row.get("fieldlabel"), row.get("val"))).toList()));
	}

	private static FlexiField field(String label, String tablename) {
		FlexiField field = new FlexiField();
		field.setFieldlabel(label);
		field.setFieldtype(FlexiField.TYPE_DROP_DOWNLIST);
		field.setFieldoptions(label + " options");
		field.setTablename(tablename);
		return field;
	}

	private List<String> labels() throws Exception {
		// getFlexiFields returns a raw list, hence the cast.
		return db.getFlexiFields("trade").stream().map(field -> ((FlexiField) field).getFieldlabel()).toList();
	}

	private Map<String, Long> ids() throws Exception {
		Map<String, Long> ids = new HashMap<>();
		for (Map row : rows("SELECT id, fieldlabel FROM flexi_field")) {
			// The id column's Java type depends on the driver, so it goes through Number to long.
			ids.put((String) row.get("fieldlabel"), ((Number) row.get("id")).longValue());
		}
		return ids;
	}
}
