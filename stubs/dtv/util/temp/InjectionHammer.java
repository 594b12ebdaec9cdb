// Stand-in for the POS host's helper that fills the @Inject fields of an object built with new.
package dtv.util.temp;

import org.springframework.context.ApplicationContext;

public final class InjectionHammer {
    private static ApplicationContext context_;

    private InjectionHammer() {
    }

    /** Set once by the host when its context starts. */
    public static void setContext(ApplicationContext argContext) {
        context_ = argContext;
    }

    public static void forceAtInjectProcessing(Object argObject) {
        if (context_ != null) {
            context_.getAutowireCapableBeanFactory().autowireBean(argObject);
        }
    }
}
