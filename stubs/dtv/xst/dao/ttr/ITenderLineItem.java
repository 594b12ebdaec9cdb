// Stand-in for the POS host's data object interface for tender lines.
package dtv.xst.dao.ttr;

import java.math.BigDecimal;

import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IRetailTransactionLineItem;

public interface ITenderLineItem extends IRetailTransactionLineItem {
    BigDecimal getAmount();

    ITender getTender();

    /** Also sets the tender id. */
    void setTender(ITender argTender);

    String getTenderId();

    String getTenderStatusCode();

    void setTenderStatusCode(String argTenderStatusCode);

    String getStringProperty(String argName);

    void setStringProperty(String argName, String argValue);
}
