package group.flowbird.mpp.enumeration;

/**
 * What a pay screen does with an order. Whether the customer may change the card is decided per
 * order and kept on the mode while the screen runs.
 */
public enum TicketMode {
    CREATE, EXTEND, OFFSTREET_EXTEND, STOP;

    private boolean cardChangeEnabled = true;

    public boolean isCardChangeEnabled() {
        return cardChangeEnabled;
    }

    public void setCardChangeEnabled(boolean cardChangeEnabled) {
        this.cardChangeEnabled = cardChangeEnabled;
    }
}
