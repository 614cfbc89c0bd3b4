/*
 * Pairs a wallet closure reason id with free-text details; the id is 0 and the details are null
 * until their setters run. No check ties the id to any reason list.
 */
package us.mitavik.api.rest.data;

public class WalletReasonsPostData {
    private int walletClosureReasonId;
    private String walletClosureReasonDetails;

    public String getWalletClosureReasonDetails() {
        return walletClosureReasonDetails;
    }

    public void setWalletClosureReasonDetails(String walletClosureReasonDetails) {
        this.walletClosureReasonDetails = walletClosureReasonDetails;
    }

    public int getWalletClosureReasonId() {
        return walletClosureReasonId;
    }

    public void setWalletClosureReasonId(int walletClosureReasonId) {
        this.walletClosureReasonId = walletClosureReasonId;
    }
}
