package dtv.tenderauth.storedvalue.svs;

import dtv.util.NumberUtils;
import dtv.util.StringUtils;
import dtv.xst.dao.trl.IVoucherLineItem;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class StanCalculator {

    public static final String SYSTEM_PROPERTY = StanCalculator.class.getName();
    private final static String SYSTEM_PROPERTY2 = "dtv.tenderauth.storedvalue.ajb.StanCalculator";

    private static StanCalculator INSTANCE;

    public static StanCalculator getInstance() {
        return INSTANCE;
    }

    static {
        // An unset property leaves className null, so Class.forName fails; any failure here falls
        // through to the next choice, and finally to this base class.
        String className = System.getProperty(SYSTEM_PROPERTY);
        try {
            INSTANCE = (StanCalculator) Class.forName(className).newInstance();
        } catch (Throwable ex) {
            className = System.getProperty(SYSTEM_PROPERTY2);
            try {
                INSTANCE = (StanCalculator) Class.forName(className).newInstance();
            } catch (Throwable ex2) {
                INSTANCE = new StanCalculator();
            }
        }
    }

    private final FastDateFormat julianFormat_ = FastDateFormat.getInstance("D");

    /**
     * Calculates the system trace number for a voucher line. A subclass named by the system property may be
     * installed to provide a different calculation.
     * 
     * @see #SYSTEM_PROPERTY
     * 
     * @param argLine the voucher line supplying the amount, card serial number and retail location
     * @return the last 6 digits of the calculated trace number, or <code>null</code> if the line has no amount
     */
    public String calculateSystemTraceNumber(IVoucherLineItem argLine) {
        return calculateSystemTraceNumberImpl(
            argLine.getAmount(),
            argLine.getSerialNumber(),
            argLine.getRetailLocationId());
    }

    protected String calculateSystemTraceNumberImpl(BigDecimal argAmount, String argCardNumber, long argRtlLocId) {
        if (argAmount == null) {
            return null;
        }

        // Amount in whole cents, with any fraction of a cent dropped: 12.345 gives 1234.
        BigInteger work = argAmount.multiply(NumberUtils.HUNDRED).toBigInteger();
        // The last three card characters must be digits, or the BigInteger constructor throws.
        String lastCardDigits = StringUtils.right(argCardNumber, 3);
        work = work.multiply(new BigInteger(lastCardDigits));
        work = work.multiply(BigInteger.valueOf(argRtlLocId));
        // Worked example: 25.00, card ending 123, location 5, day 40 gives 2500*123*5*40 =
        // 61500000, returned as "500000".
        work = work.multiply(getJulianDay());
        String stan = work.toString();
        stan = StringUtils.right(stan, 6);
        return stan;
    }

    protected BigInteger getJulianDay() {
        Date now = new Date();
        // Pattern "D" is the day of the year, 1 to 366, without padding.
        String julianDayString = julianFormat_.format(now);
        return new BigInteger(julianDayString);
    }

}
