// Stand-in for the CRM client's helper that maps POS values to CRM values.
package dtv.xst.crm.relate.impl.cust;

public final class ValueHelper {

    private static final ValueHelper INSTANCE_ = new ValueHelper();
    private static final String SECURITY_ID_PREFIX_ = "RELATE-";

    private ValueHelper() {
    }

    public static ValueHelper getInstance() {
        return INSTANCE_;
    }

    /** @return the CRM security id of a POS user id; null or empty when the user id is. */
    public String getRelateSecurityId(String argUserId) {
        return (argUserId == null || argUserId.isEmpty()) ? argUserId : SECURITY_ID_PREFIX_ + argUserId;
    }
}
