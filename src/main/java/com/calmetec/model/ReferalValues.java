/*
 * Mutable holder passed from the referral task to the view, carrying an error message, the
 * per-stylist display maps, and the month and overall earnings strings. The list starts empty
 * rather than null, and setAry_list stores the caller's list itself.
 */
package com.calmetec.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReferalValues {

	String error_msg;
	List<HashMap<String, Object>> ary_list = new ArrayList<HashMap<String, Object>>();
	String month_earn;
	String overall_earn;

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public List<HashMap<String, Object>> getAry_list() {
		return ary_list;
	}

	public void setAry_list(List<HashMap<String, Object>> ary_list) {
		this.ary_list = ary_list;
	}

	public String getMonth_earn() {
		return month_earn;
	}

	public void setMonth_earn(String month_earn) {
		this.month_earn = month_earn;
	}

	public String getOverall_earn() {
		return overall_earn;
	}

	public void setOverall_earn(String overall_earn) {
		this.overall_earn = overall_earn;
	}
	
}
