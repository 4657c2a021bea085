/*
 * Serializable holder for the counters and version strings AppUpdateHandler reads; untouched
 * fields stay 0 or empty.
 */
package com.renvelio.model;

import java.io.Serializable;

public class AppUpdate implements Serializable {
	
	private static final long serialVersionUID = 4661;
	public Long news = new Long(0);
	public Long review = new Long(0);
	public Long teknolady = new Long(0);
	public Long thread = new Long(0);
	public String version = new String();
	public String downloadUrl = new String();

}
