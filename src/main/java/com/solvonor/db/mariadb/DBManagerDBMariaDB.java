/*
 * Reads every dbman_group row ordered by disp_order and returns each row as a map built by
 * GeneralUtilDB.resultsetToMap, using connection().
 */
package com.solvonor.db.mariadb;

import com.solvonor.db.DBManagerDB;
import com.solvonor.db.GeneralUtilDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

public class DBManagerDBMariaDB extends DBManagerDB {

	public List listDBGroups() throws Exception {
		PreparedStatement ps = connection().prepareStatement("Select * from dbman_group ORDER BY disp_order");
		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while (rs.next()) {
			rtn.add(GeneralUtilDB.resultsetToMap(rs));
		}
		
		return rtn;
	}

}
