// Stand-in for the POS host's plain data objects of transaction lines: one base holding every line field.
package dtv.xst.dao.trl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dtv.util.crypto.EncString;
import dtv.xst.dao.dsc.IDiscount;
import dtv.xst.dao.itm.IItem;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.IVoucher;

/**
 * Concrete models only declare their interfaces. Store, register, business date and transaction
 * sequence come from the parent transaction (0 or null while the line has none).
 */
public abstract class AbstractLineItemModel implements IRetailTransactionLineItem {
    private static final long ORGANIZATION_ID = 1;

    private IPosTransaction _parentTransaction;
    private int _retailTransactionLineItemSequence;
    private String _lineItemTypeCode;
    private boolean _void;
    // authorizable lines
    private BigDecimal _amount;
    private String _serialNumber;
    private String _entryMethodCode;
    private String _authorizationCode;
    private String _bankReferenceNumber;
    private String _adjudicationCode;
    // voucher lines
    private String _activityCode;
    private String _voucherTypeCode;
    private IVoucher _voucher;
    private EncString _cid;
    private EncString _track1;
    private EncString _track2;
    private BigDecimal _faceValueAmount;
    private BigDecimal _unspentBalanceAmount;
    private String _authorizationMethodCode;
    private String _merchantCategoryCode;
    private String _origLocalDateTime;
    private String _origSTAN;
    private String _origTransmissionDateTime;
    // sale lines
    private IItem _item;
    private String _itemId;
    private BigDecimal _baseUnitPrice;
    private BigDecimal _baseExtendedPrice;
    private boolean _return;
    private final List<IRetailPriceModifier> _retailPriceModifiers = new ArrayList<>();
    // discount lines
    private IDiscount _lineItemDiscount;
    // tender lines
    private ITender _tender;
    private String _tenderId;
    private String _tenderStatusCode;
    private final Map<String, String> _stringProperties = new HashMap<>();

    public IPosTransaction getParentTransaction() {
        return _parentTransaction;
    }

    public void setParentTransaction(IPosTransaction argParentTransaction) {
        _parentTransaction = argParentTransaction;
    }

    public int getRetailTransactionLineItemSequence() {
        return _retailTransactionLineItemSequence;
    }

    public void setRetailTransactionLineItemSequence(int argSequence) {
        _retailTransactionLineItemSequence = argSequence;
    }

    public String getLineItemTypeCode() {
        return _lineItemTypeCode;
    }

    public void setLineItemTypeCode(String argLineItemTypeCode) {
        _lineItemTypeCode = argLineItemTypeCode;
    }

    public boolean getVoid() {
        return _void;
    }

    public void setVoid(boolean argVoid) {
        _void = argVoid;
    }

    public long getOrganizationId() {
        return (_parentTransaction == null) ? 0 : ORGANIZATION_ID;
    }

    public long getRetailLocationId() {
        return (_parentTransaction == null) ? 0 : _parentTransaction.getRetailLocationId();
    }

    public long getWorkstationId() {
        return (_parentTransaction == null) ? 0 : _parentTransaction.getWorkstationId();
    }

    public Date getBusinessDate() {
        return (_parentTransaction == null) ? null : _parentTransaction.getBusinessDate();
    }

    public long getTransactionSequence() {
        return (_parentTransaction == null) ? 0 : _parentTransaction.getTransactionSequence();
    }

    public BigDecimal getAmount() {
        return _amount;
    }

    public void setAmount(BigDecimal argAmount) {
        _amount = argAmount;
    }

    public String getSerialNumber() {
        return _serialNumber;
    }

    public void setSerialNumber(String argSerialNumber) {
        _serialNumber = argSerialNumber;
    }

    public String getEntryMethodCode() {
        return _entryMethodCode;
    }

    public void setEntryMethodCode(String argEntryMethodCode) {
        _entryMethodCode = argEntryMethodCode;
    }

    public String getAuthorizationCode() {
        return _authorizationCode;
    }

    public void setAuthorizationCode(String argAuthorizationCode) {
        _authorizationCode = argAuthorizationCode;
    }

    public String getBankReferenceNumber() {
        return _bankReferenceNumber;
    }

    public void setBankReferenceNumber(String argBankReferenceNumber) {
        _bankReferenceNumber = argBankReferenceNumber;
    }

    public String getAdjudicationCode() {
        return _adjudicationCode;
    }

    public void setAdjudicationCode(String argAdjudicationCode) {
        _adjudicationCode = argAdjudicationCode;
    }

    public String getActivityCode() {
        return _activityCode;
    }

    public void setActivityCode(String argActivityCode) {
        _activityCode = argActivityCode;
    }

    public String getVoucherTypeCode() {
        return _voucherTypeCode;
    }

    public void setVoucherTypeCode(String argVoucherTypeCode) {
        _voucherTypeCode = argVoucherTypeCode;
    }

    public IVoucher getVoucher() {
        return _voucher;
    }

    public void setVoucher(IVoucher argVoucher) {
        _voucher = argVoucher;
    }

    public EncString getCid() {
        return _cid;
    }

