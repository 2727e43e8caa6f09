/*
 * Holds the strings typed on the registration and profile edit forms, one field per input with a
 * getter and a setter that store and return the value unchanged. Nothing here trims, checks or
 * compares values, and any setter accepts null.
 */
package com.calmetec.model;

/**
 * Values of the registration and profile edit forms. Fields left unset stay null, so NewUserModel
 * leaves them out of the JSON it sends.
 */
public class NewUserValues {

	/**
	 * The fields have no access modifier, so other classes in com.calmetec.model can read and
	 * write them directly without going through the accessors.
	 */
	String fname;
	String lname;
	String email;
	String password;
	/**
	 * Kept apart from password; this class never compares the two, so any match check has to
	 * happen before or after the values are stored here.
	 */
	String confirm_password;
	String phone;
	String salon_name;
	String salon_addr;
	String salon_zip;
	String stylist_code;
	String android_id;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirm_password() {
		return confirm_password;
	}

	public void setConfirm_password(String confirm_password) {
		this.confirm_password = confirm_password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSalon_name() {
		return salon_name;
	}

	public void setSalon_name(String salon_name) {
		this.salon_name = salon_name;
	}

	public String getSalon_addr() {
		return salon_addr;
	}

	public void setSalon_addr(String salon_addr) {
		this.salon_addr = salon_addr;
	}

	public String getSalon_zip() {
		return salon_zip;
	}

	public void setSalon_zip(String salon_zip) {
		this.salon_zip = salon_zip;
	}

	public String getStylist_code() {
		return stylist_code;
	}

	public void setStylist_code(String stylist_code) {
		this.stylist_code = stylist_code;
	}

	public String getAndroid_id() {
		return android_id;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}
	
}
