package dtv.tenderauth.storedvalue;

/**
 * A simple operation that displays the gift card's current account balance to
 * the user or signals to the receipt builder that the account balance should
 * be printed with their receipt.
 * 
 */
public class DisplayVoucherBalanceOp extends DisplayBalanceOp {

    /**
     * Always shown; unlike the parent, no successful auth response is needed.
     */
    @Override
    public boolean isOperationApplicable() {
        return true;
    }
}
