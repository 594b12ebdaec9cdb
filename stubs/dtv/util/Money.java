// Stand-in for the POS host's amount in a currency, scaled to the currency's fraction digits.
package dtv.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public class Money extends BigDecimal {

    private static final long serialVersionUID = 1L;

    public Money(BigDecimal argAmount, Currency argCurrency) {
        super(scaled(argAmount, argCurrency).toString());
    }

    private static BigDecimal scaled(BigDecimal argAmount, Currency argCurrency) {
        int digits = argCurrency.getDefaultFractionDigits();
        return (digits < 0) ? argAmount : argAmount.setScale(digits, RoundingMode.HALF_UP);
    }
}
