/*
 * Reads and writes reference data through JDBC statements on the connection returned by the
 * inherited connection() method. It covers commodity and contract listings, two mapping tables
 * (static_field_mapping and security_static_fieldmapping) that pair a friendly name with a
 * bb_fieldname, commodity records, and per-contract or per-security field values joined to those
 * mappings. Each method prepares its statement, builds maps through GeneralUtilDB.resultsetToMap
 * or builds its own collections, and closes the statement before returning. Apart from the logger,
 * no state is kept between calls.
 */
package com.solvonor.db.mariadb;

import com.solvonor.db.GeneralUtilDB;
import com.solvonor.db.ReferenceDB;
import com.solvonor.db.vo.CommodityInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ReferenceDBMariaDB extends ReferenceDB{
	/**
	 * The logger is registered under the ReferenceDB class name, so its output follows the base
	 * class's logging category rather than this subclass's.
	 */
	private Logger log = Logger.getLogger(ReferenceDB.class);
	@Override
	public Map getComContracts() throws Exception{
		
		
		Statement st = connection().createStatement();
		// The commodity code is commodity_specify when it is set, otherwise the first two
		// characters of the left-trimmed name; for example, null commodity_specify with name '
		// CLZ4' gives 'CL'. Ordering by name and then last_trade_date fixes the order of contracts
		// within each list.
		ResultSet rs = st.executeQuery("select ifnull(commodity_specify, left(ltrim(name),2)) as com,name  from contract_info order by name,last_trade_date");		
		Vector commodity = new Vector();
		TreeMap contract = new TreeMap();
		while (rs.next()){
			String commodityCode = rs.getString("com");
			String contractName = rs.getString("name");
			Vector contracts = null;
			// commodity holds each code once, in order of first appearance, and decides whether a
			// list already exists in contract; a new code gets an empty list registered in both
			// before the name is added.
			if (commodity.contains(commodityCode)){
				contracts = (Vector) contract.get(commodityCode);
			}else{
				contracts  = new Vector();
				contract.put(commodityCode,contracts );
				commodity.add(commodityCode);				
			}
			contracts.add(contractName);
		}
		st.close();
		rs.close();
		// The result has two keys: 'commodity' with the ordered code list, and 'contract' with a
		// TreeMap from code to contract names, sorted by code.
		TreeMap rtn= new TreeMap();		
		rtn.put("commodity",commodity);
		rtn.put("contract", contract);
		return rtn;
	}
	
	
	@Override
	public void deleteFieldMapping(int id) throws Exception {
		PreparedStatement ps=connection().prepareStatement("DELETE FROM static_field_mapping WHERE id=?");
		ps.setInt(1, id);
		ps.executeUpdate();		
		ps.close();
	}
	
	@Override
	public void addFieldMapping(String dbfield,String bbfield) throws Exception {
		// friendly_name takes the dbfield argument and bb_fieldname takes bbfield; the id that
		// deleteFieldMapping expects is not supplied here.
		PreparedStatement ps=connection().prepareStatement("INSERT INTO static_field_mapping(friendly_name, bb_fieldname) VALUES (?,?)");
		ps.setString(1, dbfield);
		ps.setString(2, bbfield);
		ps.executeUpdate();
		ps.close();
	}

	@Override
	public Vector getFieldMapping() throws Exception {
		// Returns one map per row in the order the database yields them, or an empty Vector when
		// the table has no rows.
		PreparedStatement ps=connection().prepareStatement("Select * from static_field_mapping");		
		ResultSet rs=ps.executeQuery();
		Vector rtn=new Vector();
		while (rs.next()){
			rtn.add(GeneralUtilDB.resultsetToMap(rs));
		}
		rs.close();
		ps.close();
		return rtn;
	}
	

	@Override
	public void deleteSecFieldMapping(int id) throws Exception {
		
		PreparedStatement ps=connection().prepareStatement("DELETE FROM security_static_fieldmapping WHERE id=?");
		ps.setInt(1, id);
		ps.executeUpdate();		
		ps.close();
		
	}
	
	@Override
	public void addSecFieldMapping(String dbfield, String bbfield)
			throws Exception {
		// Same as addFieldMapping but for security_static_fieldmapping, which getSecurityBBInfo
		// and getAllSecFieldValues join against.
		PreparedStatement ps=connection().prepareStatement("INSERT INTO security_static_fieldmapping(friendly_name, bb_fieldname) VALUES (?,?)");
		ps.setString(1, dbfield);
		ps.setString(2, bbfield);
		ps.executeUpdate();
		ps.close();
	
	}
	
	@Override
	public Vector getSecFieldMapping() throws Exception {
		PreparedStatement ps=connection().prepareStatement("Select * from security_static_fieldmapping");		
		ResultSet rs=ps.executeQuery();
		Vector rtn=new Vector();
		while (rs.next()){
			rtn.add(GeneralUtilDB.resultsetToMap(rs));
		}
		rs.close();
		ps.close();
		return rtn;
	}
	
	
	@Override
	public void updateCommodity(CommodityInfo comm) throws Exception {
		
		// Only whether a row exists for comm.getCommodity() matters: with a match the UPDATE text
		// replaces the INSERT text, otherwise a new row is inserted.
		PreparedStatement ps=connection().prepareStatement("SELECT  * from commodity_info WHERE commodity=?");	
		ps.setString(1, comm.getCommodity());
		ResultSet rs=ps.executeQuery();
		// Both statements list the thirteen data columns in the same order, with commodity as
		// parameter 14, so one set of bindings serves either; the INSERT stores commodity in its
		// column and the UPDATE uses it to select the row. Reordering columns in one statement
		// needs the same change in the other and in the bindings.
		String query="INSERT INTO commodity_info(bbticker,fepricesample,fetradeunit,glsample,glticker,multiplefactorbn,name,nepricesample,netradeunit,nename,sector,units,multiplefactor,commodity) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if (rs.next()){
			query="UPDATE commodity_info SET bbticker=?,fepricesample=?,fetradeunit=?,glsample=?,glticker=?,multiplefactorbn=?,name=?,nepricesample=?,netradeunit=?,nename=?,sector=?,units=?,multiplefactor=? WHERE commodity=?";
		}
		ps.close();
		
		PreparedStatement ps1=connection().prepareStatement(query);	
		ps1.setString(1, comm.getBbticker());
		ps1.setString(2, comm.getFepricesample());
		ps1.setString(3, comm.getFetradeunit());
		ps1.setString(4, comm.getGlsample());
		ps1.setString(5, comm.getGlticker());
		ps1.setString(6, comm.getMultiplefactorbn());
		ps1.setString(7, comm.getName());
		ps1.setString(8, comm.getNepricesample());
		ps1.setString(9, comm.getNetradeunit());
		ps1.setString(10, comm.getNename());
		ps1.setString(11, comm.getSector());
		ps1.setString(12, comm.getUnits());
		ps1.setString(13, comm.getMultiplefactor());
		ps1.setString(14, comm.getCommodity());
		ps1.executeUpdate();
		ps1.close();

	}
	@Override
	public Map getCommodityInfo(String commodity) throws Exception {
		PreparedStatement ps=connection().prepareStatement("Select * from commodity_info WHERE commodity=?");		
		ps.setString(1, commodity);
		ResultSet rs=ps.executeQuery();
		Map record=null;
		// If several rows match, each one overwrites record and the last is returned; with no
		// match the result is null.
		while (rs.next()){
			record=GeneralUtilDB.resultsetToMap(rs);
		}
		rs.close();
		ps.close();
		return record;


	}

	/* (non-Javadoc)
	 * @see com.solvonor.db.ReferenceDB#getContractInfo(java.lang.String)
	 */
	@Override
	public Map getContractInfo(String contract) throws Exception {
		// Leading spaces are ignored on the stored name and the argument is trimmed on both sides,
		// so ' CLZ4' in the table matches 'CLZ4 '; a null argument throws NullPointerException at
		// trim().
		PreparedStatement ps=connection().prepareStatement("Select * from contract_info WHERE ltrim(name)=?");		
		ps.setString(1, contract.trim());
		ResultSet rs=ps.executeQuery();
		Map record=null;
		while (rs.next()){
			record=GeneralUtilDB.resultsetToMap(rs);
		}
		rs.close();
		ps.close();
		return record;

		
	}
	
	/* (non-Javadoc)
	 * @see com.solvonor.db.ReferenceDB#getSecurityInfo(java.lang.String)
	 */
	@Override
	public Map getSecurityInfo(String security)
			throws Exception {
		PreparedStatement ps=connection().prepareStatement("Select * from security_info WHERE ltrim(name)=?");		
		ps.setString(1, security.trim());
		ResultSet rs=ps.executeQuery();
		Map record=null;
		while (rs.next()){
			record=GeneralUtilDB.resultsetToMap(rs);
		}
		rs.close();
		ps.close();
		return record;
	}
	
	/* (non-Javadoc)
	 * @see com.solvonor.db.ReferenceDB#getContractBBInfo(java.lang.String)
	 */
	@Override
	public Vector getContractBBInfo(String contract) throws Exception {
		// Unlike getContractInfo, the name is compared exactly, without trimming. The left outer
		// join keeps field rows whose bb_fieldname has no mapping, and for those friendly_name is
		// null.
		PreparedStatement ps=connection().prepareStatement("select b.friendly_name,value from contract_info_fields as a left outer join static_field_mapping as b on a.bb_fieldname=b.bb_fieldname	where a.contract_id in (select id from contract_info where name=?)");		
		ps.setString(1, contract);
		ResultSet rs=ps.executeQuery();
		Vector rtn=new Vector();
		
		while (rs.next()){
			rtn.add(GeneralUtilDB.resultsetToMap(rs));
		}
		rs.close();
		ps.close();
		
		return rtn;

		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.solvonor.db.ReferenceDB#getSecurityBBInfo(java.lang.String)
	 */
	@Override
	public Vector getSecurityBBInfo(String security) throws Exception {
		// bb_fieldname is read from the mapping table, so for unmapped fields it is null along
		// with friendly_name.
		PreparedStatement ps=connection().prepareStatement("select b.friendly_name,value,b.bb_fieldname from security_info_fields as a left outer join security_static_fieldmapping as b on a.bb_fieldname=b.bb_fieldname	where a.security_id in (select id from security_info where name=?)");		
		ps.setString(1, security);
		ResultSet rs=ps.executeQuery();
		Vector rtn=new Vector();
		
		while (rs.next()){
			rtn.add(GeneralUtilDB.resultsetToMap(rs));
		}
		rs.close();
		ps.close();
		
		return rtn;

		
	}
	
	
	/* (non-Javadoc)
	 * @see com.solvonor.db.ReferenceDB#getAllSecFieldValues(java.lang.String)
	 */
	@Override
	public Map getAllSecFieldValues(String friendlyname) throws Exception {
		log.debug("getAllSecFieldValue() called");
		// The WHERE test on c.friendly_name drops rows where either outer join found nothing, so
		// only securities with a value for the mapped field appear.
		PreparedStatement ps=connection().prepareStatement("select a.name,b.value from security_info as a " +
				"left outer join security_info_fields as b on a.id=b.security_id "+
				"left outer join security_static_fieldmapping as c on c.bb_fieldname=b.bb_fieldname "+
				"where c.friendly_name=?");
		ps.setString(1, friendlyname);
		ResultSet rs=ps.executeQuery();
		// Keys are security names in row order; a name that appears on several rows keeps only its
		// last value.
		LinkedHashMap<String,String> rtn=new LinkedHashMap();
		
		while (rs.next()){
			String sec=rs.getString("name");
			String fval=rs.getString("value");
			rtn.put(sec, fval);
		}
		rs.close();
		ps.close();
		
		return rtn;
		
	}
	

	
}
