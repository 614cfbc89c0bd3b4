/*
 * Pairs a wallet closure reason text with its id and a checked flag that starts false.
 */
package us.mitavik.api.rest.data;

public class WalletClosureReasons {
    private String walletClosureReason;
    private int walletClosureReasonId;
    /**
     * The field is public and also sits behind isChecked and setChecked, so direct writes and
     * setter calls change the same state.
     */
    public boolean isChecked = false;

    public String getWalletClosureReason() {
        return walletClosureReason;
    }

    public void setWalletClosureReason(String walletClosureReason) {
        this.walletClosureReason = walletClosureReason;
    }

    public int getWalletClosureReasonId() {
        return walletClosureReasonId;
    }

    public void setWalletClosureReasonId(int walletClosureReasonId) {
        this.walletClosureReasonId = walletClosureReasonId;
    }

    public boolean isChecked() { return isChecked; }

    public void setChecked (boolean isChecked) { this.isChecked = isChecked; }
}
