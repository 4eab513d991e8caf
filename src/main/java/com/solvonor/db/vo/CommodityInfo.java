/*
 * Holds one commodity_info record as strings plus a Long id, exposed through plain getters and
 * setters without checks. ReferenceDBMariaDB.updateCommodity reads every field except id and binds
 * it to its INSERT or UPDATE, using commodity as the row key. Every column is therefore written
 * from whatever the object holds at that moment.
 */
package com.solvonor.db.vo;

import java.io.Serializable;

public class CommodityInfo implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps the serialized form readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * updateCommodity never reads id; it locates the row by commodity instead.
	 */
	private Long id;
	private String bbticker;
	private String fepricesample;
	private String fetradeunit;
	private String glsample;
	private String glticker;
	private String multiplefactor;
	
	
	public String getMultiplefactor() {
		return multiplefactor;
	}
	public void setMultiplefactor(String multiplefactor) {
		this.multiplefactor = multiplefactor;
	}
	public String getCommodity() {
		return commodity;
	}
	public void setCommodity(String commodity) {
		this.commodity = commodity;
	}
	private String multiplefactorbn;
	private String name;
	private String nepricesample;
	private String netradeunit;
	private String nename;
	private String sector;
	private String units;
	/**
	 * commodity decides whether updateCommodity inserts or updates, and it is bound as the last
	 * parameter of either statement.
	 */
	private String commodity;
		
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getBbticker() {
		return bbticker;
	}
	public void setBbticker(String bbticker) {
		this.bbticker = bbticker;
	}
	public String getFepricesample() {
		return fepricesample;
	}
	public void setFepricesample(String fepricesample) {
		this.fepricesample = fepricesample;
	}
	public String getFetradeunit() {
		return fetradeunit;
	}
	public void setFetradeunit(String fetradeunit) {
		this.fetradeunit = fetradeunit;
	}
	public String getGlsample() {
		return glsample;
	}
	public void setGlsample(String glsample) {
		this.glsample = glsample;
	}
	public String getGlticker() {
		return glticker;
	}
	public void setGlticker(String glticker) {
		this.glticker = glticker;
	}
	public String getMultiplefactorbn() {
		return multiplefactorbn;
	}
	public void setMultiplefactorbn(String multiplefactorbn) {
		this.multiplefactorbn = multiplefactorbn;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNepricesample() {
		return nepricesample;
	}
	public void setNepricesample(String nepricesample) {
		this.nepricesample = nepricesample;
	}
	public String getNetradeunit() {
		return netradeunit;
	}
	public void setNetradeunit(String netradeunit) {
		this.netradeunit = netradeunit;
	}
	public String getNename() {
		return nename;
	}
	public void setNename(String nename) {
		this.nename = nename;
	}
	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector;
	}
	public String getUnits() {
		return units;
	}
	public void setUnits(String units) {
		this.units = units;
	}
	
		
	
	
}
