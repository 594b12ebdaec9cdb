// Stand-in for the POS host's purpose of a tender (payment, refund, change).
package dtv.pos.iframework.type;

import dtv.i18n.IFormattable;
import dtv.i18n.OutputContextType;

public enum TenderUsageCodeType implements IFormattable {
    PAYMENT, REFUND, CHANGE;

    @Override
    public String toString(OutputContextType argContext) {
        return name();
    }
}
