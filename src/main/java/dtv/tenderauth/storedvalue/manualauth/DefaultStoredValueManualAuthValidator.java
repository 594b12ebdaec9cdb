/*
 * Checks a manually entered stored value authorization number against rules read from a parameter
 * container: a minimum and maximum length, an optional regular expression and a list of blocked
 * numbers. setParameters must be called before validate for the configured rules to apply. Until
 * then the field defaults hold: minimum 1, no upper bound, no pattern and nothing blocked.
 * validate returns an invalid result with zero balance and zero amount at the first failed check,
 * and otherwise a valid result carrying the request amount.
 */
package dtv.tenderauth.storedvalue.manualauth;

import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.util.IValueContainer;
import dtv.util.NumberUtils;
import dtv.util.config.ConfigUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultStoredValueManualAuthValidator implements IStoredValueManualAuthValidator
{
    
    private static final Logger logger_ = LogManager.getLogger(DefaultStoredValueManualAuthValidator.class);
    

    /**
     * Set by setParameters; readParameters and readInt dereference it, so it must be set before
     * either runs.
     */
    private IValueContainer parameters_ = null;

    private int manualAuthMinimumLength_ = 1;
    private Pattern manualAuthRegEx_ = null;
    private int manualAuthMaximumLength_ = Integer.MAX_VALUE;
    /**
     * Compared by exact match against the trimmed number, after the null check and before the
     * length and pattern checks.
     */
    private final Set<String> blockedAuthNumbers_ = new HashSet<>();
    


    @Override
    public void setParameters(IValueContainer argParameters)
    {
        parameters_ = argParameters;
        readParameters();
    }

    @Override
    public IStoredValueManualAuthResult validate(IStoredValueAuthRequest argRequest, String argAuthNumber)
    {
        // A null number fails only when the minimum length is positive; with a minimum of 0 it is
        // treated as an empty string and still goes through the blocked, length and pattern
        // checks.
        if (argAuthNumber == null && manualAuthMinimumLength_ > 0)
        {
            logger_.debug("manual auth number is null");
            return makeInvalidResults();
        }
        // Trimming comes before every check, so " 1234 " is judged as "1234", including the
        // blocked lookup and the length limits.
        String authNumber = argAuthNumber == null ? "" : argAuthNumber.trim();
        if (blockedAuthNumbers_.contains(authNumber))
        {
            logger_.debug(()->"manual auth number '" + authNumber + "' is blocked");
            return makeInvalidResults();
        }
        if (authNumber.length() < manualAuthMinimumLength_)
        {
            logger_.debug(()->"manual auth number '" + authNumber + "' is shorter than " + manualAuthMinimumLength_ + " characters");
            return makeInvalidResults();
        }
        if (authNumber.length() > manualAuthMaximumLength_)
        {
            logger_.debug(()->"manual auth number '" + authNumber + "' is longer than " + manualAuthMaximumLength_ + " characters");
            return makeInvalidResults();
        }
        if (null != manualAuthRegEx_)
        {
            Matcher matcher = manualAuthRegEx_.matcher(authNumber);
            // find succeeds if the pattern matches anywhere in the number, so an unanchored
            // pattern such as [0-9]+ accepts "x12".
            if (!matcher.find())
            {
                return makeInvalidResults();
            }
        }
        // On success the remaining balance is left null and the approved amount is the full
        // request amount.
        return new StoredValueManualAuthResult(true, null, argRequest.getAmount());
    }

    protected IValueContainer getParameters()
    {
        return parameters_;
    }
    
    protected IStoredValueManualAuthResult makeInvalidResults()
    {
        return new StoredValueManualAuthResult(false, NumberUtils.ZERO, NumberUtils.ZERO);
    }
    
    protected int readInt(String argKey, int argDefault, boolean argRequired)
    {
        // Looks the key up with a null default and leaves the conversion, and the fallback to
        // argDefault, to ConfigUtils.toInt.
        Object o = getParameters().get(argKey, null, argRequired);
        return ConfigUtils.toInt(o, argDefault);
    }

    protected void readParameters()
    {
        
        manualAuthMinimumLength_ = readInt("manualAuthValidation.length.minimum", 1, false);
        // Once parameters are read, the maximum defaults to 30 instead of the field's unbounded
        // starting value.
        manualAuthMaximumLength_ = readInt("manualAuthValidation.length.maximum", 30, false);
        String regex = (String)getParameters().get("manualAuthValidation.regex", null, false);
        if (regex == null)
        {
            manualAuthRegEx_ = null;
        }
        else
        {
            // An invalid expression makes Pattern.compile throw PatternSyntaxException, which
            // propagates out of setParameters.
            manualAuthRegEx_ = Pattern.compile(regex);
        }
        String blocked = null; 
        int i = 0;
        // Clearing first means a later setParameters call replaces the blocked list instead of
        // adding to it.
        blockedAuthNumbers_.clear();
        // blocked numbers are numbered consecutively from 0; the first missing key ends the list
        while (true)
        { 
            blocked = (String)getParameters().get("manualAuthValidation.blocked." + i, null, false);
            if (blocked == null)
            {
                break;
            }
            // Blocked values are stored as configured, not trimmed, while the number they are
            // compared with is trimmed.
            blockedAuthNumbers_.add(blocked);
            ++i;
        }
        
    }
    
    
}
