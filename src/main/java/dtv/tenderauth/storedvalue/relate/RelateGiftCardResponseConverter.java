/*
 * Turns a gift card reply object into an IAuthResponse by checking its runtime interface type and
 * copying its fields into a key-value map that backs a RelateAuthResponse. Every converter follows
 * the same rules. A balance, when present, is copied. A non-empty authorization number marks the
 * reply approved with response code "0". A bank reference number becomes the SVA transaction id. A
 * non-empty error code marks the reply declined. The error step runs after the approval step, so
 * when both apply the error decides the approved flag and response code. No state is kept between
 * calls.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.IAuthResponseConverter;
import dtv.tenderauth.event.IAuthResponse;
import dtv.util.StringUtils;
import dtv.xst.crm.giftcard.IGiftCardActivateResponse;
import dtv.xst.crm.giftcard.IGiftCardCashoutResponse;
import dtv.xst.crm.giftcard.IGiftCardRedeemResponse;
import dtv.xst.crm.giftcard.IGiftCardReloadResponse;
import dtv.xst.crm.giftcard.IGiftCardResponse;
import dtv.xst.crm.giftcard.IGiftCardVoidResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;

public class RelateGiftCardResponseConverter implements IAuthResponseConverter {

    /**
     * The types are checked in a fixed order and the first match wins. The generic
     * IGiftCardResponse test comes last, so an object that also implements a more specific
     * interface gets that type's converter. The method returns null when nothing matches, which
     * includes a null argResponse, since instanceof is false for null.
     */
    @Override
    public IAuthResponse convertResponse(Object argResponse, IAuthRequest argRequest) {
        IAuthResponse response = null;

        if (argResponse instanceof IGiftCardActivateResponse) {
            response = convertActivateGiftCardResponse(argResponse, argRequest);
        } else if (argResponse instanceof IGiftCardRedeemResponse) {
            response = convertRedeemResponse(argResponse, argRequest);
        } else if (argResponse instanceof IGiftCardReloadResponse) {
            response = convertReloadResponse(argResponse, argRequest);
        } else if (argResponse instanceof IGiftCardVoidResponse) {
            response = convertVoidResponse(argResponse, argRequest);
        } else if (argResponse instanceof IGiftCardCashoutResponse) {
            response = convertCashoutResponse(argResponse, argRequest);
        } else if (argResponse instanceof IGiftCardResponse) {
            response = convertGiftCardResponse(argResponse, argRequest);
        }

        return response;
    }

    /**
     * Keys are added only when the reply carries the value. A reply with neither an authorization
     * number nor an error code gives a response whose map has no approved flag at all.
     */
    private IAuthResponse convertActivateGiftCardResponse(Object argResponse,
            IAuthRequest argRequest) {

        IGiftCardActivateResponse relateResponseData = (IGiftCardActivateResponse)argResponse;

        Map<String, Object> map = new HashMap<String, Object>();
        BigDecimal balanceAmt = relateResponseData.getBalanceAmount();
        String authNumber = relateResponseData.getAuthorizationNumber();
        String errorCode = relateResponseData.getErrorCode();

        // A null balance leaves the key absent rather than mapping it to null.
        if (balanceAmt != null) {
            map.put(RelateAuthResponse.BALANCE_AMOUNT, balanceAmt);
        }
        // A non-empty authorization number is taken as approval. The approved amount is stored
        // even when its getter returns null, since HashMap accepts null values.
        if (!StringUtils.isEmpty(authNumber)) {
            map.put(RelateAuthResponse.AUTHORIZATION_CODE, authNumber);
            map.put(RelateAuthResponse.RESPONSE_CODE, "0");
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.TRUE);
            map.put(RelateAuthResponse.AUTHORIZED_AMOUNT, relateResponseData.getApprovedAmount());
        }
        if (!StringUtils.isEmpty(relateResponseData.getBankReferenceNumber())) {
            map.put(RelateAuthResponse.SVA_TRANSACTION_ID, relateResponseData.getBankReferenceNumber());
        }
        // This block runs after the approval block, so it overwrites APPROVED_FLAG and
        // RESPONSE_CODE. For authorization "A1" and error "X", the map ends with approved flag
        // FALSE and response code "X", while AUTHORIZATION_CODE "A1" and the authorized amount
        // stay in it.
        if (!StringUtils.isEmpty(errorCode)) {
            map.put(RelateAuthResponse.ERROR_CODE, errorCode);
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.FALSE);
            map.put(RelateAuthResponse.RESPONSE_CODE, errorCode);
            // The raw error code is looked up by name in RelateGiftCardResponseCode. The result,
            // null for a code it does not name, goes under ActionCode, next to the raw string under
            // ErrorCode.
            RelateGiftCardResponseCode responseCode = EnumUtils
                    .getEnum(RelateGiftCardResponseCode.class, errorCode);
            map.put(RelateAuthResponse.ACTION_CODE, responseCode);
        }

        return new RelateAuthResponse(argRequest, map);
    }

    /**
     * Same mapping as activation, applied to a cash-out reply, including the rule that an error
     * code overrides approval.
     */
    private IAuthResponse convertCashoutResponse(Object argResponse, IAuthRequest argRequest) {
        IGiftCardCashoutResponse relateResponseData = (IGiftCardCashoutResponse)argResponse;

        Map<String, Object> map = new HashMap<String, Object>();
        BigDecimal balanceAmt = relateResponseData.getBalanceAmount();
        String authNumber = relateResponseData.getAuthorizationNumber();
        String errorCode = relateResponseData.getErrorCode();

        if (balanceAmt != null) {
            map.put(RelateAuthResponse.BALANCE_AMOUNT, balanceAmt);
        }
        if (!StringUtils.isEmpty(authNumber)) {
            map.put(RelateAuthResponse.AUTHORIZATION_CODE, authNumber);
            map.put(RelateAuthResponse.RESPONSE_CODE, "0");
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.TRUE);
            map.put(RelateAuthResponse.AUTHORIZED_AMOUNT, relateResponseData.getApprovedAmount());
        }
        if (!StringUtils.isEmpty(relateResponseData.getBankReferenceNumber())) {
            map.put(RelateAuthResponse.SVA_TRANSACTION_ID, relateResponseData.getBankReferenceNumber());
        }
        if (!StringUtils.isEmpty(errorCode)) {
            map.put(RelateAuthResponse.ERROR_CODE, errorCode);
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.FALSE);
            map.put(RelateAuthResponse.RESPONSE_CODE, errorCode);
            // EnumUtils.getEnum matches the constant name exactly and returns null rather than
            // throwing for an unknown code. ACTION_CODE can therefore be present with a null
            // value.
            RelateGiftCardResponseCode responseCode = EnumUtils
                    .getEnum(RelateGiftCardResponseCode.class, errorCode);
            map.put(RelateAuthResponse.ACTION_CODE, responseCode);
        }

        return new RelateAuthResponse(argRequest, map);
    }

    /**
     * @param argResponse data from relate
     * @param argRequest
     * @return converted response
     */
    private IAuthResponse convertGiftCardResponse(Object argResponse, IAuthRequest argRequest) {
        IAuthResponse response = null;
        IGiftCardResponse relateResponseData = (IGiftCardResponse)argResponse;

        Map<String, Object> map = new HashMap<String, Object>();
        BigDecimal balanceAmt = relateResponseData.getBalanceAmount();
        String authNumber = relateResponseData.getAuthorizationNumber();
        String errorCode = relateResponseData.getErrorCode();

        if (balanceAmt != null) {
            map.put(RelateAuthResponse.BALANCE_AMOUNT, balanceAmt);
        }
        // Unlike the typed converters, approval here records no AUTHORIZED_AMOUNT. The generic
        // reply only reports the authorization code, response code "0" and the approved flag.
        if (!StringUtils.isEmpty(authNumber)) {
            map.put(RelateAuthResponse.AUTHORIZATION_CODE, authNumber);
            map.put(RelateAuthResponse.RESPONSE_CODE, "0");
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.TRUE);
        }

        if (!StringUtils.isEmpty(relateResponseData.getBankReferenceNumber())) {
            map.put(RelateAuthResponse.SVA_TRANSACTION_ID, relateResponseData.getBankReferenceNumber());
        }
        // Same precedence as the other converters: a non-empty error code replaces the approved
        // flag and response code set above.
        if (!StringUtils.isEmpty(errorCode)) {
            map.put(RelateAuthResponse.ERROR_CODE, errorCode);
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.FALSE);
            map.put(RelateAuthResponse.RESPONSE_CODE, errorCode);
            RelateGiftCardResponseCode responseCode = EnumUtils
                    .getEnum(RelateGiftCardResponseCode.class, errorCode);
            map.put(RelateAuthResponse.ACTION_CODE, responseCode);
        }

        return new RelateAuthResponse(argRequest, map);
    }

    /**
     * Same mapping for a redemption reply. The balance is copied exactly as the reply reports it,
     * with no arithmetic against the approved amount.
     */
    private IAuthResponse convertRedeemResponse(Object argResponse, IAuthRequest argRequest) {

        IGiftCardRedeemResponse relateResponseData = (IGiftCardRedeemResponse)argResponse;

        Map<String, Object> map = new HashMap<String, Object>();
        BigDecimal balanceAmt = relateResponseData.getBalanceAmount();
        String authNumber = relateResponseData.getAuthorizationNumber();
        String errorCode = relateResponseData.getErrorCode();

        if (balanceAmt != null) {
            map.put(RelateAuthResponse.BALANCE_AMOUNT, balanceAmt);
        }
        if (!StringUtils.isEmpty(authNumber)) {
            map.put(RelateAuthResponse.AUTHORIZATION_CODE, authNumber);
            map.put(RelateAuthResponse.RESPONSE_CODE, "0");
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.TRUE);
            map.put(RelateAuthResponse.AUTHORIZED_AMOUNT, relateResponseData.getApprovedAmount());
        }
        // The bank reference number is read twice, once to test and once to store, and the key is
        // set only when the test finds it non-empty.
        if (!StringUtils.isEmpty(relateResponseData.getBankReferenceNumber())) {
            map.put(RelateAuthResponse.SVA_TRANSACTION_ID, relateResponseData.getBankReferenceNumber());
        }
        if (!StringUtils.isEmpty(errorCode)) {
            map.put(RelateAuthResponse.ERROR_CODE, errorCode);
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.FALSE);
            map.put(RelateAuthResponse.RESPONSE_CODE, errorCode);
            RelateGiftCardResponseCode responseCode = EnumUtils
                    .getEnum(RelateGiftCardResponseCode.class, errorCode);
            map.put(RelateAuthResponse.ACTION_CODE, responseCode);
        }

        return new RelateAuthResponse(argRequest, map);
    }

    /**
     * Same mapping for a reload reply, with the approved amount stored under AUTHORIZED_AMOUNT on
     * approval.
     */
    private IAuthResponse convertReloadResponse(Object argResponse, IAuthRequest argRequest) {
        IGiftCardReloadResponse relateResponseData = (IGiftCardReloadResponse)argResponse;

        Map<String, Object> map = new HashMap<String, Object>();
        BigDecimal balanceAmt = relateResponseData.getBalanceAmount();
        String authNumber = relateResponseData.getAuthorizationNumber();
        String errorCode = relateResponseData.getErrorCode();

        if (balanceAmt != null) {
            map.put(RelateAuthResponse.BALANCE_AMOUNT, balanceAmt);
        }
        if (!StringUtils.isEmpty(authNumber)) {
            map.put(RelateAuthResponse.AUTHORIZATION_CODE, authNumber);
            map.put(RelateAuthResponse.RESPONSE_CODE, "0");
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.TRUE);
            map.put(RelateAuthResponse.AUTHORIZED_AMOUNT, relateResponseData.getApprovedAmount());
        }
        if (!StringUtils.isEmpty(relateResponseData.getBankReferenceNumber())) {
            map.put(RelateAuthResponse.SVA_TRANSACTION_ID, relateResponseData.getBankReferenceNumber());
        }
        if (!StringUtils.isEmpty(errorCode)) {
            map.put(RelateAuthResponse.ERROR_CODE, errorCode);
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.FALSE);
            map.put(RelateAuthResponse.RESPONSE_CODE, errorCode);
            RelateGiftCardResponseCode responseCode = EnumUtils
                    .getEnum(RelateGiftCardResponseCode.class, errorCode);
            map.put(RelateAuthResponse.ACTION_CODE, responseCode);
        }

        return new RelateAuthResponse(argRequest, map);
    }

    /**
     * Same mapping for a void reply. A void counts as approved the same way, by a non-empty
     * authorization number, unless an error code is also present.
     */
    private IAuthResponse convertVoidResponse(Object argResponse, IAuthRequest argRequest) {
        IGiftCardVoidResponse relateResponseData = (IGiftCardVoidResponse)argResponse;

        Map<String, Object> map = new HashMap<String, Object>();
        BigDecimal balanceAmt = relateResponseData.getBalanceAmount();
        String authNumber = relateResponseData.getAuthorizationNumber();
        String errorCode = relateResponseData.getErrorCode();

        if (balanceAmt != null) {
            map.put(RelateAuthResponse.BALANCE_AMOUNT, balanceAmt);
        }
        if (!StringUtils.isEmpty(authNumber)) {
            map.put(RelateAuthResponse.AUTHORIZATION_CODE, authNumber);
            map.put(RelateAuthResponse.RESPONSE_CODE, "0");
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.TRUE);
            map.put(RelateAuthResponse.AUTHORIZED_AMOUNT, relateResponseData.getApprovedAmount());
        }
        if (!StringUtils.isEmpty(relateResponseData.getBankReferenceNumber())) {
            map.put(RelateAuthResponse.SVA_TRANSACTION_ID, relateResponseData.getBankReferenceNumber());
        }
        if (!StringUtils.isEmpty(errorCode)) {
            map.put(RelateAuthResponse.ERROR_CODE, errorCode);
            map.put(RelateAuthResponse.APPROVED_FLAG, Boolean.FALSE);
            map.put(RelateAuthResponse.RESPONSE_CODE, errorCode);
            RelateGiftCardResponseCode responseCode = EnumUtils
                    .getEnum(RelateGiftCardResponseCode.class, errorCode);
            map.put(RelateAuthResponse.ACTION_CODE, responseCode);
        }

        return new RelateAuthResponse(argRequest, map);
    }
}
