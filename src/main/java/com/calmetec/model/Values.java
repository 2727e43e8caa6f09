/*
 * Mutable holder for the order tasks, carrying an error or result message, the order display maps,
 * and a cancelled order's row number. The list is empty rather than null until set, and the row
 * number is zero until set.
 */
package com.calmetec.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Values {

	String error_msg;
	List<HashMap<String, Object>> ary_list = new ArrayList<HashMap<String, Object>>();
	int row_no;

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

	public int getRow_no() {
		return row_no;
	}

	public void setRow_no(int row_no) {
		this.row_no = row_no;
	}
	
}
