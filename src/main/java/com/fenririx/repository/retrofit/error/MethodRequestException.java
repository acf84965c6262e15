/*
 * Checked exception that can carry a status code along with a message or cause. Constructors
 * without a statusCode argument leave the code at -1, and getStatusCode returns that value.
 */
package com.fenririx.repository.retrofit.error;

public class MethodRequestException extends Exception {

	private static final long serialVersionUID = -2623309261327598087L;

	/**
	 * -1 stands for no status code given; only the three constructors taking statusCode change it.
	 */
	private int statusCode = -1;

	public MethodRequestException(String detailMessage) {
		super(detailMessage);
	}

	public MethodRequestException(Exception e) {
		super(e);
	}

	public MethodRequestException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}

	public MethodRequestException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}

	public MethodRequestException(String detailMessage, Exception e, int statusCode) {
		super(detailMessage, e);
		this.statusCode = statusCode;
	}

	public MethodRequestException(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
