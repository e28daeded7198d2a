/*
 * Holds the SHS and ESS values, each paired with a description string; every field starts as an
 * empty string.
 */
package org.normelor.dev.sleephygeine.extra;

public class BenchmarkDataMember {
	public String shsValue = "";
	public String shsDescription = "";
	public String essValue = "";
	public String essDescription = "";

}
