/*
 * Sends stored value authorization requests to the Relate gift card service and turns the replies
 * into IAuthResponse objects. sendRequestImpl computes progress values, then processRequest
 * chooses the request class, response class and service operation by request type and hands them
 * to processImpl. processImpl converts the request, calls the injected service and converts the
 * reply. A service timeout becomes ReceiveTimeoutException, optionally after a reversal retried up
 * to the request's retry limit. Service faults can become declined responses carrying the fault's
 * code, and failures caused by WebServiceException become OfflineException.
 */
package dtv.tenderauth.storedvalue.relate;

import com.dtv.csx.webservices.svc.v3_1.RelateProcessingException_Exception;
import com.dtv.csx.webservices.svc.v3_1.SvcTransactionException_Exception;

import dtv.hardware.auth.UserCancelledException;
import dtv.i18n.FormattableFactory;
import dtv.service.ServiceException;
import dtv.service.ServiceTimeoutException;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.OfflineException;
import dtv.tenderauth.ReceiveTimeoutException;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractCommunicator;
import dtv.util.DateUtils;
import dtv.util.temp.InjectionHammer;
import dtv.xst.crm.IGiftCardTenderServices;
import dtv.xst.crm.giftcard.IGiftCardActivateRequest;
import dtv.xst.crm.giftcard.IGiftCardActivateResponse;
import dtv.xst.crm.giftcard.IGiftCardCashoutRequest;
import dtv.xst.crm.giftcard.IGiftCardCashoutResponse;
import dtv.xst.crm.giftcard.IGiftCardRedeemRequest;
import dtv.xst.crm.giftcard.IGiftCardRedeemResponse;
import dtv.xst.crm.giftcard.IGiftCardReloadRequest;
import dtv.xst.crm.giftcard.IGiftCardReloadResponse;
import dtv.xst.crm.giftcard.IGiftCardRequest;
import dtv.xst.crm.giftcard.IGiftCardResponse;
import dtv.xst.crm.giftcard.IGiftCardVoidRequest;
import dtv.xst.crm.giftcard.IGiftCardVoidResponse;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;
import dtv.xst.crm.impl.giftcard.reload.resp.GiftCardReloadResponse;

