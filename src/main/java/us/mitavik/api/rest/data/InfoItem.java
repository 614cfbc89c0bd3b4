/*
 * Describes one section of data by its last-modified UTC time as a string, whether updates are
 * allowed, and a url; fields default to null and false.
 */
package us.mitavik.api.rest.data;

public class InfoItem {
	private String lastModifiedUtc = null;
	public String getLastModifiedUTC() { return lastModifiedUtc; }
	public void setLastModifiedUTC(String value) { lastModifiedUtc = value; }

	private boolean allowsUpdates = false;
	public boolean isAllowsUpdates() { return allowsUpdates; }
	public void setAllowsUpdates(boolean value) { allowsUpdates = value; }

	private String url = null;
	public String getUrl() { return url; }
	public void setUrl(String value) { url = value; }
}
