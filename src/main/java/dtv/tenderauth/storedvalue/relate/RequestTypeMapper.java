/*
 * Holds a fixed, static table from generic AuthRequestType values to the gift card request types,
 * filled once when the class loads. All lookups go through one static method. That method returns
 * null and logs a warning for any type not in the table.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.tenderauth.AuthRequestType;
import dtv.xst.crm.relate.impl.giftcard.common.RelateGiftCardRequestType;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Convenience decouple mapper used to map {@linkplain AuthRequestType}s to {@linkplain  RelateGiftCardRequestType}s.
 */
public class RequestTypeMapper {
    private static final Logger LOG = LogManager.getLogger(RequestTypeMapper.class);
    /**
     * Only the static initializer writes this field, and no shown code changes it afterwards.
     */
    private static Map<AuthRequestType, RelateGiftCardRequestType> map_;
    static {
        Map<AuthRequestType, RelateGiftCardRequestType> map = new HashMap<>();
        map.put(AuthRequestType.INQUIRE_BALANCE, RelateGiftCardRequestType.RELATE_GIFT_CARD_BALANCE_INQUIRY);
        map.put(AuthRequestType.ISSUE, RelateGiftCardRequestType.RELATE_GIFT_CARD_ACTIVATE);
        map.put(AuthRequestType.TENDER, RelateGiftCardRequestType.RELATE_GIFT_CARD_REDEEM);
        map.put(AuthRequestType.RELOAD, RelateGiftCardRequestType.RELATE_GIFT_CARD_RELOAD);
        map.put(AuthRequestType.CASH_OUT, RelateGiftCardRequestType.RELATE_GIFT_CARD_CASHOUT);
        // Four void request types all map to the single void type. The table therefore cannot be
        // inverted to recover which kind of void was requested.
        map.put(AuthRequestType.VOID_TENDER, RelateGiftCardRequestType.RELATE_GIFT_CARD_VOID);
        map.put(AuthRequestType.VOID_RELOAD, RelateGiftCardRequestType.RELATE_GIFT_CARD_VOID);
        map.put(AuthRequestType.VOID_ACTIVATE, RelateGiftCardRequestType.RELATE_GIFT_CARD_VOID);
        map.put(AuthRequestType.VOID_CASH_OUT, RelateGiftCardRequestType.RELATE_GIFT_CARD_VOID);
        // The field is assigned only after every entry has been put into the local map.
        map_ = map;
    }

    /**
     * Method maps {@linkplain AuthRequestType}s to {@linkplain  RelateGiftCardRequestType}s.
     * @param argAuthRequestType the {@link AuthRequestType} to map
     * @return the corresponding {@link RelateGiftCardRequestType} that represents the given type.
     */
    public static RelateGiftCardRequestType toRelateGiftCardRequestType(AuthRequestType argAuthRequestType) {
        // A null argument finds no entry and also takes the warning path, since no null key is
        // ever put into the map.
        RelateGiftCardRequestType type = map_.get(argAuthRequestType);
        if (type == null) {
            LOG.warn("unmapped typed [" + argAuthRequestType + "] returning null");
        }
        return type;
    }

    private RequestTypeMapper() {
        // Throwing here blocks instances even when the constructor is reached via reflection, so
        // the class is used only through its static method.
        throw new IllegalAccessError();
    }
}