import java.util.Date;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.xml.ws.WebServiceException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RelateAuthCommunicator
    extends AbstractCommunicator
{
    
    private static final Logger LOG = LogManager.getLogger(RelateAuthCommunicator.class);


    @Inject
    private FormattableFactory _formatters;

    /**
     * Resolved through get() at each use, in processImpl and in every reversal attempt, not once
     * at construction.
     */
    @Inject
    private Provider<IGiftCardTenderServices> _relateGiftCardTenderServices;

    /**
     * Constructor
     */
    public RelateAuthCommunicator()
    {
        // Populates the @Inject fields at construction, which processRequest and processImpl rely
        // on.
        InjectionHammer.forceAtInjectProcessing(this);
    }

    @Override
    protected IAuthResponse sendRequestImpl()
        throws UserCancelledException, ReceiveTimeoutException
    {
        // Progress percentages are computed first because processRequest reads them for its status
        // update.
        calculateProgressPercents();
        return processRequest(getRequest());
    }


    private IAuthResponse convertToAuthResponse(IAuthRequest argRequest, IGiftCardResponse argRelateResponseData,
        Date argStartTime)
    {
        IAuthResponse response = getResponseConverter().convertResponse(argRelateResponseData, argRequest);
        // The start was taken before the service call, so the two timestamps span it.
        response.setAuthProcess(getAuthProcess());
        response.setStartTimestamp(argStartTime);
        response.setEndTimestamp(DateUtils.getNewDate());
        return response;
    }

    private IAuthResponse failedResponse(IAuthRequest argRequest,
        Supplier<IGiftCardResponse> argResponseSupplier, String argErrorCode, Date argStartTime)
    {
        // The supplier gives a fresh response object, which is marked declined and given the
        // fault's error code before going through the normal conversion.
        IGiftCardResponse relateResponseData = argResponseSupplier.get();
        relateResponseData.setErrorCode(argErrorCode);
        relateResponseData.setApproved(false);
        return convertToAuthResponse(argRequest, relateResponseData, argStartTime);
    }

    private <T extends IGiftCardRequest> T getConvertedRequest(IAuthRequest argRequest,
        Class<T> argClass)
    {
        // The cast throws ClassCastException if the converter returns a request of a different
        // class than the one processRequest expects for this request type.
        return argClass.cast(getRequestConverter().convertRequest(argRequest));
    }

    private <RQ extends IGiftCardRequest, RSP extends IGiftCardResponse>
           IAuthResponse processImpl(IAuthRequest argRequest,
               Class<RQ> argRequestClass, Class<RSP> argResponseClass,
               BiFunction<IGiftCardTenderServices, RQ, RSP> argFunction,
               boolean argUseTimeoutReversal, boolean argUseExceptionTranslation)
               throws ReceiveTimeoutException
    {
        // Conversion happens outside the try, so converter failures propagate unchanged and no
        // reversal is attempted.
        RQ relateReqData = getConvertedRequest(argRequest, argRequestClass);
        // Taken after conversion, immediately before the service call.
        Date startTime = DateUtils.getNewDate();
        try
        {
            RSP relateResponseData =
                argFunction.apply(_relateGiftCardTenderServices.get(), relateReqData);
            return convertToAuthResponse(argRequest, relateResponseData, startTime);
        }
        catch (ServiceTimeoutException ex)
        {
            // The reversal runs before the timeout is rethrown, so the caller sees the timeout
            // only after every reversal attempt has finished.
            if (argUseTimeoutReversal)
            {
                processTimeoutReversal(argRequest, relateReqData);
            }
            // Log4j's throwing logs the exception at the given level and returns it, so it can be
            // thrown in one statement.
            throw LOG.throwing(Level.DEBUG,
                new ReceiveTimeoutException("Timeout waiting for response:", ex));
        }
        catch (ServiceException ex)
        {
            Throwable cause = ex.getCause();
            // With translation on, a fault cause becomes a declined response instead of an
            // exception: SvcTransactionException supplies its fault error code and
            // RelateProcessingException its exception code as text.
            if (argUseExceptionTranslation)
            {
                if (cause instanceof SvcTransactionException_Exception)
                {
                    return failedResponse(argRequest, GiftCardReloadResponse::new,
                        ((SvcTransactionException_Exception)cause).getFaultInfo().getErrorCode(), startTime);
                }
                else if (cause instanceof RelateProcessingException_Exception)
                {
                    return failedResponse(argRequest, GiftCardReloadResponse::new,
                        ((RelateProcessingException_Exception)cause).getFaultInfo()
                            .getRelateExceptionCode().toString(), startTime);
                }
            }
            // Checked whether or not translation ran, so a WebServiceException cause reports the
            // host as offline; any other cause is rethrown as the original ServiceException.
            if (cause instanceof WebServiceException)
            {
                throw LOG.throwing(Level.WARN,
                    new OfflineException("Relate host is offline", ex));
            }
            throw LOG.throwing(Level.WARN, ex);
        }
    }

    /**
     * Processes the WS request.
     *
     * @param argRequest
     * @return instanceof IAuthResponse
     * @throws ReceiveTimeoutException
     */
    private IAuthResponse processRequest(IAuthRequest argRequest)
        throws ReceiveTimeoutException
    {
        setStatus(argRequest, _formatters.getTranslatable("_xpayCommunicatorWaiting"),
            getProgressWaitMillis(), getProgressSendingPercent(), getProgressWaitPercent());

        IAuthResponse response = null;
        AuthRequestType requestType = argRequest.getRequestType();
        // Balance inquiry uses exception translation but no timeout reversal, while activate,
        // issue, tender, reload and cash out use both.
        if (AuthRequestType.INQUIRE_BALANCE.equals(requestType))
        {
            response = processImpl(argRequest, IGiftCardRequest.class, IGiftCardResponse.class,
                IGiftCardTenderServices::inquireBalance, false, true);
        }
        else if (AuthRequestType.ACTIVATE.equals(requestType) ||
            AuthRequestType.ISSUE.equals(requestType))
        {
            response = processImpl(argRequest, IGiftCardActivateRequest.class,
                IGiftCardActivateResponse.class,
                IGiftCardTenderServices::activate, true, true);
        }
        else if (AuthRequestType.TENDER.equals(requestType))
        {
            response = processImpl(argRequest, IGiftCardRedeemRequest.class,
                IGiftCardRedeemResponse.class,
                IGiftCardTenderServices::redeem, true, true);
        }
        else if (AuthRequestType.RELOAD.equals(requestType))
        {
            response = processImpl(argRequest, IGiftCardReloadRequest.class,
                IGiftCardReloadResponse.class,
                IGiftCardTenderServices::reload, true, true);
        }
        else if (AuthRequestType.CASH_OUT.equals(requestType))
        {
            response = processImpl(argRequest, IGiftCardCashoutRequest.class,
                IGiftCardCashoutResponse.class,
                IGiftCardTenderServices::cashout, true, true);
        }
        else if (AuthRequestType.VOID_ACTIVATE.equals(requestType) 
            || AuthRequestType.VOID_RELOAD.equals(requestType)
            || AuthRequestType.VOID_TENDER.equals(requestType)
            || AuthRequestType.VOID_CASH_OUT.equals(requestType)
            || AuthRequestType.VOID_REFUND_TENDER.equals(requestType))
        {
            // Voids get neither a timeout reversal nor exception translation
            response = processImpl(argRequest, IGiftCardVoidRequest.class,
                IGiftCardVoidResponse.class,
                IGiftCardTenderServices::voidTrans, false, false);
        }
        else
        {
            // An unlisted request type is only logged, and null is returned to the caller of
            // sendRequestImpl.
            LOG.warn("Unexpected request type {}", requestType);
        }

        return response;
    }
    
    private void processTimeoutReversal(IAuthRequest argRequest, IGiftCardRequest argRelateReqData)
    {
        // The cast requires a RelateGiftCardAuthRequest; a retry limit of 0 or less makes no
        // reversal attempt and goes straight to the failure warning.
        int retryLimit = ((RelateGiftCardAuthRequest)argRequest).getRetryLimit();
        IGiftCardResponse response = null;
        boolean isApproved = false;
        Throwable failure = null;
        // Stops at the first approved reversal, while a declined reply or an exception uses up one
        // attempt; with a limit of 3, a throw, then a decline, then an approval makes three calls
        // and logs no final warning.
        for (int i = 0; i < retryLimit; i++)
        {
            try
            {
                response = _relateGiftCardTenderServices.get()
                    .reverse(toReverseGiftCardRequest(argRelateReqData));
                isApproved = response.isApproved();
                if (isApproved)
                {
                    break;
                }
            }
            catch (Exception ex)
            {
                LOG.warn("Timeout reversal failed! Retrying...");
                LOG.catching(Level.DEBUG, ex);
                failure = ex;
            }
        }
        if (!isApproved)
        {
            // failure holds the most recent exception thrown, which may come from an earlier
            // attempt than the last, or null if no attempt threw.
            LOG.warn("Timeout reversal failed!", failure);
        }
    }

    private IGiftCardRequest toReverseGiftCardRequest(IGiftCardRequest argOrigRequest)
    {
        // Only identifying fields are copied: card number, PIN, swipe flag, transaction id,
        // location, device, security user and dates. No amount is copied.
        IGiftCardRequest reverseReq =
            new GiftCardRequest(argOrigRequest.getCardNumber(), argOrigRequest.getPIN());
        reverseReq.setSwiped(argOrigRequest.isSwiped());
        reverseReq.setTransactionId(argOrigRequest.getTransactionId());
        reverseReq.setLocationId(argOrigRequest.getLocationId());
        reverseReq.setDeviceId(argOrigRequest.getDeviceId());
        reverseReq.setSecurityUserId(argOrigRequest.getSecurityUserId());
        reverseReq.setTransactionDate(argOrigRequest.getTransactionDate());
        reverseReq.setBusinessDate(argOrigRequest.getBusinessDate());
        return reverseReq;
    }

}
