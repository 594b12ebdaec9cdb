// Stand-in for the POS host's base communicator that sends one request to an authorization host.
package dtv.tenderauth.impl;

import dtv.hardware.auth.UserCancelledException;
import dtv.i18n.IFormattable;
import dtv.i18n.OutputContextType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.IAuthRequestConverter;
import dtv.tenderauth.IAuthResponseConverter;
import dtv.tenderauth.ReceiveTimeoutException;
import dtv.tenderauth.event.IAuthResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractCommunicator {
    private static final Logger logger_ = LogManager.getLogger(AbstractCommunicator.class);
    private static final long TIMEOUT_MILLIS = 30000;
    private IAuthRequest _request;
    private IAuthProcess _authProcess;
    private IAuthRequestConverter _requestConverter;
    private IAuthResponseConverter _responseConverter;
    private int _progressSendingPercent;
    private int _progressWaitPercent;

    /** Sends the request for the process and returns the host's converted reply. */
    public IAuthResponse sendRequest(IAuthRequest argRequest, IAuthProcess argProcess)
            throws UserCancelledException, ReceiveTimeoutException {
        _request = argRequest;
        _authProcess = argProcess;
        return sendRequestImpl();
    }

    protected abstract IAuthResponse sendRequestImpl() throws UserCancelledException, ReceiveTimeoutException;

    public IAuthRequest getRequest() {
        return _request;
    }

    public IAuthProcess getAuthProcess() {
        return _authProcess;
    }

    public IAuthRequestConverter getRequestConverter() {
        return _requestConverter;
    }

    public void setRequestConverter(IAuthRequestConverter argConverter) {
        _requestConverter = argConverter;
    }

    public IAuthResponseConverter getResponseConverter() {
        return _responseConverter;
    }

    public void setResponseConverter(IAuthResponseConverter argConverter) {
        _responseConverter = argConverter;
    }

    /** Splits the progress bar: a tenth for sending, the rest for waiting on the reply. */
    protected void calculateProgressPercents() {
        _progressSendingPercent = 10;
        _progressWaitPercent = 90;
    }

    protected int getProgressSendingPercent() {
        return _progressSendingPercent;
    }

    protected int getProgressWaitPercent() {
        return _progressWaitPercent;
    }

    protected long getProgressWaitMillis() {
        return TIMEOUT_MILLIS;
    }

    protected void setStatus(IAuthRequest argRequest, IFormattable argMessage, long argWaitMillis,
            int argSendingPercent, int argWaitPercent) {
        logger_.debug(argRequest.getRequestType() + ": " + argMessage.toString(OutputContextType.VIEW) + " (up to "
                + argWaitMillis + " ms, " + argSendingPercent + "/" + argWaitPercent + "%)");
    }
}