    public void setCid(EncString argCid) {
        _cid = argCid;
    }

    public EncString getTrack1() {
        return _track1;
    }

    public void setTrack1(EncString argTrack1) {
        _track1 = argTrack1;
    }

    public EncString getTrack2() {
        return _track2;
    }

    public void setTrack2(EncString argTrack2) {
        _track2 = argTrack2;
    }

    public BigDecimal getFaceValueAmount() {
        return _faceValueAmount;
    }

    public void setFaceValueAmount(BigDecimal argFaceValueAmount) {
        _faceValueAmount = argFaceValueAmount;
    }

    public BigDecimal getUnspentBalanceAmount() {
        return _unspentBalanceAmount;
    }

    public void setUnspentBalanceAmount(BigDecimal argUnspentBalanceAmount) {
        _unspentBalanceAmount = argUnspentBalanceAmount;
    }

    public String getAuthorizationMethodCode() {
        return _authorizationMethodCode;
    }

    public void setAuthorizationMethodCode(String argAuthorizationMethodCode) {
        _authorizationMethodCode = argAuthorizationMethodCode;
    }

    public String getMerchantCategoryCode() {
        return _merchantCategoryCode;
    }

    public void setMerchantCategoryCode(String argMerchantCategoryCode) {
        _merchantCategoryCode = argMerchantCategoryCode;
    }

    public String getOrigLocalDateTime() {
        return _origLocalDateTime;
    }

    public void setOrigLocalDateTime(String argOrigLocalDateTime) {
        _origLocalDateTime = argOrigLocalDateTime;
    }

    public String getOrigSTAN() {
        return _origSTAN;
    }

    public void setOrigSTAN(String argOrigSTAN) {
        _origSTAN = argOrigSTAN;
    }

    public String getOrigTransmissionDateTime() {
        return _origTransmissionDateTime;
    }

    public void setOrigTransmissionDateTime(String argOrigTransmissionDateTime) {
        _origTransmissionDateTime = argOrigTransmissionDateTime;
    }

    public IItem getItem() {
        return _item;
    }

    public void setItem(IItem argItem) {
        _item = argItem;
        _itemId = (argItem == null) ? null : argItem.getItemId();
    }

    public String getItemId() {
        return _itemId;
    }

    public BigDecimal getBaseUnitPrice() {
        return _baseUnitPrice;
    }

    public void setBaseUnitPrice(BigDecimal argBaseUnitPrice) {
        _baseUnitPrice = argBaseUnitPrice;
    }

    public BigDecimal getBaseExtendedPrice() {
        return _baseExtendedPrice;
    }

    public void setBaseExtendedPrice(BigDecimal argBaseExtendedPrice) {
        _baseExtendedPrice = argBaseExtendedPrice;
    }

    public boolean getReturn() {
        return _return;
    }

    public void setReturn(boolean argReturn) {
        _return = argReturn;
    }

    public List<IRetailPriceModifier> getRetailPriceModifiers() {
        return _retailPriceModifiers;
    }

    public List<IRetailPriceModifier> getRetailPriceModifierByTypeCode(String argReasonCode) {
        List<IRetailPriceModifier> result = new ArrayList<>();
        for (IRetailPriceModifier modifier : _retailPriceModifiers) {
            if (argReasonCode != null && argReasonCode.equals(modifier.getRetailPriceModifierReasonCode())) {
                result.add(modifier);
            }
        }
        return result;
    }

    public void addRetailPriceModifier(IRetailPriceModifier argModifier) {
        _retailPriceModifiers.add(argModifier);
    }

    public IDiscount getLineItemDiscount() {
        return _lineItemDiscount;
    }

    public void setLineItemDiscount(IDiscount argDiscount) {
        _lineItemDiscount = argDiscount;
    }

    public ITender getTender() {
        return _tender;
    }

    public void setTender(ITender argTender) {
        _tender = argTender;
        _tenderId = (argTender == null) ? null : argTender.getTenderId();
    }

    public String getTenderId() {
        return _tenderId;
    }

    public String getTenderStatusCode() {
        return _tenderStatusCode;
    }

    public void setTenderStatusCode(String argTenderStatusCode) {
        _tenderStatusCode = argTenderStatusCode;
    }

    public String getStringProperty(String argName) {
        return _stringProperties.get(argName);
    }

    public void setStringProperty(String argName, String argValue) {
        _stringProperties.put(argName, argValue);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName().replace("Model", ""));
        sb.append('#').append(_retailTransactionLineItemSequence);
        String what = (_voucherTypeCode != null) ? _voucherTypeCode : (_itemId != null) ? _itemId : _tenderId;
        BigDecimal amount = (_amount != null) ? _amount : _baseExtendedPrice;
        for (Object part : new Object[] {what, _serialNumber, amount}) {
            if (part != null) {
                sb.append(' ').append(part);
            }
        }
        if (_authorizationCode != null) {
            sb.append(" auth=").append(_authorizationCode);
        }
        if (_return) {
            sb.append(" return");
        }
        if (_void) {
            sb.append(" void");
        }
        return sb.toString();
    }
}
