/*
 * Reverses stored value activity one voucher line at a time across repeated runs of the op. Each
 * run of handleOpExec resumes at the index kept in an IndexedOpState and finds the next non-void
 * voucher line. It copies that line's data into scope values through getDataFromLine, records the
 * index just past the line, and waits on the CANCEL_STORED_VALUE chain. When the framework runs
 * the op again after the chain, the search continues from the recorded index, so each qualifying
 * line gets one cancel pass before the op completes.
 */
package dtv.tenderauth.storedvalue;

import dtv.pos.common.OpChainKey;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.OpState;
import dtv.pos.framework.op.Operation;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.util.ObjectUtils;
import dtv.xst.dao.trl.IRetailTransactionLineItem;
import dtv.xst.dao.trl.IVoucherDiscountLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Walks the non-void voucher lines of the current transaction one at a time, places each line's data in
 * scope and runs the stored value cancel chain for it.
 **/
@SuppressWarnings("serial")
public class RouteReverseSVAuthOp
        extends Operation {
    private static final Logger logger_ = LogManager.getLogger(RouteReverseSVAuthOp.class);

    /**
     * 
     * {@inheritDoc}
     */
    public IOpResponse handleOpExec(IXstEvent argEvent) {
        // On the first run no op state exists yet, so the scan starts at the first line.
        int idx = 0;
        if (getOpState() != null) {
            // Any op state present is expected to be the IndexedOpState set below, since it is
            // cast without a check.
            idx = ((IndexedOpState)getOpState()).getIndex();
        }
        IPosTransaction trans = _transactionScope.getTransaction();
        @SuppressWarnings("unchecked")
        List<? extends IRetailTransactionLineItem> lines =
                (List<? extends IRetailTransactionLineItem>)trans.getRetailTransactionLineItems();
        // Example: lines are a plain sale at 0, a voucher sale at 1, a voided voucher at 2 and a
        // voucher tender at 3. Run one picks 1 and stores 2. Run two skips 2, picks 3 and stores
        // 4. Run three starts at 4, equal to the size, and completes.
        for (int i = idx; i < lines.size(); i++) {
            IRetailTransactionLineItem line = lines.get(i);
            // Voided lines are skipped, and so is every line that is not a voucher line.
            if (!line.getVoid() && line instanceof IVoucherLineItem) {
                getDataFromLine(line);
                // Storing i + 1 rather than i keeps the next run from picking this same line
                // again.
                setOpState(new IndexedOpState("INDEXED", i + 1));
                // The cancel chain runs even when getDataFromLine only logged an unexpected type.
                return HELPER.getWaitStackChainResponse(OpChainKey.valueOf("CANCEL_STORED_VALUE"));
            }
        }
        return HELPER.completeResponse();
    }

    /** Pull various public properties from a retail line item and place them in scope values. **/
    protected void getDataFromLine(Object line) {
        // The checks are ordered, so a line matching several types is treated by the first branch
        // it matches.
        if (line instanceof IVoucherSaleLineItem) {
            IVoucherSaleLineItem newLine = (IVoucherSaleLineItem)line;
            setScopedValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM, newLine);
            setScopedValue(ValueKeys.CURRENT_SALE_LINE, newLine);
            // The line's base unit price stands in as the entered price for the cancel chain.
            setScopedValue(ValueKeys.ENTERED_ITEM_PRICE, newLine.getBaseUnitPrice());
        } else if (line instanceof IVoucherTenderLineItem) {
            IVoucherTenderLineItem newLine = (IVoucherTenderLineItem)line;
            setScopedValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM, newLine);
            setScopedValue(ValueKeys.CURRENT_TENDER_LINE, newLine);
        } else if (line instanceof IVoucherDiscountLineItem) {
            IVoucherDiscountLineItem newLine = (IVoucherDiscountLineItem)line;
            setScopedValue(ValueKeys.CURRENT_DISCOUNT, newLine.getLineItemDiscount());
            setScopedValue(ValueKeys.ENTERED_DISCOUNT_AMOUNT, newLine.getAmount());
            setScopedValue(ValueKeys.CURRENT_DISCOUNT_LINE_ITEM, newLine);
        } else {
            // A voucher line of none of these three types puts nothing in scope and only logs its
            // class name.
            logger_.warn("unexpected line type " + ObjectUtils.getClassNameFromObject(line));
        }
    }

    /** A subclass of OpState that stores an index called '_index'. **/
    protected class IndexedOpState
            extends OpState {
        private static final long serialVersionUID = 1L;
        private final int _index;

        /** Constructor. **/
        public IndexedOpState(String argName, int argIndex) {
            // Every state this op creates is named "INDEXED"; only the index differs.
            super(argName);
            _index = argIndex;
        }

        /** Retrieve the index. **/
        public int getIndex() {
            return _index;
        }
    }
}
