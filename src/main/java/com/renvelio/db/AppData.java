package com.renvelio.db;

/**
 * Shared session state: login flag, user identity, screen size and the page size sent with list
 * requests.
 */
public class AppData {
	
	// CHECK USERLOGIN
	public boolean loginState = false;
	public String mdPass = "";
	public String uName = "";
	public long uid = 0;
	public String imgUser = "";
	
	// SCREEN HEIGHT & WIDTH
	public int screenWidth = 320;
	public int screenHeight = 240;
	
	// PAGE Increment
	public String pageIncrement = "10";

}
