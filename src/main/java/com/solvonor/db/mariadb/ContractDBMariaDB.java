/*
 * Stores time series for named contracts in one table per instance, with columns cdate, contract,
 * a numeric val and optionally a string sval. Callers create the table first, then either append
 * rows or upsert them. The upsert methods look up each (cdate, contract) pair and choose INSERT or
 * UPDATE for each record. Other methods count rows, check for the sval column, list distinct
 * contract names, register the table in asset_master and build a pivot query with one column per
 * contract. Every method works on the caller's Connection and never commits or closes it.
 */
package com.solvonor.db.mariadb;

import com.solvonor.db.ContractDB;
import com.solvonor.db.GeneralUtilDB;
import com.solvonor.db.vo.Contract;
import com.solvonor.db.vo.Strategy;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ContractDBMariaDB extends ContractDB {
	/**
	 * The logger is registered under the parent class ContractDB, so output appears under that
	 * category rather than this class.
	 */
	private Logger log = Logger.getLogger(ContractDB.class);
	/**
	 * Set only by the one-argument constructor; every statement below is built around this table
	 * name.
	 */
	private String tablename; 
	
	public ContractDBMariaDB(String tablename) {
		super();
		this.tablename = tablename;
	}
	
	public ContractDBMariaDB() {
		super();
	}

	/**
	 * Upserts each record. The three statements are prepared once and reused for every element,
	 * and records must hold Contract objects. Rows written before a record that throws stay
	 * written unless the caller rolls back.
	 */
	public void updateRecords(Connection con, Vector records) throws Exception {
		
		PreparedStatement st = con.prepareStatement("INSERT into " + tablename + " (cdate,contract,val) VALUES(?,?,?) ");
		PreparedStatement st1 = con.prepareStatement("SELECT cdate FROM " + tablename + " WHERE cdate=? AND contract=?");
		PreparedStatement st2 = con.prepareStatement("UPDATE " + tablename + " SET val=? WHERE cdate=? AND contract=?");

		
		
		
		log.debug("records: size:" + records.size());
		
		Iterator<Contract> i = records.iterator();
		while(i.hasNext()) {
	 		Contract contract = i.next();
 			 			 		
	 		log.debug("contract: date():" + contract.getCdate());
 			
	 		//check values
	 		st1.setDate(1, new java.sql.Date(contract.getCdate().getTime())); 
	 		st1.setString(2, contract.getName());
	 		// Only the presence of a first matching row is tested. If the pair already occurs more
	 		// than once, the UPDATE's WHERE changes all of those rows.
	 		if (!st1.executeQuery().next()) {
	 			//if it has no data, add it.
	 			st.setDate(1, new java.sql.Date(contract.getCdate().getTime())); 
		 		st.setString(2, contract.getName());
		 		st.setDouble(3, contract.getValue());
		 		st.executeUpdate();
	 		} else {
	 			//otherwise update it 
	 			st2.setDouble(1, contract.getValue());
	 			st2.setDate(2, new java.sql.Date(contract.getCdate().getTime())); 
	 			st2.setString(3, contract.getName());
	 			st2.executeUpdate();
	 		}
		}
		
		st1.close();
		st2.close();
		st.close();
		 
	}


	/**
	 * Appends with no existence check, so passing the same records twice creates duplicate rows;
	 * the table from createTable has no key that would reject them.
	 */
	public void addRecords(Connection con, Vector records) throws Exception {
		log.debug("records: size:" + records.size());
 
		PreparedStatement st = con.prepareStatement("INSERT into " + tablename + "(cdate,contract,val) VALUES(?,?,?) ");

		Iterator<Contract> i = records.iterator();
		while(i.hasNext()) {
	 		Contract contract = i.next();

	 		log.debug("contract: date():" + contract.getCdate());
	 		log.debug("contract: sqldbs():" + new java.sql.Date(contract.getCdate().getTime())); 
	 		log.debug("contract: this.tablename():" + tablename);
	 		
	 		st.setDate(1, new java.sql.Date(contract.getCdate().getTime())); 
	 		st.setString(2, contract.getName());
	 		st.setDouble(3, contract.getValue());
	 		st.executeUpdate();
		}
		
		st.close();
	
	}

	/**
	 * decimalpoint sets the scale of val within 20 total digits; for example, 4 gives
	 * numeric(20,4), leaving 16 digits before the point. IF NOT EXISTS makes repeat calls
	 * harmless, but it also leaves an existing table's columns unchanged.
	 */
	public void createTable(Connection con, int decimalpoint) throws Exception {
		String query = "CREATE TABLE IF NOT EXISTS "+tablename+" ( ";
		query += "cdate datetime NOT NULL ,";
		query += "contract varchar(50), ";
		query += "val numeric(20," + decimalpoint + ")  ";
		query += ") ";
		Statement st = con.createStatement();
		st.execute(query);
		st.close();
 
	
	}

	/**
	 * Same upsert as updateRecords, but for Strategy records and a table made by createSValTable.
	 * A record with a string value stores val as NULL; only records without one store the numeric
	 * value.
	 */
	public void updateSValRecords(Connection con, Vector records) throws Exception {
		PreparedStatement st = con.prepareStatement("INSERT into " + tablename + "(cdate,contract,val,sval) VALUES(?,?,?,?) ");
		PreparedStatement st1 = con.prepareStatement("SELECT cdate FROM " + tablename + " WHERE cdate=? AND contract=?");
		PreparedStatement st2 = con.prepareStatement("UPDATE " + tablename + " SET val=?,sval=? WHERE cdate=? AND contract=?");


		Iterator<Strategy> i = records.iterator();
		while (i.hasNext()) {
			Strategy contract = i.next();

	 		st1.setDate(1, new java.sql.Date(contract.getCdate().getTime())); 
	 		st1.setString(2, contract.getName());
	 		if (!st1.executeQuery().next()) {
	 			//if it has no data, add it.
	 			st.setDate(1, new java.sql.Date(contract.getCdate().getTime())); 
		 		st.setString(2, contract.getName());
		 		
		 		if (contract.getSvalue()!=null) {
		 			st.setObject(3, null);
		 		} else {
			 		st.setDouble(3, contract.getValue());
		 		}
		 		
		 		
		 		st.setString(4, contract.getSvalue());
		 		st.executeUpdate();
	 		} else {
	 			//otherwise update it 
	 			if (contract.getSvalue()!=null) {
	 				st2.setObject(1, null);
		 		} else {
	 				st2.setDouble(1, contract.getValue());
		 		}
	  			
	 			st2.setString(2, contract.getSvalue());
	 			st2.setDate(3, new java.sql.Date(contract.getCdate().getTime())); 
	 			st2.setString(4, contract.getName());
	 			
	 			
	 			st2.executeUpdate();
	 		}
 		}
 		
		st1.close();
		st2.close();
		st.close();
 		
	}

	/**
	 * Appends string values only, so val stays NULL on every inserted row.
	 */
	public void addSValRecords(Connection con, Vector records) throws Exception {
		PreparedStatement st = con.prepareStatement("INSERT into " + tablename + "(cdate,contract,sval) VALUES(?,?,?) ");
		
		Iterator<Strategy> i = records.iterator();
		while (i.hasNext()) {
			Strategy contract = i.next();
	 		st.setDate(1, new java.sql.Date(contract.getCdate().getTime())); 
	 		st.setString(2, contract.getName());
	 		st.setString(3, contract.getSvalue());
	 		st.executeUpdate();
		}
		
		st.close();

	}

	public void createSValTable(Connection con, int decimalpoint) throws Exception {
		String query = "CREATE TABLE IF NOT EXISTS "+tablename+" ( ";
		query += "cdate datetime NOT NULL ,";
		query += "contract varchar(50), ";
		query += "sval varchar(50), ";
		query += "val numeric(20," + decimalpoint + ")  ";
		query += ") ";
		Statement st = con.createStatement();
		st.execute(query);
		st.close();
 
	}

	/**
	 * Counts rows whose val is set, that is, rows written with a numeric value. Rows written only
	 * with sval are not counted.
	 */
	public int checkSValueField(Connection con) throws Exception {
		String query = "select count(*) as cnum  from " + tablename + " where val is not null";
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(query);
		int valcount = 1;

		if (rs.next()) {
			valcount = rs.getInt("cnum");
		}

		rs.close();
		st.close();

		return valcount;
	}

	public int countRecords(Connection con) throws Exception {
		String query = "select count(*) as cnum  from " + tablename + " ";
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(query);
		int valcount = 1;

		if (rs.next()) {
			valcount = rs.getInt("cnum");
		}

		rs.close();
		st.close();

		return valcount;
	}

	/**
	 * Looks for a column named sval on this table within the schema returned by getDb(). It
	 * returns true as soon as one metadata row matches.
	 */
	public boolean checkSValueFieldTypeExist(Connection con) throws Exception {
		String query = "SELECT * FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = '" + tablename + "' AND COLUMN_NAME = 'sval' AND table_schema = '"+getDb()+"'";
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(query);
		boolean exist = false;
		if (rs.next()) {
			exist = true;
		}
		rs.close();
		st.close();
		return exist;
	}
	
	/**
	 * Returns each distinct contract name once, in the order the database returns them.
	 */
	public List getContractTitles(Connection con) throws Exception {
		Vector rtn = new Vector();
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("SELECT distinct contract FROM " + tablename);
		while (rs.next()) {
			rtn.add(rs.getString("contract"));
		}
		rs.close();
		st.close();
		return rtn;
	}
	
	/**
	 * datequery is first passed through GeneralUtilDB.convertFromSQL. If the result is null or
	 * empty, no WHERE clause is added and all names are returned.
	 */
	public List getContractTitles(Connection con, String datequery) throws Exception {
		Vector rtn = new Vector();
		Statement st = con.createStatement();
		datequery = GeneralUtilDB.convertFromSQL(datequery);
		ResultSet rs = st.executeQuery("SELECT distinct contract FROM " + tablename + ((datequery!=null && !datequery.equals("")) ? "  WHERE " +datequery:""));
		while (rs.next()) {
			rtn.add(rs.getString("contract"));
		}
		rs.close();
		st.close();
		return rtn;
	}
	
	/**
	 * Registers this table under mtable in asset_master, creating asset_master on first use. The
	 * (mtable, tablename) pair is inserted only if it is absent, so repeat calls add no
	 * duplicates.
	 */
	public void updateMasterTable(Connection con, String mtable, String fieldname) throws Exception {
		String query = "CREATE TABLE IF NOT EXISTS asset_master ( ";
		query += "commodity varchar(50) NOT NULL ,";
		query += "commodity_field varchar(100), ";
		query += "commodity_fieldoriginal varchar(100) ";
		query += ") ";
		Statement st = con.createStatement();
		st.execute(query);
		st.close();
		
		PreparedStatement st1 = con.prepareStatement("SELECT commodity FROM asset_master WHERE commodity=? AND commodity_field=?");
		PreparedStatement st2 = con.prepareStatement("INSERT into asset_master(commodity,commodity_field,commodity_fieldoriginal) VALUES(?,?,?) ");
		st1.setString(1, mtable);
 		st1.setString(2, tablename);
 		if (!st1.executeQuery().next()) {
 			st2.setString(1, mtable);
 			st2.setString(2, tablename);
 			st2.setString(3, fieldname);
 			st2.executeUpdate();
 		}
 		
 		st1.close();
 		st2.close();
	}
	
	/**
	 * Builds a pivot with one row per cdate and one column per contract title, each column holding
	 * MAX(val) for that contract. Results are limited to the last nmonths months and ordered
	 * newest first. Titles serve both as quoted literals and as unquoted column aliases, so each
	 * must be a valid identifier. For example, titles A and B give columns named A and B.
	 */
	public String generateSQLXLQueryPlainQuery(String fieldtable, int nmonths, List contractTitleList) {
		String rtn = "SELECT cdate ";
		Iterator<String> it = contractTitleList.iterator();
		while (it.hasNext()) {
			String contract = it.next();
			rtn += ",\r\n";
			rtn += "MAX(CASE WHEN contract='" + contract + "' THEN val END) AS " + contract + " ";
		}
		rtn += "\r\nFROM " + fieldtable + " WHERE cdate>=DATE_ADD(CURRENT_TIMESTAMP(), INTERVAL -"+nmonths+" month) GROUP BY cdate ORDER BY cdate DESC";
		return rtn;
	}
	
}
