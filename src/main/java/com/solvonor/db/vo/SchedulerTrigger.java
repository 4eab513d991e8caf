/*
 * Carries six schedule expression parts (second, minute, hour, week, day and month) and an
 * inject_code string through plain getters and setters. Each part is kept as a separate string.
 */
package com.solvonor.db.vo;

public class SchedulerTrigger {
	/**
	 * All seven fields start as null and are stored exactly as given, with no parsing or
	 * validation.
	 */
	private String exp_second;
	private String exp_minute;
	private String exp_hour;
	private String exp_week;
	private String exp_day;	
	private String exp_month;
	private String inject_code;	
	
	
	
	public String getInject_code() {
		return inject_code;
	}
	public void setInject_code(String inject_code) {
		this.inject_code = inject_code;
	}
	public String getExp_second() {
		return exp_second;
	}
	public void setExp_second(String exp_second) {
		this.exp_second = exp_second;
	}
	public String getExp_minute() {
		return exp_minute;
	}
	public void setExp_minute(String exp_minute) {
		this.exp_minute = exp_minute;
	}
	public String getExp_hour() {
		return exp_hour;
	}
	public void setExp_hour(String exp_hour) {
		this.exp_hour = exp_hour;
	}
	public String getExp_week() {
		return exp_week;
	}
	public void setExp_week(String exp_week) {
		this.exp_week = exp_week;
	}
	public String getExp_day() {
		return exp_day;
	}
	public void setExp_day(String exp_day) {
		this.exp_day = exp_day;
	}
	public String getExp_month() {
		return exp_month;
	}
	public void setExp_month(String exp_month) {
		this.exp_month = exp_month;
	}
	
	
}
