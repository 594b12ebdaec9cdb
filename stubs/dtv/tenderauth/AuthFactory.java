// Stand-in for the POS host's auth factory: builds processes, requests and communicators from the
// auth-method settings (authMethod.CODE.*) in host.properties.
package dtv.tenderauth;

import dtv.pos.common.ConfigurationMgr;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.tenderauth.impl.AbstractCommunicator;
import dtv.tenderauth.impl.AbstractThreadedAuthProcess;
import dtv.util.ReflectionException;
import dtv.util.config.ParameterConfig;
import dtv.util.temp.InjectionHammer;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.ttr.IAuthorizableTenderLineItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AuthFactory implements IAuthFactory {
    private static final AuthFactory INSTANCE = new AuthFactory();
    private final Map<String, IAuthProcess> _processes = new HashMap<>();
    @Inject
    private TransactionScope _transactionScope;

    public static AuthFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public IAuthProcess getAuthProcess(String argAuthMethodCode) {
        return _processes.computeIfAbsent(argAuthMethodCode, code -> {
            IAuthProcess process = (IAuthProcess) create(setting(code, "process"));
            if (process instanceof AbstractThreadedAuthProcess) {
                ((AbstractThreadedAuthProcess) process).setAuthMethodCode(code);
            }
            ConfigurationMgr.getSettingsWithPrefix("authMethod." + code + ".param.")
                    .forEach((name, value) -> process.setParameter(new ParameterConfig(name, value)));
            return process;
        });
    }

    @Override
    public IAuthRequest makeAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem,
            TenderUsageCodeType argTenderUsageCode, boolean argIsVoucher) {
        String code = (argLineItem instanceof IAuthorizableTenderLineItem)
                ? ((IAuthorizableTenderLineItem) argLineItem).getTender().getOptions().getAuthMethodCode()
                : ((IVoucherSaleLineItem) argLineItem).getAuthorizationMethodCode();
        return makeRequest(code, argType, argLineItem, argTenderUsageCode);
    }

    @Override
    public IAuthRequest makeAuthRequest(String argAuthMethodCode, AuthRequestType argType,
            IAuthorizableLineItem argLineItem, boolean argIsVoucher) {
        return makeRequest(argAuthMethodCode, argType, argLineItem, null);
    }

    private IAuthRequest makeRequest(String argCode, AuthRequestType argType, IAuthorizableLineItem argLineItem,
            TenderUsageCodeType argTenderUsageCode) {
        String className = ConfigurationMgr.getSetting("authMethod." + argCode + ".request." + argType.getName());
        if (className == null) {
            className = setting(argCode, "request");
        }
        IAuthRequest request;
        try {
            Class<?> c = Class.forName(className);
            try {
                request = (IAuthRequest) c
                        .getConstructor(AuthRequestType.class, IAuthorizableLineItem.class, TenderUsageCodeType.class)
                        .newInstance(argType, argLineItem, argTenderUsageCode);
            }
            catch (NoSuchMethodException ex) {
                request = (IAuthRequest) c.getConstructor(AuthRequestType.class, IAuthorizableLineItem.class)
                        .newInstance(argType, argLineItem);
            }
        }
        catch (ReflectiveOperationException ex) {
            throw new ReflectionException(ex);
        }
        InjectionHammer.forceAtInjectProcessing(request);
        IAuthRequest built = request;
        ConfigurationMgr.getSettingsWithPrefix("authMethod." + argCode + ".requestParam.")
                .forEach(built::setParameter);
        Collection<IAuthRequest> requests = _transactionScope.getValue(AUTH_REQUESTS);
        if (requests == null) {
            requests = new ArrayList<>();
            _transactionScope.setValue(AUTH_REQUESTS, requests);
        }
        requests.add(request);
        return request;
    }

    /** The communicator of an auth method, with the converters its settings name. */
    public AbstractCommunicator makeCommunicator(String argAuthMethodCode) {
        AbstractCommunicator communicator = (AbstractCommunicator) create(setting(argAuthMethodCode, "communicator"));
        String requestConverter = ConfigurationMgr.getSetting("authMethod." + argAuthMethodCode + ".requestConverter");
        if (requestConverter != null) {
            communicator.setRequestConverter((IAuthRequestConverter) create(requestConverter));
        }
        String responseConverter = ConfigurationMgr.getSetting("authMethod." + argAuthMethodCode + ".responseConverter");
        if (responseConverter != null) {
            communicator.setResponseConverter((IAuthResponseConverter) create(responseConverter));
        }
        return communicator;
    }

    private static String setting(String argAuthMethodCode, String argName) {
        String value = ConfigurationMgr.getSetting("authMethod." + argAuthMethodCode + "." + argName);
        if (value == null) {
            throw new IllegalStateException("no " + argName + " set for auth method " + argAuthMethodCode);
        }
        return value;
    }

    private static Object create(String argClassName) {
        try {
            Object o = Class.forName(argClassName).getDeclaredConstructor().newInstance();
            InjectionHammer.forceAtInjectProcessing(o);
            return o;
        }
        catch (ReflectiveOperationException ex) {
            throw new ReflectionException(ex);
        }
    }
}
