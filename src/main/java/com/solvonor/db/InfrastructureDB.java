/*
 * Declares theme, team, access and counter operations that a subclass implements over BaseDB's
 * shared connection.
 */
package com.solvonor.db;

import java.util.List;
import java.util.Map;

public abstract class InfrastructureDB extends BaseDB {

	public abstract Map getThemes4Users(String user) throws Exception;

	/**
	 * themes is an SQL list such as 'Energy','Metals'; letters earlier in hierarchy rank higher.
	 */
	public abstract Map getTeamOrg(String themes, List hierarchy) throws Exception;

	public abstract void updateBloomberDailyCounter(String date, int count) throws Exception;

	public abstract List<String> getThemeByUsernameAccess(String username) throws Exception;

	public abstract List getAccessByAppAndUsername(String application, String username) throws Exception;
}
