/*
 * Holds the parsed home screen reply that HomePage fills and hands to the view, as plain getters
 * and setters over text fields and two lists of maps. The lists start empty, so their getters
 * return an empty list until a setter replaces it. The text fields stay null until set, and
 * HomePage sets error_msg only on its failure paths.
 */
package com.calmetec.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeValues {
	
	String cart_count,logo,cur_sym;
	String q_id,call_us,sms_us,error_msg;
	/**
	 * setPdtList keeps the caller's list by reference, so later changes to that list show through
	 * getPdtList.
	 */
	List<HashMap<String, Object>> pdtList = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> bannerList = new ArrayList<HashMap<String, Object>>();
	
	public String getCall_us() {
		return call_us;
	}

	public void setCall_us(String call_us) {
		this.call_us = call_us;
	}

	public String getSms_us() {
		return sms_us;
	}

	public void setSms_us(String sms_us) {
		this.sms_us = sms_us;
	}

	public List<HashMap<String, Object>> getPdtList() {
		return pdtList;
	}

	public void setPdtList(List<HashMap<String, Object>> pdtList) {
		this.pdtList = pdtList;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public List<HashMap<String, Object>> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<HashMap<String, Object>> bannerList) {
		this.bannerList = bannerList;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getCart_count() {
		return cart_count;
	}

	public void setCart_count(String cart_count) {
		this.cart_count = cart_count;
	}

	public String getCur_sym() {
		return cur_sym;
	}

	public void setCur_sym(String cur_sym) {
		this.cur_sym = cur_sym;
	}

}
