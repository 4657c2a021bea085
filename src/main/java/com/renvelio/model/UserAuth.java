/*
 * Login reply fields filled by AuthHandler; uid stays 0 unless numeric.
 */
package com.renvelio.model;

public class UserAuth {

	public String status = new String();
	public String message = new String();
	public long uid = 0;
	public String name = new String();
	public String urlImage = new String();
	
}
