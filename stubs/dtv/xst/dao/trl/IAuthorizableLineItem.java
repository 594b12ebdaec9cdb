// Stand-in for the POS host's data object interface for lines that need a host authorization.
package dtv.xst.dao.trl;

import java.math.BigDecimal;

public interface IAuthorizableLineItem extends IRetailTransactionLineItem {
    BigDecimal getAmount();

    void setAmount(BigDecimal argAmount);

    String getSerialNumber();

    String getEntryMethodCode();

    void setEntryMethodCode(String argEntryMethodCode);

    String getAuthorizationCode();

    void setAuthorizationCode(String argAuthorizationCode);

    String getBankReferenceNumber();

    void setBankReferenceNumber(String argBankReferenceNumber);

    void setAdjudicationCode(String argAdjudicationCode);
}
