// Stand-in for the POS host's tender-auth request types.
package dtv.tenderauth;

import dtv.i18n.IFormattable;
import dtv.i18n.OutputContextType;

public enum AuthRequestType implements IFormattable {
    ACTIVATE, AUTH_STATUS, CASH_OUT, INQUIRE_BALANCE, ISSUE, RELOAD, REVERSE, TENDER, VOID_ACTIVATE,
    VOID_CASH_OUT, VOID_REFUND_TENDER, VOID_RELOAD, VOID_TENDER;

    public String getName() {
        return name();
    }

    public boolean isVoid() {
        return name().startsWith("VOID_");
    }

    @Override
    public String toString(OutputContextType argContext) {
        return name();
    }
}
