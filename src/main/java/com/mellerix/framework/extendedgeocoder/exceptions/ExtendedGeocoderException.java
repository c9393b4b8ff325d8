/*
 * Checked exception that wraps an underlying cause with a detail message.
 */
package com.mellerix.framework.extendedgeocoder.exceptions;

public class ExtendedGeocoderException extends Exception {

	public ExtendedGeocoderException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
