/*
 * Names of Relate configuration and request fields. deserialize trims and upper-cases its input
 * before valueOf, so " pin " gives PIN. An unknown name throws IllegalArgumentException, and null
 * throws NullPointerException.
 */
package dtv.tenderauth.storedvalue.relate;

/**
 * Relate specific fields.
 * 
 */
public enum RelateField
{
    // Device/Transaction fields
    TENDERID,
    TRANSACTIONTYPE,
    AUTHORIZATIONTYPE,
    PROCESSORVERSIONID,
    MERCHANTID,
    TERMINALID,
    STORECURRENCY,
    CLIENTID,
    ACCEPTPARTIALAUTH,
    RETRYLIMIT,

    // Auth Response fields
    AUTHORIZATION_CODE,
    BANK_REFERENCE_NUMBER,

    // Auth properties
    TRANSACTION_DATE_TIME,
    CARD_SWIPED_FLAG,
    ACCOUNT_NUMBER,
    STORE_ID,
    TRANSACTION_ID,
    REGISTER_NUMBER,
    BUSINESS_DATE,
    ASSOCIATE_ID,
    AMOUNT,
    TRACK1_DATA,
    TRACK2_DATA,
    PIN;

    public static RelateField deserialize(String argRelateField)
    {
        return RelateField.valueOf(argRelateField.trim().toUpperCase());
    }
}
