/*
 * Holds the result of one checkout task for the view: the formatted amount strings, the cart line
 * maps, the row and quantity being changed, and an error message. It is a plain holder with
 * getters and setters and no logic, and each task in CheckoutModel fills only the fields its reply
 * provides.
 */
package com.calmetec.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckoutValues {
	/**
	 * Starts as an empty list, so tasks that never set it, and failed cart loads, give the view an
	 * empty list rather than null.
	 */
	List<HashMap<String, Object>> pdtList = new ArrayList<HashMap<String, Object>>();
	String error_msg, grandtotal, subtotal, prd_comm, ship_amt, checkinstock,
			items_count,baserowtotal,qty;
	/**
	 * Defaults to 0 and is set only by the delete and update tasks.
	 */
	int row_no;

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getBaserowtotal() {
		return baserowtotal;
	}

	public void setBaserowtotal(String baserowtotal) {
		this.baserowtotal = baserowtotal;
	}

	public int getRow_no() {
		return row_no;
	}

	public void setRow_no(int row_no) {
		this.row_no = row_no;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public List<HashMap<String, Object>> getPdtList() {
		return pdtList;
	}

	/**
	 * Stores the given list reference as-is, so later changes to that list show through this
	 * object.
	 */
	public void setPdtList(List<HashMap<String, Object>> pdtList) {
		this.pdtList = pdtList;
	}

	public String getGrandtotal() {
		return grandtotal;
	}

	public void setGrandtotal(String grandtotal) {
		this.grandtotal = grandtotal;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getPrd_comm() {
		return prd_comm;
	}

	public void setPrd_comm(String prd_comm) {
		this.prd_comm = prd_comm;
	}

	public String getShip_amt() {
		return ship_amt;
	}

	public void setShip_amt(String ship_amt) {
		this.ship_amt = ship_amt;
	}

	public String getCheckinstock() {
		return checkinstock;
	}

	public void setCheckinstock(String checkinstock) {
		this.checkinstock = checkinstock;
	}

	public String getItems_count() {
		return items_count;
	}

	public void setItems_count(String items_count) {
		this.items_count = items_count;
	}

	
}
