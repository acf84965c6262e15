/*
 * Checked exception holding a message, an optional cause and a status code. The code stays -1
 * unless the message-and-code constructor sets it, and getStatusCode returns it.
 */
package com.fenririx.repository.retrofit.error;

public class SignatureException extends Exception {

	private static final long serialVersionUID = -2623309261569821357L;
	private int statusCode = -1;

	public SignatureException() {
		super();
	}
	
	public SignatureException(String detailMessage) {
		super(detailMessage);
	}

	public SignatureException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}

	public SignatureException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
