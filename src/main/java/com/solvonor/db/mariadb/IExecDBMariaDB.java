/*
 * Data access for strategies, their folders and groups, per-contract parameter values and the
 * commodity and contract lists, done with plain JDBC on the connection that connection() supplies.
 * Every method prepares its own statement and runs it right away, so the methods share no state
 * beyond that connection. Row-returning queries turn each row into a column-name map with
 * BasicRowProcessor and collect the maps in a Vector. Strategies are keyed two ways: by numeric id
 * for renames and moves, and by name for parameters and parent links. Child strategies point to
 * their parent by name through parent_strategy.
 */
package com.solvonor.db.mariadb;

import com.solvonor.db.IExecDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.dbutils.BasicRowProcessor;

public class IExecDBMariaDB extends IExecDB{

	@Override
	public List listGroups() throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select * from `ie_group` ORDER BY disp_order");
		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while(rs.next()){
			rtn.add(new BasicRowProcessor().toMap(rs));
		}
		return rtn;
	}

	@Override
	public void setGroupOrder(Vector groupids) throws Exception{
		// Each id gets its position in the Vector as disp_order, so listGroups returns groups in
		// the order given here; for example ids [g2, g1] store g2=0 and g1=1. Elements must be
		// Strings, or the cast fails partway through, after the earlier rows are already updated.
		PreparedStatement ps1 = connection().prepareStatement("UPDATE `ie_group` SET disp_order=? WHERE group_uid=?");
		int count = 0;
		for(Iterator i=groupids.iterator(); i.hasNext(); ){
			ps1.setInt(1,count++);
			ps1.setString(2,(String)i.next());
			ps1.executeUpdate();
		}
	}


	@Override
	public List listFolders()throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select * FROM ie_folder ORDER BY folder_name");

		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while(rs.next()){
			rtn.add(new BasicRowProcessor().toMap(rs));
		}
		return rtn;
	}

	@Override
	public String getFolderName(int folder_id) throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select folder_name  FROM  ie_folder  WHERE id=?");
		ps.setInt(1,folder_id);
		ResultSet rs = ps.executeQuery();
		String rtn = null;
		// Takes the last matching row and returns null when no folder has this id.
		while(rs.next()){
			rtn = rs.getString(1);
		}
		return rtn;
	}



	@Override
	public void renameStrategy(int strategy_id, String strategy_name, String file_name) throws Exception{
		PreparedStatement ps = connection().prepareStatement("UPDATE ie_strategy SET strategy_name=?,file_name=? WHERE id=?");
		ps.setString(1,strategy_name);
		ps.setString(2,file_name);
		ps.setInt(3,strategy_id);
		ps.executeUpdate();
	}

	@Override
	public void renameParentStrategy(int strategy_id, String strategy_name, String file_name, String old_strategy_name) throws Exception{
		PreparedStatement ps = connection().prepareStatement("UPDATE ie_strategy SET strategy_name=?,file_name=? WHERE id=?");
		ps.setString(1,strategy_name);
		ps.setString(2,file_name);
		ps.setInt(3,strategy_id);
		ps.executeUpdate();

		// Children store their parent's name rather than its id, so every child still naming
		// old_strategy_name is pointed at the new name. Without this step those children would
		// lose their parent.
		PreparedStatement ps2 = connection().prepareStatement("UPDATE ie_strategy SET parent_strategy=? WHERE parent_strategy=?");
		ps2.setString(1,strategy_name);
		ps2.setString(2,old_strategy_name);
		ps2.executeUpdate();
	}

	
	@Override
	public void moveFolder(int folder_id, String new_group_id) throws Exception{
		PreparedStatement ps = connection().prepareStatement("UPDATE ie_folder SET group_uid = ? WHERE  id=?");
		ps.setString(1,new_group_id);
		ps.setInt(2,folder_id);
		ps.executeUpdate();
		ps.close();
	}

	@Override
	public void updateStrategyFolder(int strategy_id, int new_folder_id) throws Exception{
		PreparedStatement ps = connection().prepareStatement("UPDATE ie_strategy SET folder_id=? WHERE id=?");
		ps.setInt(1,new_folder_id);
		ps.setInt(2,strategy_id);
		ps.executeUpdate();
		ps.close();
	}

	@Override
	public List listStrategies() throws Exception{
		// The left outer join keeps strategies whose folder_id matches no folder, such as children
		// made by createChildStrategy, with a null folder_name. Sorting on parent_strategy first
		// groups children under their parent's name.
		PreparedStatement ps = connection().prepareStatement("Select a.*,b.folder_name  FROM  ie_strategy as a left outer join ie_folder as b on a.folder_id=b.id order by a.parent_strategy, a.strategy_name");


		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while(rs.next()){
			rtn.add(new BasicRowProcessor().toMap(rs));
		}
		return rtn;
	}
	@Override
	public Map getStrategy(int strategy_id) throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select a.*,b.folder_name FROM  ie_strategy as a left outer join ie_folder as b on a.folder_id=b.id WHERE  a.id=? ORDER BY a.strategy_name ");
		ps.setInt(1,strategy_id);
		ResultSet rs = ps.executeQuery();
		Map rtn = null;
		// Returns the first row, or null when no strategy has this id.
		if(rs.next())
			rtn = new BasicRowProcessor().toMap(rs);
		return rtn;
	}

	@Override
	public Vector getUniqueContracts(String strategy_name) throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select DISTINCT contract FROM ie_parameter WHERE strategy_name=? ");
		ps.setString(1,strategy_name);
		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while(rs.next())
			rtn.add(rs.getString("contract"));
		return rtn;
	}

	@Override
	public void addParameters(ArrayList<Map> data, String strategy_name) throws Exception{
		// Replaces the strategy's whole parameter set: all existing rows for strategy_name are
		// deleted before the new rows are inserted.
		PreparedStatement ps1 = connection().prepareStatement("DELETE FROM ie_parameter WHERE strategy_name=?");
		ps1.setString(1,strategy_name);
		ps1.executeUpdate();

		PreparedStatement ps = connection().prepareStatement("INSERT INTO ie_parameter(strategy_name,contract,placeholder,value) VALUES(?,?,?,?)");
		for(Iterator i=data.iterator(); i.hasNext();){
			Map row = (Map) i.next();
			// Each row is inserted under its own "strategy_name" entry, not the method argument,
			// so only rows carrying the same name end up in the set that was just cleared. Every
			// map value must be a String, or the cast throws.
			ps.setString(1,(String)row.get("strategy_name"));
			ps.setString(2,(String)row.get("contract"));
			ps.setString(3,(String)row.get("placeholder"));
			ps.setString(4,(String)row.get("value"));
			ps.executeUpdate();
		}
	}

	@Override
	public void removeContract(String strategy_name,String contract) throws Exception{
		PreparedStatement ps1 = connection().prepareStatement("DELETE FROM ie_parameter WHERE strategy_name=? AND contract=?");
		ps1.setString(1,strategy_name);
		ps1.setString(2,contract);
		ps1.executeUpdate();
	}

	@Override
	public Map getParameterValues(String strategy_name, String contract)  throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select placeholder,value FROM ie_parameter WHERE strategy_name=? AND contract=?");
		ps.setString(1,strategy_name);
		ps.setString(2,contract);
		ResultSet rs = ps.executeQuery();
		HashMap h = new HashMap();
		while(rs.next()){
			// A placeholder that appears more than once for the pair keeps whichever value is read
			// last.
			h.put(rs.getString("placeholder"),rs.getString("value"));
		}
		rs.close();
		ps.close();
		return h;
	}

	@Override
	public Map getStrategy(String strategy_name) throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select *  FROM  ie_strategy WHERE  strategy_name=?");
		ps.setString(1,strategy_name);
		ResultSet rs = ps.executeQuery();
		Map rtn = null;
		if(rs.next())
			rtn = new BasicRowProcessor().toMap(rs);
		return rtn;
	}

	@Override
	public Vector getStrategies(Vector strategy_names) throws Exception{
		// The list starts with a literal '' so the IN clause is never empty SQL, even for an empty
		// Vector. With two names it becomes IN ('',?,?). The literal takes no parameter, so
		// binding still starts at index 1.
		String placeholders="''";
		for(int k=0; k<strategy_names.size(); k++){
			placeholders +=",?";
		}
		PreparedStatement ps = connection().prepareStatement("Select *  FROM  ie_strategy WHERE strategy_name IN ("+placeholders+") ORDER BY strategy_name ");
		int idx = 1;
		for(Iterator i=strategy_names.iterator(); i.hasNext(); ){
			// String.valueOf accepts any element type, so non-String names are bound as their text
			// form.
			ps.setString(idx++,String.valueOf(i.next()));
		}
		ResultSet rs = ps.executeQuery();
		Vector rtn= new Vector();
		while(rs.next()){
			rtn.add(new BasicRowProcessor().toMap(rs));
		}
		return rtn;
	}


	@Override
	public int createStrategy(int folder_id, String strategy_name, String path) throws Exception{
		PreparedStatement ps = connection().prepareStatement("INSERT INTO ie_strategy(folder_id,strategy_name,file_name) VALUES(?,?,?)",Statement.RETURN_GENERATED_KEYS);
		ps.setInt(1,folder_id);
		ps.setString(2,strategy_name);
		ps.setString(3,path);
		ps.executeUpdate();
		// Stays 0 if the driver returns no generated key, so a result of 0 means no id was read.
		int id = 0; 
        ResultSet generatedKeys = ps.getGeneratedKeys();
        if (generatedKeys.next()) {
        	id = generatedKeys.getInt(1);
        }
		ps.close();
		return id;
	}
	
	@Override
	public int createChildStrategy(String parent_name, String strategy_name) throws Exception{
		// A child row gets no folder_id and no file_name. It links to its parent only through the
		// parent's name.
		PreparedStatement ps = connection().prepareStatement("INSERT INTO ie_strategy(parent_strategy,strategy_name) VALUES(?,?)",Statement.RETURN_GENERATED_KEYS);
		ps.setString(1,parent_name);
		ps.setString(2,strategy_name);
		ps.executeUpdate();
		int id = 0; 
        ResultSet generatedKeys = ps.getGeneratedKeys();
        if (generatedKeys.next()) {
        	id = generatedKeys.getInt(1);
        }
		ps.close();
		return id;
	}

	

	@Override
	public int getFolderID(String folder_name) throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select * FROM ie_folder WHERE folder_name=?");

		ps.setString(1,folder_name);
		ResultSet rs = ps.executeQuery();

		// Returns 0 when no folder has this name, and the first row's id when several do.
		int rtn = 0;
		if(rs.next()){
			rtn = rs.getInt("id");
		}
		return rtn;
	}


	@Override
	public int createFolder(String folder, String new_group_id) throws Exception{
		PreparedStatement ps = connection().prepareStatement("INSERT INTO ie_folder(folder_name,group_uid) VALUES(?,?)",Statement.RETURN_GENERATED_KEYS);
		ps.setString(1,folder);
		ps.setString(2,new_group_id);
		ps.executeUpdate();

		ResultSet generatedKeys = ps.getGeneratedKeys();
		int id = 0; 
        if (generatedKeys.next()) {
        	id = generatedKeys.getInt(1);
        }
		ps.close();
		return id;
	}

	@Override
	public List listOfFolders(String group_id) throws Exception{
		PreparedStatement ps = connection().prepareStatement("Select * FROM ie_folder WHERE group_uid=?  ORDER BY folder_name");
		ps.setString(1,group_id);


		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while(rs.next()){
			rtn.add(new BasicRowProcessor().toMap(rs));
		}
		return rtn;
	}

	@Override
	public Vector getContractTree() throws Exception{
		// contracts allocated on the previous weekday (weekends map back to Friday)
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT contract,commodity as commodity FROM trading.tblContractAllocation  WHERE commodity in (SELECT commodity from tradingRef.commodityRef) ");
		sb.append("AND date= ");
		// In MariaDB DAYOFWEEK returns 1 for Sunday and 7 for Saturday. Run on a Monday, yesterday
		// is Sunday (1), so the query subtracts 3 days and reaches Friday. Run on a Sunday,
		// yesterday is Saturday (7), so it subtracts 2 days and also reaches Friday.
		sb.append("CASE DAYOFWEEK(SUBDATE(CURRENT_DATE, 1)) ");
		sb.append("  WHEN 1 THEN SUBDATE(CURRENT_DATE, 3) ");
		sb.append("  WHEN 7 THEN SUBDATE(CURRENT_DATE, 2) ");
		sb.append("  ELSE SUBDATE(CURRENT_DATE, 1) ");
		sb.append("END ");
		// The year and month columns are used only for sorting, which orders each commodity's
		// contracts chronologically.
		sb.append("ORDER BY commodity, year ASC, month ASC ");


		PreparedStatement ps = connection().prepareStatement(sb.toString());
		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while(rs.next()){
			rtn.add(new BasicRowProcessor().toMap(rs));
		}
		return rtn;
	}

	@Override
	public Vector<String> getCommodityTree() throws Exception{
		String query = "SELECT commodity from tradingRef.commodityRef ORDER BY orderNo"; 

		PreparedStatement ps = connection().prepareStatement(query);
		ResultSet rs = ps.executeQuery();
		Vector rtn = new Vector();
		while(rs.next()){
			rtn.add(rs.getString("commodity"));
		}
		return rtn;
	}

	@Override
	public boolean isParent(String strategy_name) throws Exception{
		boolean rtn = false;

		String query = "select * from ie_strategy where parent_strategy=?"; 
		PreparedStatement ps = connection().prepareStatement(query);
		ps.setString(1,strategy_name);
		ResultSet rs = ps.executeQuery();
		// True if at least one strategy names this one as its parent_strategy; only the first row
		// is checked.
		if(rs.next())
			rtn = true;

		return rtn;
	}

}
