// Stand-in for the POS host's factory of EFTLink device handlers per voucher type.
package dtv.pos.tender;

public interface IEftLinkMessageHandlerFactory {
    Runnable getMessageHandler(String argVoucherType);
}
