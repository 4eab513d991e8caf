/*
 * Manages user-defined fields and their per-record values. Field definitions live in flexi_field,
 * each tied to a table name with a label, type, options and display order, and are listed, added,
 * edited, reordered and deleted by id. Values live in a separate table keyed by flexi_field_id
 * plus a record id column. They are read as a map from field id to text, read with labels for
 * indexing, or replaced as a whole set per record. All statements run on connection().
 */
package com.solvonor.db.mariadb;

import com.solvonor.db.FlexiFieldDB;
import com.solvonor.db.GeneralUtilDB;
import com.solvonor.db.vo.FlexiField;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.dbutils.BasicRowProcessor;

public class FlexiFieldDBMariaDB extends FlexiFieldDB {

	/**
	 * BasicRowProcessor maps each row to a FlexiField bean by matching column names to properties;
	 * the list comes back in displayorder.
	 */
	public List getFlexiFields(String tablename) throws Exception {
		PreparedStatement pst = connection().prepareStatement("select * from flexi_field WHERE tablename=? ORDER BY displayorder");
		pst.setString(1,tablename);
		ResultSet rs = pst.executeQuery();
		return new BasicRowProcessor().toBeanList(rs, FlexiField.class);
	}

	/**
	 * Neither id nor displayorder is supplied here; a new field's order is set separately through
	 * updateFlexiFieldOrder.
	 */
	public void addFlexiField(FlexiField ffield) throws Exception {
		PreparedStatement pst = connection().prepareStatement("insert into flexi_field(fieldlabel,fieldtype,fieldoptions,tablename) values(?,?,?,?)");
		pst.setString(1, ffield.getFieldlabel());
		pst.setString(2, ffield.getFieldtype());
		pst.setString(3, ffield.getFieldoptions());
		pst.setString(4, ffield.getTablename());
		pst.executeUpdate();
	}

	/**
	 * Only the label and options can change; the type and owning table stay as created.
	 */
	public void updateFlexiField(long id, FlexiField ffield) throws Exception {
		PreparedStatement pst = connection().prepareStatement("UPDATE flexi_field SET fieldlabel=?,fieldoptions=? WHERE id=?");
		pst.setString(1, ffield.getFieldlabel());
		pst.setString(2, ffield.getFieldoptions());
		pst.setLong(3, id);
		pst.executeUpdate();
	}

	public void updateFlexiFieldOrder(long id, int order) throws Exception {
		PreparedStatement pst = connection().prepareStatement("UPDATE flexi_field SET displayorder=? WHERE id=?");
		pst.setInt(1, order);
		pst.setLong(2, id);
		pst.executeUpdate();		
	}

	public void deleteFlexiField(long id) throws Exception {
		PreparedStatement pst = connection().prepareStatement("DELETE FROM flexi_field  WHERE id=?");
		pst.setLong(1, id);
		pst.executeUpdate();
	}

	/**
	 * Returns a map from field id (Long) to stored text. tablename is the value table and idfield
	 * its record column. If a field id appears in more than one row, the later row overwrites the
	 * earlier one in the map.
	 */
	public Map getFlexiFieldData(String tablename,String idfield,String idvalue) throws Exception {
		PreparedStatement pst = connection().prepareStatement("select * from "+tablename+" WHERE "+idfield+"=?");
		pst.setString(1, idvalue);
		ResultSet rs = pst.executeQuery();
		HashMap data = new HashMap();
		while(rs.next()) {
			long flexid = rs.getLong("flexi_field_id");
			String val = rs.getString("val");
			data.put(flexid, val);
		}
		return data;
	}
 
	/**
	 * The left join keeps values whose field definition no longer exists; those rows carry a null
	 * fieldlabel.
	 */
	public Vector<Map> getFlexiFieldData4LuceneToken(String tablename, String idfield, String idvalue) throws Exception {
		String query = "select a.*,b.fieldlabel from "+tablename+" as a left outer join flexi_field as b on b.id=a.flexi_field_id WHERE a."+idfield+"=?";
		PreparedStatement pst = connection().prepareStatement(query);
		pst.setString(1, idvalue);
		ResultSet rs = pst.executeQuery();
		Vector rtn = new Vector();
		while (rs.next()) {
			rtn.add(GeneralUtilDB.resultsetToMap(rs));
		}
		
		return rtn;
	}

	/**
	 * Keys of data must parse as longs, since they are field ids; otherwise Long.parseLong throws
	 * after the delete has already run. An empty map just clears the record's values.
	 */
	public void saveFlexiFieldData(String tablename, String idfield, String idvalue, Map data) throws Exception {
		// existing values for this record are replaced, not merged
		PreparedStatement pst1 = connection().prepareStatement("DELETE FROM "+tablename+" WHERE "+idfield+"=?");
		pst1.setString(1, idvalue);
		pst1.executeUpdate();
		pst1.close();

		PreparedStatement pst = connection().prepareStatement("insert into "+tablename+"(flexi_field_id,"+idfield+",val) values (?,?,?)");
		
		Iterator i = data.keySet().iterator();
		while(i.hasNext()) {
			Object ky = i.next();
			Object val = data.get(ky);
			
			pst.setLong(1, Long.parseLong(ky+""));
			pst.setString(2, idvalue);
			pst.setString(3, val+"");
			
			pst.execute();
		}
		pst.close();
	}
	
	
	
}
