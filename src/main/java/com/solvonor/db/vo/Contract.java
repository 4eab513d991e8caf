/*
 * A plain mutable bean with no checks. value is a primitive double, so an unset value reads 0.0,
 * not null, while cdate and name default to null.
 */
package com.solvonor.db.vo;

import java.util.Date;

/**
 * One record of a field series: a contract's value on a date.
 */
public class Contract {
	private Date cdate;
	private String name;
	private double value;

	public Date getCdate() {
		return cdate;
	}
	public void setCdate(Date cdate) {
		this.cdate = cdate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
}
