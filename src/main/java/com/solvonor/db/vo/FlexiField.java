/*
 * Describes one configurable form field by a long id, a label, a type, options text, a table name
 * and a drop-down initial value, all set and read through plain accessors. The TYPE_ constants are
 * fixed lowercase codes, and this class does not check fieldtype against them.
 */
package com.solvonor.db.vo;

public class FlexiField {

	/**
	 * Constant names and stored codes differ in places, for example TYPE_FREETEXT is 'textarea'
	 * and TYPE_HIDDENFIED is 'hidden', so compare against the constants, not their names.
	 */
	public static final String TYPE_TEXTBOX = "textbox";
	public static final String TYPE_DROP_DOWNLIST = "dropdown";
	public static final String TYPE_CHECKBOX = "checkbox";
	public static final String TYPE_RADIO = "radio";
	public static final String TYPE_FREETEXT = "textarea";
	public static final String TYPE_HIDDENFIED = "hidden";
	
	public static final String TYPE_RSCRIPTEDITOR = "rscript";
	public static final String TYPE_RSCRIPTEDITOR_PARAM = "rscript_param";
	public static final String TYPE_RHINOSCRIPTEDITOR = "rhinoscript";
	public static final String TYPE_BLOOMBERG_PLUGGIN = "bloomberg_pluggin";


	/**
	 * id is a primitive long, so an unset id reads as 0 rather than null.
	 */
	private long id;	
	private String fieldlabel;
	private String fieldtype;
	private String fieldoptions;
	private String tablename;
	private String dropdowninitial;
		
	public String getDropdowninitial() {
		return dropdowninitial;
	}
	public void setDropdowninitial(String dropdowninitial) {
		this.dropdowninitial = dropdowninitial;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getFieldlabel() {
		return fieldlabel;
	}
	public void setFieldlabel(String fieldlabel) {
		this.fieldlabel = fieldlabel;
	}
	public String getFieldtype() {
		return fieldtype;
	}
	public void setFieldtype(String fieldtype) {
		this.fieldtype = fieldtype;
	}
	public String getFieldoptions() {
		return fieldoptions;
	}
	public void setFieldoptions(String fieldoptions) {
		this.fieldoptions = fieldoptions;
	}
	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	
	
	
	
}
