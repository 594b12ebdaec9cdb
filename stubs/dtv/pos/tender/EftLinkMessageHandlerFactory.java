// Plain stand-in of the EFTLink payment device: a handler asks the device for a card swipe and
// waits until it is stopped. Only voucher types with eftLink.handler.TYPE=true have one.
package dtv.pos.tender;

import dtv.pos.common.ConfigurationMgr;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class EftLinkMessageHandlerFactory implements IEftLinkMessageHandlerFactory {
    @Override
    public Runnable getMessageHandler(String argVoucherType) {
        if (!Boolean.parseBoolean(ConfigurationMgr.getSetting("eftLink.handler." + argVoucherType))) {
            throw new NoSuchBeanDefinitionException("eftLinkHandler." + argVoucherType);
        }
        return () -> {
            System.out.println("EFTLink: swipe request sent for " + argVoucherType);
            try {
                Thread.sleep(Long.MAX_VALUE);
            }
            catch (InterruptedException ex) {
                System.out.println("EFTLink: swipe request stopped");
            }
        };
    }
}
