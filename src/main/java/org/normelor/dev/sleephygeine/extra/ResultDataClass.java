/*
 * Holds one result row: a question's text and icon with its SHS and ESS strings, all starting
 * empty.
 */
package org.normelor.dev.sleephygeine.extra;

public class ResultDataClass {
	public String question = "";
	public String icon = "";
	public String shs = "";
	public String ess = "";

}
