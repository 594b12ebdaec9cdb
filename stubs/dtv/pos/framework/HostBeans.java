// Stand-in for the POS host's dependency injection: the host beans that @Inject fields receive.
package dtv.pos.framework;

import dtv.i18n.FormattableFactory;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.iframework.ILocationFactory;
import dtv.pos.iframework.security.StationState;
import dtv.pos.register.returns.ReturnManager;
import dtv.pos.tender.EftLinkMessageHandlerFactory;
import dtv.pos.tender.IEftLinkMessageHandlerFactory;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.VoucherConfigHelper;
import dtv.tenderauth.AuthFactory;
import dtv.tenderauth.ITenderAuthHelper;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.ajb.AjbGatewayHost;
import dtv.tenderauth.impl.xpay.XpayHost;
import dtv.util.temp.InjectionHammer;
import dtv.xst.crm.impl.giftcard.GiftCardTenderServices;
import dtv.xst.dao.loc.RetailLocationModel;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HostBeans {
    /** Starts the host's context and lets InjectionHammer fill objects from it. */
    public static AnnotationConfigApplicationContext start() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HostBeans.class);
        InjectionHammer.setContext(context);
        return context;
    }

    @Bean
    public TransactionScope transactionScope() {
        return new TransactionScope();
    }

    @Bean
    public StationState stationState() {
        return new StationState();
    }

    @Bean
    public TenderHelper tenderHelper() {
        return new TenderHelper();
    }

    @Bean
    public VoucherConfigHelper voucherConfigHelper() {
        return new VoucherConfigHelper();
    }

    @Bean
    public ILocationFactory locationFactory() {
        return RetailLocationModel::new;
    }

    @Bean
    public ReturnManager returnManager() {
        return new ReturnManager();
    }

    @Bean
    public ITenderAuthHelper tenderAuthHelper() {
        return IAuthResponse::isNeedingMoreInfo;
    }

    @Bean
    public IEftLinkMessageHandlerFactory eftLinkMessageHandlerFactory() {
        return new EftLinkMessageHandlerFactory();
    }

    @Bean
    public FormattableFactory formattableFactory() {
        return FormattableFactory.getInstance();
    }

    @Bean
    public AuthFactory authFactory() {
        return AuthFactory.getInstance();
    }

    @Bean
    public GiftCardTenderServices giftCardTenderServices() {
        return new GiftCardTenderServices();
    }

    @Bean
    public XpayHost xpayHost() {
        return new XpayHost();
    }

    @Bean
    public AjbGatewayHost ajbGatewayHost() {
        return new AjbGatewayHost();
    }
}
