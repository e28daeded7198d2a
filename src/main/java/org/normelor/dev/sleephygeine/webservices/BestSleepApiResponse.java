/*
 * Callback through which a finished web request hands its reply text back.
 */
package org.normelor.dev.sleephygeine.webservices;

public interface BestSleepApiResponse {

	public void onResponse(String responseOfBestSleepApi);
}
