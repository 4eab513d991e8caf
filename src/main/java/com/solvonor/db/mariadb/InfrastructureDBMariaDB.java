/*
 * Reads team organisation and access data. In tblTeamOrganization each user has their own column,
 * and each row is a theme holding a per-user value. One group of methods reads a single user's
 * column or picks each user's strongest value across several themes, using a caller-supplied
 * ranking list. Two other methods record a daily counter and look up application access. Each
 * method prepares, runs and closes its own statement.
 */
package com.solvonor.db.mariadb;

import com.solvonor.db.InfrastructureDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfrastructureDBMariaDB extends InfrastructureDB {

    @Override
    public Map getThemes4Users(String user) throws Exception {
	String query = "select * from tblTeamOrganization ";

	PreparedStatement ps = connection().prepareStatement(query);
	ResultSet rs = ps.executeQuery();
	TreeMap<String, String> themes = new TreeMap <String, String>();
	
	while (rs.next()) {
	    // user is used as a column label, so each entry maps a theme to that user's value. Blank
	    // or null values are skipped, and the TreeMap keeps themes sorted by name.
	    String letter = rs.getString(user);
	    String theme = rs.getString("theme");
		
	    if (letter != null && !letter.trim().equals("")){
		themes.put(theme, letter);
	    }
	}
	rs.close();
	ps.close();

	return themes;
    }

    @Override
    public Map getTeamOrg(String themes, List hierarchy) throws Exception {
	// themes lists quoted names, such as 'Energy','Metals'; each name is bound as a parameter
	ArrayList<String> names = new ArrayList<String>();
	// Each quoted name is matched, and a doubled quote inside it stands for one quote. For
	// example, 'A''s','Metals' yields A's and Metals.
	Matcher m = Pattern.compile("'((?:[^']|'')*)'").matcher(themes);
	while (m.find()) {
	    names.add(m.group(1).replace("''", "'"));
	}
	String query = "select * from tblTeamOrganization where theme in (" + String.join(",", Collections.nCopies(names.size(), "?")) + ")";

	PreparedStatement ps = connection().prepareStatement(query);
	for (int i = 0; i < names.size(); i++) {
	    ps.setString(i + 1, names.get(i));
	}
	ResultSet rs = ps.executeQuery();
	ResultSetMetaData rm = rs.getMetaData();
	
	// Every column is collected, including theme and any other non-user column, so the result also
	// holds entries under those names.
	ArrayList<String> columns = new ArrayList<String>();
	for (int i = 0; i < rm.getColumnCount(); i++) {
	    columns.add(rm.getColumnName(i+1));
	}
	TreeMap <String, String> usrs = new TreeMap <String, String>();
	
	while (rs.next()) {
	    for (String user: columns){
		String val = rs.getString(user);
		
		if (val != null &&  !val.trim().equals("")){
		    if(usrs.get(user) != null){
			String old = usrs.get(user);
			
			// keep the value ranked highest in the hierarchy; a value not in it ranks lowest
			int oldorder = hierarchy.indexOf(old);
			int neworder = hierarchy.indexOf(val);
		
			// With hierarchy [X, B], an old value B (index 1) is replaced by a new X (index 0),
			// but not the other way round. A value found in the hierarchy always beats one that is
			// not in it.
			if(neworder >= 0 && (oldorder < 0 || neworder < oldorder)){
			    usrs.put(user, val);
			}
		    }
		    else{
			usrs.put(user, val);
		    }
		}
	    }
	}
	rs.close();
	ps.close();

	return usrs;
    }
    
    @Override
    public void updateBloomberDailyCounter(String date, int count) throws Exception {
	// The first call for a key inserts count. Later calls add to the stored total: an existing 5
	// plus a count of 3 gives 8. The count is therefore bound twice.
	String query = "INSERT INTO tblInfrastructureInfo (date, BBGDailyCounter) VALUES (?,?)"
		+ " ON DUPLICATE KEY UPDATE "
		+ "BBGDailyCounter=BBGDailyCounter+?";

	PreparedStatement ps = connection().prepareStatement(query);
	ps.setString(1, date);
	ps.setInt(2, count);
	ps.setInt(3, count);
	ps.execute();
	ps.close();
    }
    
    @Override
    public List<String> getThemeByUsernameAccess(String username)throws Exception{
	// the user name is a column of tblTeamOrganization, so it is quoted as an identifier
	String query = "select CONCAT('thm-',theme) from tblTeamOrganization where `"+ String.valueOf(username).replace("`", "``") + "` IN ('X','B','C')";

	PreparedStatement ps = connection().prepareStatement(query);
	ResultSet rs = ps.executeQuery();

	ArrayList rtn = new ArrayList();

	while(rs.next()) {
	    rtn.add(rs.getString(1));
	}

	rs.close();
	ps.close();
	
	return rtn;
    }
    
    @Override
    public List getAccessByAppAndUsername(String application, String username) throws Exception{
	List al = new ArrayList();
	String query = "SELECT access FROM ApplicationUserAccess WHERE application=? and username=?";

	PreparedStatement ps = connection().prepareStatement(query);
	ps.setString(1, application);
	ps.setString(2, username);
	
	ResultSet rs = ps.executeQuery();

	// One entry per matching row, so duplicate access rows appear more than once.
	while(rs.next())
	    al.add(rs.getString(1));

	rs.close();
	ps.close();

	return al;
    }
    
}
