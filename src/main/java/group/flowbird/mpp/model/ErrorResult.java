package group.flowbird.mpp.model;

/**
 * A failed payment as the pay screens show it: the message and whether the transaction itself
 * failed (as opposed to the request).
 */
public class ErrorResult {
    public String errorMessage;
    private boolean transactionError;

    public boolean isTransactionError() {
        return transactionError;
    }

    public void setTransactionError(boolean transactionError) {
        this.transactionError = transactionError;
    }
}
