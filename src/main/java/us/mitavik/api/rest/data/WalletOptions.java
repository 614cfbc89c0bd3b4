/*
 * Carries wallet configuration as plain values: rebuild amount choices, a replenishment threshold,
 * activation and load-on-creation flags, and the reload minimum, maximum and increment. Nothing is
 * checked, so minimumReload may exceed maximumReload and incrementValue may be 0.
 */
package us.mitavik.api.rest.data;

public class WalletOptions extends RestData {
    /**
     * Null until set, unlike the numeric fields, which start at zero; the getter returns the array
     * itself, so a caller's edits to its elements persist here.
     */
    private double[] rebuildOptions = null;
    private double replenishmentThreshold = 0.0;
    private boolean walletActivationEnabled = false;
    private boolean loadWalletOnCreation = false;
    /**
     * The reload bounds and step are whole numbers, while the rebuild options and the threshold
     * are doubles.
     */
    private int minimumReload = 0;
    private int maximumReload = 0;
    private int incrementValue = 0;

    public double[] getRebuildOptions() {
        return rebuildOptions;
    }

    public void setRebuildOptions(double[] rebuildOptions) {
        this.rebuildOptions = rebuildOptions;
    }

    public double getReplenishmentThreshold() {
        return replenishmentThreshold;
    }

    public void setReplenishmentThreshold(double replenishmentThreshold) {
        this.replenishmentThreshold = replenishmentThreshold;
    }

    public boolean isWalletActivationEnabled() {
        return walletActivationEnabled;
    }

    public void setWalletActivationEnabled(boolean walletActivationEnabled) {
        this.walletActivationEnabled = walletActivationEnabled;
    }

    public boolean isLoadWalletOnCreation() {
        return loadWalletOnCreation;
    }

    public void setLoadWalletOnCreation(boolean loadWalletOnCreation) {
        this.loadWalletOnCreation = loadWalletOnCreation;
    }

    public int getMinimumReload() {
        return minimumReload;
    }

    public void setMinimumReload(int minimumReload) {
        this.minimumReload = minimumReload;
    }

    public int getMaximumReload() {
        return maximumReload;
    }

    public void setMaximumReload(int maximumReload) {
        this.maximumReload = maximumReload;
    }

    public int getIncrementValue() {
        return incrementValue;
    }

    public void setIncrementValue(int incrementValue) {
        this.incrementValue = incrementValue;
    }
}
