/*
 * Derives a STAN from a product of whole cents, the last three card digits, location id and Julian
 * day, keeping its first six digits. For example, 12.34 with a card ending 567, location 10 and
 * day 45: 1234×567×10×45 = 314855100, giving "314855".
 */
package dtv.tenderauth.storedvalue.ajb;

import dtv.tenderauth.storedvalue.svs.StanCalculator;
import dtv.util.NumberUtils;
import dtv.util.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class PagodaStanCalculator extends StanCalculator {

    // STAN = first 6 digits of (amount in cents * last 3 card digits * location id * julian day)
    @Override
    protected String calculateSystemTraceNumberImpl(BigDecimal argAmount, String argCardNumber, long argRtlLocId) {
        // A null amount yields no STAN rather than a failed multiplication.
        if (argAmount == null) {
            return null;
        }

        // toBigInteger drops any fraction of a cent.
        BigInteger working = argAmount.multiply(NumberUtils.HUNDRED).toBigInteger();
        String lastCardDigits = StringUtils.right(argCardNumber, 3);
        working = working.multiply(new BigInteger(lastCardDigits));
        working = working.multiply(BigInteger.valueOf(argRtlLocId));
        working = working.multiply(getJulianDay());

        String stan = working.toString();
        return StringUtils.left(stan, 6);
    }
}
