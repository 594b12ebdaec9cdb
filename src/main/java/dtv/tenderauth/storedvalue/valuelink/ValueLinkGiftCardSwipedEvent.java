package dtv.tenderauth.storedvalue.valuelink;

import dtv.hardware.events.VoucherEvent;
import dtv.hardware.msr.MsrSwipe;
import dtv.pos.iframework.hardware.IInput;
import dtv.util.crypto.EncString;

public class ValueLinkGiftCardSwipedEvent
    extends VoucherEvent {

    private final EncString accountNumber_;

    /**
     * Builds the 16 digit card number from the base account number and the discretionary data.
     * <p>
     * The result is made of:
     * <ul>
     * <li>character 8 of the discretionary data</li>
     * <li>characters 10 and 11 of the discretionary data</li>
     * <li>characters 6 to 14 of the base account number</li>
     * <li>characters 12 to 15 of the discretionary data</li>
     * </ul>
     * All indexes are zero based and inclusive.
     * 
     * @param argBaseAcctNbr the base account number from the swipe
     * @param argDiscretionaryData the discretionary data of the swiped track
     * @return the assembled card number
     */
    public static EncString extractAccountNumber(final EncString argBaseAcctNbr, final EncString argDiscretionaryData) {
        // The base number needs at least 15 characters and the discretionary data at least 16, or
        // substring throws.
        final String baseAcctNbr = EncString.getSensitiveData(argBaseAcctNbr);
        final String discretionaryData = EncString.getSensitiveData(argDiscretionaryData);
        StringBuilder sb = new StringBuilder(16);
        sb.append(discretionaryData.charAt(8)); // one digit
        sb.append(discretionaryData.substring(10, 12)); // two digits
        sb.append(baseAcctNbr.substring(6, 15)); // 9 digits
        sb.append(discretionaryData.substring(12, 16)); // four digits
        return EncString.valueOf(sb.toString());
    }

    public ValueLinkGiftCardSwipedEvent(IInput argData, String argType) {
        super(argData, argType);
        EncString acctNbr = argData.getData();
        // Input that is not a card swipe keeps its raw data as the account number.
        if (argData instanceof MsrSwipe) {
            MsrSwipe swipe = (MsrSwipe) argData;
            EncString discretionaryData = swipe.getTrack2DiscretionaryData();
            // Track 2 discretionary data is preferred; track 1 is used only when track 2 has none.
            if (EncString.isEmpty(discretionaryData)) {
                discretionaryData = swipe.getTrack1DiscretionaryData();
            }
            acctNbr = extractAccountNumber(acctNbr, discretionaryData);
        }
        accountNumber_ = acctNbr;
    }

    @Override
    public EncString getAccountNumber() {
        return accountNumber_;
    }
}
