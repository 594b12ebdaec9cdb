/*
 * Checks an 8-character manual authorization number for a stored value request. A weighted check
 * digit, computed over its first seven characters plus the last four characters of the decrypted
 * account id, must equal its final character. The leading character then picks the result type,
 * and characters 1 to 6 give an amount in cents. Anything else yields the invalid result.
 */
package dtv.tenderauth.storedvalue.svs;

import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.tenderauth.storedvalue.manualauth.DefaultStoredValueManualAuthValidator;
import dtv.tenderauth.storedvalue.manualauth.IStoredValueManualAuthResult;
import dtv.tenderauth.storedvalue.manualauth.StoredValueManualAuthResult;
import dtv.util.NumberUtils;
import dtv.util.StringUtils;
import dtv.util.crypto.EncString;

import java.math.BigDecimal;

public class SvsManualAuthValidator
    extends DefaultStoredValueManualAuthValidator {

    @Override
    public IStoredValueManualAuthResult validate(IStoredValueAuthRequest argRequest, String argAuthNumber) {
        if (argAuthNumber != null) {
            if (argAuthNumber.length() == 8) {
                String accountId = EncString.getSensitiveData(argRequest.getAccountId());
                if (validateAuthNumberCheckDigit(argAuthNumber, accountId)) {
                    // The check-digit test has already rejected any non-digit in the first seven
                    // characters, so parseInt cannot fail here; "1012345x" gives 012345, which
                    // becomes 123.45.
                    String amountDigits = argAuthNumber.substring(1, 7);
                    int unscaled = Integer.parseInt(amountDigits);
                    BigDecimal embeddedValue = BigDecimal.valueOf(unscaled, 2);
                    // A leading digit other than 1 or 2 falls through to the invalid result.
                    switch (argAuthNumber.charAt(0)) {
                        case '1':
                            return new StoredValueManualAuthResult(
                                true,
                                embeddedValue,
                                argRequest.getAmount());
                        case '2':
                            return new StoredValueManualAuthResult(
                                true,
                                NumberUtils.ZERO,
                                embeddedValue);
                    }
                }
            }
        }
        return makeInvalidResults();
    }

    protected boolean validateAuthNumberCheckDigit(String argAuthNumber, String argAccountId) {
        String base = argAuthNumber.substring(0, argAuthNumber.length() - 1) + StringUtils.right(argAccountId, 4);
        int weight = 3;
        int checkDigit = 0;
        for (int i = 0; i < base.length(); i++) {
            char c = base.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }

            // Weights cycle 3, 7, 1 from the first character, and a product above 9 is replaced by
            // the sum of its two digits once, e.g. 7*8=56 becomes 11.
            int weightedDigit = weight * (c - '0');
            if (weightedDigit > 9) {
                weightedDigit = (weightedDigit / 10) + (weightedDigit % 10);
            }
            checkDigit += weightedDigit;

            // circular rotation between 3, 7, 1
            if (weight == 3) {
                weight = 7;
            } else if (weight == 7) {
                weight = 1;
            } else {
                weight = 3;
            }
        }
        // A non-digit here gives a value outside 0 to 9, which can never match.
        int enteredDigit = argAuthNumber.charAt(argAuthNumber.length() - 1) - '0';
        // A sum of 43 gives 7; a sum of 40 gives (10-0)%10 = 0.
        int calculatedDigit = (10 - checkDigit % 10) % 10;
        return enteredDigit == calculatedDigit;
    }

}
