/*
 * Checks values typed into forms (login, password reset, registration, profile edit and checkout).
 * On the first rule that fails, it shows a non-cancelable alert with that rule's message and
 * returns false. Each validator walks an ordered if/else chain: a combined all-empty test where
 * present, then per-field empty tests, then format tests by regex, length or equality, so the
 * message always names the earliest failing rule in that order. The outcome and message go through
 * the instance fields status and msg, which each validator overwrites before reading, so one
 * instance can be reused but not shared across threads. checkDate stands apart: it only compares a
 * date and time against now and shows no alert.
 */
package com.calmetec.constants;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calmetec.model.LoginValues;
import com.calmetec.model.NewUserValues;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class CommonValidation {
	/**
	 * Scratch state written by every validator before it is read; it carries no meaning between
	 * calls.
	 */
	boolean status = true;
	String msg = "";

	String all_mandatory = "All Fields are mandatory";
	String name_mandatory = "Name field is mandatory";
	String firstname_mandatory = "Firstname is mandatory";
	String lastname_mandatory = "Lastname is mandatory";
	String email_mandatory = "Email field is mandatory";
	String pwd_mandatory = "Password field is mandatory";
	String ver_pwd_mandatory = "Please Enter Verify password";
	String nickname_mandatory = "Nick Name is mandatory";

	String summary_mandatory = "Summary of the review is mandatory";
	String review_mandatory = "Review is mandatory";

	String old_pwd_mandatory = "Current Password field is mandatory";
	String new_pwd_mandatory = "New Password field is mandatory";
	String cnf_pwd_mandatory = "Confirm Password field is mandatory";

	String ph_mandatory = "Phone number field is mandatory";
	String comment_mandatory = "Comment field is mandatory";
	String street_mandatory = "Street field is mandatory";
	String city_mandatory = "City field is mandatory";
	String zip_mandatory = "Mailing address field is mandatory";
	String ctry_mandatory = "Please select country";
	String state_mandatory = "Please select state";

	String coupon_mandatory = "Please enter the coupon code";
	String shipmtd_madatory = "Please select shipping method";
	String paymtd_mandatory = "Please select payment method";
	String salon_name_mandatory = "Salon name is mandatory";
	String salon_addr_mandatory = "Salon street address is mandatory";
	String stylist_code_mandatory = "Stylist code is mandatory";

	String client_name_mandatory = "Please enter your client name";
	String del_date_mandatory = "Please Choose Your Delivery Date";
	String del_time_mandatory = "Please Choose Your Delivery Time";

	// invalid
	String name_invalid = "Please enter valid Name";
	String firstname_invalid = "Please enter valid Firstname";
	String lastname_invalid = "Please enter valid Lastname";
	String email_invalid = "Invalid Email";
	String pwd_invalid = "Password should be greater than 6 characters";
	String pwd_mismatch = "Password mismatch";
	String nickname_invalid = "Please enter valid Nick Name";
	String old_pwd_invalid = "Current Password should be greater than or equal to 6 characters";
	String ph_invalid = "Invalid Phone number";
	String street_invalid = "Please enter valid street";
	String city_invalid = "Please enter valid city";
	String zip_invalid = "Please enter valid zipcode";
	String del_date_invalid = "Please select valid Delivery date";
	String del_time_invalid = "Please select valid Delivery time";

	String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+(\\.[A-Za-z0-9._%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * Allows 1 to 25 ASCII letters, digits, dots, underscores, hyphens or whitespace characters.
	 * For example, "Anne-Marie" passes, while "Zoë" fails on the non-ASCII letter.
	 */
	String NAME_PATTERN = "^[a-zA-Z0-9\\.\\_\\-\\s]{1,25}$";
	/**
	 * The lookahead rejects a value that is blank or that starts with whitespace; anything else
	 * matches.
	 */
	String NICK_NAME_pat = "^(?!\\s*$|\\s).*$";
	/**
	 * Accepts only digits, hyphens and whitespace, so "555-0100" passes but "+1 555" fails on the
	 * plus sign.
	 */
	String PHONE_PATTERN = "^[0-9\\-\\s]+$";
	String street_pat = "^[0-9a-zA-Z\\.\\-\\s\\,\\_\\#]+$";
	/**
	 * Unlike NAME_PATTERN, \p{L} accepts letters from any script, plus spaces, dots, apostrophes
	 * and hyphens.
	 */
	String city_pat = "^[\\p{L} .'-]+$";

	/**
	 * Checks run in this order: empty email, empty password, email format, then password length.
	 * The getters must not return null, because checkEmpty calls trim() and would throw
	 * NullPointerException.
	 */
	public boolean login_validation(Context ctx, LoginValues values_obj) {
		if (checkEmpty(values_obj.getEmail())) {
			msg = email_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getPassword())) {
			msg = pwd_mandatory;
			status = false;
		}
		else if (!checkRegExp(values_obj.getEmail(), EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		}
         else if (!checkPassword(values_obj.getPassword())) {
             msg = pwd_invalid;
             status = false;
         }
		else {
			status = true;
		}

		// On failure the alert is shown before false is returned, so callers only need to stop on
		// false and do not need to report anything themselves.
		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}
	
	/**
	 * Checks presence first, then format, so a blank address reports email_mandatory rather than
	 * email_invalid.
	 */
	public boolean forgot_validation(Context ctx, String email) {
		if (checkEmpty(email)) {
			msg = email_mandatory;
			status = false;
		}
		else if (!checkRegExp(email, EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		}
        else {
			status = true;
		}

		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}


	public boolean register_validation(Context ctx, NewUserValues values_obj) {
		// The combined message appears only when all seven fields are blank. Otherwise the first
		// blank field in the order below is reported; for example, if only the phone is filled,
		// the message is firstname_mandatory.
		if (checkEmpty(values_obj.getFname()) && checkEmpty(values_obj.getLname())
				&& checkEmpty(values_obj.getEmail()) && checkEmpty(values_obj.getPassword())
				&& checkEmpty(values_obj.getPhone()) && checkEmpty(values_obj.getSalon_name())
				&& checkEmpty(values_obj.getSalon_addr())) {
			msg = all_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getFname())) {
			msg = firstname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getLname())) {
			msg = lastname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getEmail())) {
			msg = email_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getPassword())) {
			msg = pwd_mandatory;
			status = false;
		}  else if (checkEmpty(values_obj.getPhone())) {
			msg = ph_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getSalon_name())) {
			msg = salon_name_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getSalon_addr())) {
			msg = salon_addr_mandatory;
			status = false;
		}

		else if (!checkRegExp(values_obj.getFname(), NAME_PATTERN)) {
			msg = firstname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getLname(), NAME_PATTERN)) {
			msg = lastname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getEmail(), EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		}  else if (!checkPassword(values_obj.getPassword())) {
			msg = pwd_invalid;
			status = false;
		}  else if (!checkRegExp(values_obj.getPhone(), PHONE_PATTERN)) {
			msg = ph_invalid;
			status = false;
		} else if (!matchPassword(values_obj.getPassword(), values_obj.getConfirm_password())) {
			msg = "password mismatch";
			status = false;
		}

		else {
			status = true;
		}

		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	/**
	 * The password and salon zip appear only in the all-empty test, with no individual checks, so
	 * a blank password or zip passes when the other fields are valid.
	 */
	public boolean edit_profile_validation(Context ctx, NewUserValues values_obj) {
		if (checkEmpty(values_obj.getFname()) && checkEmpty(values_obj.getLname())
				&& checkEmpty(values_obj.getEmail()) && checkEmpty(values_obj.getPassword())
				&& checkEmpty(values_obj.getPhone()) && checkEmpty(values_obj.getSalon_name())
				&& checkEmpty(values_obj.getSalon_addr()) && checkEmpty(values_obj.getSalon_zip())) {
			msg = all_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getFname())) {
			msg = firstname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getLname())) {
			msg = lastname_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getEmail())) {
			msg = email_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getPhone())) {
			msg = ph_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getSalon_name())) {
			msg = salon_name_mandatory;
			status = false;
		} else if (checkEmpty(values_obj.getSalon_addr())) {
			msg = salon_addr_mandatory;
			status = false;
		}

		else if (!checkRegExp(values_obj.getFname(), NAME_PATTERN)) {
			msg = firstname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getLname(), NAME_PATTERN)) {
			msg = lastname_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getEmail(), EMAIL_REGEX)) {
			msg = email_invalid;
			status = false;
		} else if (!checkRegExp(values_obj.getPhone(), PHONE_PATTERN)) {
			msg = ph_invalid;
			status = false;
		}

		else {
			status = true;
		}

		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	/**
	 * Only the name is required on its own; add and mail are looked at only in the test for all
	 * three being blank, and none is format-checked.
	 */
	public boolean checkout_edit_validation(Context ctx, String name, String add, String mail) {
		if (checkEmpty(name) && checkEmpty(add) && checkEmpty(mail)) {
			msg = all_mandatory;
			status = false;
		} else if (checkEmpty(name)) {
			msg = salon_name_mandatory;
			status = false;
		}
		else {
			status = true;
		}

		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	/**
	 * Tests presence only, in the order client name, date, time; whether the date is still ahead
	 * of now is decided separately by checkDate.
	 */
	public boolean checkCheckout(Context ctx, String c_name, String d_date, String s_time) {
		if (checkEmpty(c_name)) {
			msg = client_name_mandatory;
			status = false;
		} else if (checkEmpty(d_date)) {
			msg = del_date_mandatory;
			status = false;
		} else if (checkEmpty(s_time)) {
			msg = del_time_mandatory;
			status = false;
		}
		else {
			status = true;
		}

		if (status) {
			return status;
		} else {
			AppConstants.showAlert(ctx, msg).show();
			return status;
		}
	}

	/**
	 * The two strings are joined with a space and parsed as "dd/MM/yyyy hh:mm aa", where hh is a
	 * 12-hour value and aa is the AM/PM marker in the default locale. For example, "25/12/2030"
	 * and "03:30 PM" give 15:30 on that day. A parse failure is caught and gives false, and a time
	 * equal to now also stays false. SimpleDateFormat is lenient by default, so "32/01/2030" rolls
	 * over to 1 February instead of failing.
	 */
	public boolean checkDate(String d_date, String s_time) {
		boolean valid = false;
		SimpleDateFormat curFormater = null;
		try {
			curFormater = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			Date currentdate = new Date();
			Date delDate = curFormater.parse(d_date + " " + s_time);
			if (currentdate.before(delDate))
				valid = true;
			else if (currentdate.after(delDate))
				valid = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return valid;
	}

	/**
	 * A whitespace-only value counts as empty; a null value throws NullPointerException.
	 */
	public boolean checkEmpty(String field_value) {
		return (field_value.trim().isEmpty());
	}

	/**
	 * The length must be strictly more than 6, so "abcdef" (6 characters) fails and "abcdefg" (7
	 * characters) passes.
	 */
	public boolean checkPassword(String field_value) {
		if (field_value.length() > 6)
			return true;
		else
			return false;

	}
	
	/**
	 * Exact, case-sensitive comparison; a null first argument throws NullPointerException.
	 */
	public boolean matchPassword(String field_value1, String field_value2) {
		if (field_value1.equals(field_value2))
			return true;
		else
			return false;
	}

	/**
	 * String.matches must match the whole string, so the ^ and $ anchors in the patterns change
	 * nothing; the pattern is recompiled on every call.
	 */
	public boolean checkRegExp(String field_value, String exp_pattern) {
		return (field_value.matches(exp_pattern));
	}

}
