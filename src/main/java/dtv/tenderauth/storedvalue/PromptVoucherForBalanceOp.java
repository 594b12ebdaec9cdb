/*
 * Prompts for a voucher serial number for a balance inquiry and accepts either a voucher input
 * event or typed text. On entry it may start a daemon thread running the EFT link message handler
 * for the selected voucher type, so a card swipe can arrive while the prompt waits. Typed text is
 * passed through the event discriminator to see whether it reads as a voucher of that type. The
 * serial number and any recognized voucher event go into scope for the later steps, and the swipe
 * thread is interrupted when the prompt ends or exits.
 */
package dtv.tenderauth.storedvalue;

import dtv.hardware.events.IHardwareInputEvent;
import dtv.hardware.events.IVoucherEvent;
import dtv.hardware.inputrules.EventDiscriminator;
import dtv.hardware.keyboard.KeyboardInput;
import dtv.hardware.types.InputType;
import dtv.i18n.IFormattable;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.form.FormConstants;
import dtv.pos.framework.op.AbstractPromptOp;
import dtv.pos.iframework.action.IXstDataAction;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.event.IXstEventObserver;
import dtv.pos.iframework.event.IXstEventType;
import dtv.pos.iframework.hardware.IInput;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.tender.IEftLinkMessageHandlerFactory;
import dtv.pos.tender.TenderHelper;
import dtv.tenderauth.impl.event.AuthEventType;
import dtv.util.crypto.EncString;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Simple operation to prompt for a voucher serial number for a balance inquiry.
 * 
 */
public class PromptVoucherForBalanceOp extends AbstractPromptOp implements IXstEventObserver {

    private static final Logger logger_ = LogManager.getLogger(PromptVoucherForBalanceOp.class);
    /**
     * Auth responses and voucher input are the observed event types, alongside the hardware input
     * interface.
     */
    private static final IXstEventType[] EVENTS = new IXstEventType[] { AuthEventType.RESPONSE, InputType.INPUT_VOUCHER };
    /**
     * Set only when a handler exists and EFT link gift card support is enabled; otherwise it stays
     * null and the interrupt steps are skipped.
     */
    private Thread serviceThread = null;

    @Inject
    private TenderHelper _tenderHelper;
    
    @Inject
    private IEftLinkMessageHandlerFactory _messageFactory;

    @Override
    public String getDefaultPromptKey() {
        return "VOUCHER_SERIAL_NEEDED_BALANCE";
    }

    @Override
    public Class<?>[] getObservedEventInterfaces() {
        return new Class[] { IHardwareInputEvent.class };
    }

    @Override
    public IXstEventType[] getObservedEvents() {
        return EVENTS;
    }

    @Override
    public IOpResponse handlePromptResponse(IXstEvent argEvent) {
        return HELPER.completeResponse();
    }

    @Override
    protected final IFormattable[] getPromptArgs(IXstEvent argEvent) {
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        String voucherCategory = getScopedValue(ValueKeys.SELECTED_VOUCHER_CATEGORY);
        return new IFormattable[] {  _tenderHelper.getVoucherTypeFormattable(voucherType, voucherCategory) };
    }

    @Override
    protected IOpResponse handleDataAction(IXstDataAction argEvent) {
        // Exit backs out of the prompt and interrupts any running swipe thread without waiting for
        // it.
        if (FormConstants.EXIT == argEvent.getActionKey()) {
            if (serviceThread != null) {
                serviceThread.interrupt();
            }
            return HELPER.getBackupResponse();
        }
        return super.handleDataAction(argEvent);
    }

    @Override
    protected IOpResponse handleInitialState(IXstEvent argEvent) {
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        try {
            // A voucher type with no handler bean throws NoSuchBeanDefinitionException, which is
            // ignored; other failures are logged and the prompt still shows.
            Runnable handler = _messageFactory.getMessageHandler(voucherType);
            if (handler != null) {
                if (ConfigurationMgr.getEnableEftLinkGiftCardSupport()) {
                    serviceThread = new Thread(handler, "Card swipe request thread for gift cards.");
                    // Daemon, so a handler still blocked waiting for a swipe does not keep the JVM
                    // running.
                    serviceThread.setDaemon(true);
                    serviceThread.start();
                }
            }
        }
        catch (NoSuchBeanDefinitionException nsbdEx) {
            // no message handler is configured for this voucher type
        }
        catch (Exception ex) {
            logger_.error("An error occured while send the card swipe request to EFTLink", ex);
        }
        return super.handleInitialState(argEvent);
    }

    @Override
    protected IOpResponse handlePromptEvent(IXstEvent argEvent) {
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        IVoucherEvent inputEvent = null;
        if (argEvent instanceof IVoucherEvent) {
            inputEvent = (IVoucherEvent) argEvent;
        } else {
            IInput input = new KeyboardInput(argEvent.getStringData().trim());
            // The untrimmed text is stored as the serial number first and is replaced below if the
            // trimmed text translates to a voucher event.
            setScopedValue(ValueKeys.ENTERED_SERIAL_NUMBER, EncString.valueOf(argEvent.getStringData()));
            try {
                // The voucher type is passed as context. A failed translation is logged at info
                // level and leaves the typed serial in place.
                IXstEvent event = EventDiscriminator.getInstance().translateEvent(input, new Object[] { voucherType });
                if (event instanceof IVoucherEvent) {
                    inputEvent = (IVoucherEvent) event;
                }
            } catch (Exception ex) {
                logger_.info("Exception caught", ex);
            }
        }
        // A recognized event supplies the account number and is kept as VOUCHER_INPUT_EVENT, which
        // later sets the entry method.
        if (inputEvent != null) {
            setScopedValue(ValueKeys.VOUCHER_INPUT_EVENT, inputEvent);
            setScopedValue(ValueKeys.ENTERED_SERIAL_NUMBER, inputEvent.getAccountNumber());
        }
        // Any entry ends the prompt, so the swipe request stops either way.
        if (serviceThread != null) {
            serviceThread.interrupt();
            
            try {
                // Waits at most 500 ms for the thread to stop; an interrupt of this wait is
                // swallowed and the prompt proceeds.
                serviceThread.join(500);
            } catch (InterruptedException e) {
            }
        }
        return super.handlePromptEvent(argEvent);
    }
}
