/*
 * Declares the reference-data operations that a subclass implements over BaseDB's shared
 * connection. They cover contracts, securities, commodities and their field mappings.
 */
package com.solvonor.db;

import com.solvonor.db.vo.CommodityInfo;

import java.util.Map;
import java.util.Vector;

public abstract class ReferenceDB extends BaseDB {

	public abstract Map getComContracts() throws Exception;

	public abstract void deleteFieldMapping(int id) throws Exception;

	public abstract void addFieldMapping(String dbfield, String bbfield) throws Exception;

	public abstract Vector getFieldMapping() throws Exception;

	public abstract void deleteSecFieldMapping(int id) throws Exception;

	public abstract void addSecFieldMapping(String dbfield, String bbfield) throws Exception;

	public abstract Vector getSecFieldMapping() throws Exception;

	/**
	 * Expected to insert a commodity not yet stored and otherwise overwrite all of its columns.
	 */
	public abstract void updateCommodity(CommodityInfo comm) throws Exception;

	public abstract Map getCommodityInfo(String commodity) throws Exception;

	/**
	 * Expected to match names with surrounding spaces trimmed, and to return null when nothing
	 * matches.
	 */
	public abstract Map getContractInfo(String contract) throws Exception;

	public abstract Map getSecurityInfo(String security) throws Exception;

	public abstract Vector getContractBBInfo(String contract) throws Exception;

	public abstract Vector getSecurityBBInfo(String security) throws Exception;

	/**
	 * Maps each security name to its value of the field that stands behind friendlyname.
	 */
	public abstract Map getAllSecFieldValues(String friendlyname) throws Exception;
}
