// Stand-in for the POS host's scope keys.
package dtv.pos.common;

import dtv.hardware.events.IVoucherEvent;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.voucher.VoucherBalanceInfo;
import dtv.tenderauth.IAuthRequest;
import dtv.util.IReceiptSource;
import dtv.util.crypto.EncString;
import dtv.xst.dao.dsc.IDiscount;
import dtv.xst.dao.itm.IItem;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherDiscountLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.ITenderLineItem;
import dtv.xst.dao.ttr.IVoucher;

import java.math.BigDecimal;
import java.util.List;

public final class ValueKeys {
    public static final ValueKey<IAuthRequest> CURRENT_AUTH_REQUEST = new ValueKey<>("CURRENT_AUTH_REQUEST");
    public static final ValueKey<IDiscount> CURRENT_DISCOUNT = new ValueKey<>("CURRENT_DISCOUNT");
    public static final ValueKey<IVoucherDiscountLineItem> CURRENT_DISCOUNT_LINE_ITEM =
            new ValueKey<>("CURRENT_DISCOUNT_LINE_ITEM");
    public static final ValueKey<IItem> CURRENT_ITEM = new ValueKey<>("CURRENT_ITEM");
    public static final ValueKey<List<IReceiptSource>> CURRENT_RECEIPT_SOURCE =
            new ValueKey<>("CURRENT_RECEIPT_SOURCE");
    public static final ValueKey<ISaleReturnLineItem> CURRENT_SALE_LINE = new ValueKey<>("CURRENT_SALE_LINE");
    public static final ValueKey<ITender> CURRENT_TENDER = new ValueKey<>("CURRENT_TENDER");
    public static final ValueKey<ITenderLineItem> CURRENT_TENDER_LINE = new ValueKey<>("CURRENT_TENDER_LINE");
    public static final ValueKey<TenderUsageCodeType> CURRENT_TENDER_USAGE_CODE =
            new ValueKey<>("CURRENT_TENDER_USAGE_CODE");
    public static final ValueKey<IVoucher> CURRENT_VOUCHER = new ValueKey<>("CURRENT_VOUCHER");
    public static final ValueKey<IVoucherLineItem> CURRENT_VOUCHER_LINE_ITEM =
            new ValueKey<>("CURRENT_VOUCHER_LINE_ITEM");
    public static final ValueKey<BigDecimal> ENTERED_DISCOUNT_AMOUNT = new ValueKey<>("ENTERED_DISCOUNT_AMOUNT");
    public static final ValueKey<BigDecimal> ENTERED_ITEM_PRICE = new ValueKey<>("ENTERED_ITEM_PRICE");
    public static final ValueKey<EncString> ENTERED_PIN = new ValueKey<>("ENTERED_PIN");
    public static final ValueKey<EncString> ENTERED_SERIAL_NUMBER = new ValueKey<>("ENTERED_SERIAL_NUMBER");
    public static final ValueKey<IPosTransaction> SELECTED_TRANSACTION = new ValueKey<>("SELECTED_TRANSACTION");
    public static final ValueKey<VoucherActivityCodeType> SELECTED_VOUCHER_ACTIVITY =
            new ValueKey<>("SELECTED_VOUCHER_ACTIVITY");
    public static final ValueKey<String> SELECTED_VOUCHER_CATEGORY = new ValueKey<>("SELECTED_VOUCHER_CATEGORY");
    public static final ValueKey<String> SELECTED_VOUCHER_TYPE = new ValueKey<>("SELECTED_VOUCHER_TYPE");
    public static final ValueKey<VoucherBalanceInfo> VOUCHER_BALANCE_INFO = new ValueKey<>("VOUCHER_BALANCE_INFO");
    public static final ValueKey<IVoucherEvent> VOUCHER_INPUT_EVENT = new ValueKey<>("VOUCHER_INPUT_EVENT");

    private ValueKeys() {
    }
}
