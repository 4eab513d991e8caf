/*
 * Extends Contract with one string value, svalue, null by default.
 */
package com.solvonor.db.vo;

public class Strategy extends Contract {
	private String svalue=null;
	public String getSvalue() {
		return svalue;
	}
	public void setSvalue(String svalue) {
		this.svalue = svalue;
	}
	
	
}
