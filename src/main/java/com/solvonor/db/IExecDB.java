/*
 * Declares the group, folder, strategy and per-contract parameter operations that a
 * database-specific subclass implements over BaseDB's shared connection. IExecDBMariaDBTest fixes
 * the expected behaviour.
 */
package com.solvonor.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class IExecDB extends BaseDB {

	public abstract List listGroups() throws Exception;

	/**
	 * Expected to number the given group ids 0, 1, 2 in list order, so listGroups then returns
	 * them in that order.
	 */
	public abstract void setGroupOrder(Vector groupids) throws Exception;

	public abstract List listFolders() throws Exception;

	public abstract String getFolderName(int folder_id) throws Exception;

	public abstract void renameStrategy(int strategy_id, String strategy_name, String file_name) throws Exception;

	/**
	 * Besides renaming, children that named old_strategy_name as their parent are expected to
	 * point at the new name.
	 */
	public abstract void renameParentStrategy(int strategy_id, String strategy_name, String file_name, String old_strategy_name) throws Exception;

	public abstract void moveFolder(int folder_id, String new_group_id) throws Exception;

	public abstract void updateStrategyFolder(int strategy_id, int new_folder_id) throws Exception;

	public abstract List listStrategies() throws Exception;

	public abstract Map getStrategy(int strategy_id) throws Exception;

	public abstract Vector getUniqueContracts(String strategy_name) throws Exception;

	/**
	 * Expected to replace every parameter row of strategy_name rather than merge with the existing
	 * rows.
	 */
	public abstract void addParameters(ArrayList<Map> data, String strategy_name) throws Exception;

	public abstract void removeContract(String strategy_name, String contract) throws Exception;

	public abstract Map getParameterValues(String strategy_name, String contract) throws Exception;

	public abstract Map getStrategy(String strategy_name) throws Exception;

	public abstract Vector getStrategies(Vector strategy_names) throws Exception;

	public abstract int createStrategy(int folder_id, String strategy_name, String path) throws Exception;

	public abstract int createChildStrategy(String parent_name, String strategy_name) throws Exception;

	/**
	 * Expected to return 0 when no folder has that name; callers treat 0 as not found.
	 */
	public abstract int getFolderID(String folder_name) throws Exception;

	public abstract int createFolder(String folder, String new_group_id) throws Exception;

	public abstract List listOfFolders(String group_id) throws Exception;

	public abstract Vector getContractTree() throws Exception;

	public abstract Vector<String> getCommodityTree() throws Exception;

	/**
	 * True when some strategy names strategy_name as its parent.
	 */
	public abstract boolean isParent(String strategy_name) throws Exception;
}
