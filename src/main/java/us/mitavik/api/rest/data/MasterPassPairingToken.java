/*
 * Holds a pairing token string and an integer client id as plain getter and setter pairs.
 */
package us.mitavik.api.rest.data;

public class MasterPassPairingToken {

	private String pairingToken = null;
	public String getPairingToken() { return pairingToken; }
	public void setPairingToken(String value) { pairingToken = value; }
	
	private int clientId;
	public int getClientId() { return clientId; }
	public void setClientId(int value) { clientId = value; }
	
}
