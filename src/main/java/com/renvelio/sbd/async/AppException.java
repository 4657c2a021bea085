/*
 * Checked exception carrying only a message, passed to Exception.
 */
package com.renvelio.sbd.async;

public class AppException  extends Exception
{
	private static final long serialVersionUID = -3183748877202314219L;

	public AppException(String message)
	{
		super(message);
	}
}
