/*
 * Callback interface whose implementers receive a result object and boolean status through
 * send2View.
 */
package com.calmetec.constants;

public interface AsyncResponse {
	public void send2View(Object result_data, boolean status);
}
