package com.calmetec.model;

/**
 * Values typed on the login screen. android_id holds the push device token and may stay null.
 */
public class LoginValues {

	String email;
	String password;
	String android_id;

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

	public String getAndroid_id() {
		return android_id;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}
	
}
