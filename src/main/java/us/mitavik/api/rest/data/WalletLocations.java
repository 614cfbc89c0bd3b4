package us.mitavik.api.rest.data;

import java.util.ArrayList;

/**
 * Where the wallet can be reloaded.
 */
public class WalletLocations {
	private ArrayList<String> locations = null;

	public ArrayList<String> getLocations() { return locations; }
}
