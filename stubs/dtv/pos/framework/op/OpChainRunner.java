// Stand-in for the POS host's op chain runner: it runs the operations of a chain in order, shows
// their prompts and feeds the operator's answers back to them.
package dtv.pos.framework.op;

import dtv.hardware.inputrules.EventDiscriminator;
import dtv.hardware.msr.MsrSwipe;
import dtv.i18n.FormattableFactory;
import dtv.i18n.IFormattable;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.action.XstDataAction;
import dtv.pos.framework.action.type.XstDataActionKey;
import dtv.pos.framework.event.XstStringEvent;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.framework.validation.AbstractValidationRule;
import dtv.pos.iframework.action.IXstActionKey;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.validation.IValidationResult;
import dtv.tenderauth.AuthFailedActionType;
import dtv.util.temp.InjectionHammer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class OpChainRunner {
    private final Map<String, List<OpDefinition>> _chains = new HashMap<>();
    private final BufferedReader _in;
    private final PrintStream _out;
    /** Answers read from a file or a pipe are echoed, so the output reads like the session. */
    private final boolean _echo = System.console() == null;
    @Inject
    private TransactionScope _scope;
    @Inject
    private FormattableFactory _formattables;

    public OpChainRunner(BufferedReader argIn, PrintStream argOut) {
        _in = argIn;
        _out = argOut;
    }

    /** One configured operation: its class and its parameters. */
    public static final class OpDefinition {
        private final Class<? extends Operation> _opClass;
        private final Map<String, String> _parameters = new LinkedHashMap<>();

        private OpDefinition(Class<? extends Operation> argOpClass) {
            _opClass = argOpClass;
        }

        Operation create(String argChainName) {
            try {
                Operation op = _opClass.getDeclaredConstructor().newInstance();
                InjectionHammer.forceAtInjectProcessing(op);
                op.setSourceDescription("chain " + argChainName);
                _parameters.forEach(op::setParameter);
                return op;
            }
            catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** An operation with parameters given as name, value, name, value... */
    public static OpDefinition op(Class<? extends Operation> argOpClass, String... argNamesAndValues) {
        OpDefinition def = new OpDefinition(argOpClass);
        for (int i = 0; i + 1 < argNamesAndValues.length; i += 2) {
            def._parameters.put(argNamesAndValues[i], argNamesAndValues[i + 1]);
        }
        return def;
    }

    public void defineChain(String argName, OpDefinition... argOps) {
        _chains.put(argName, Arrays.asList(argOps));
    }

    /** Runs a defined chain; true when every operation completed. */
    public boolean runChain(String argName, IXstEvent argEvent) {
        for (OpDefinition def : _chains.get(argName)) {
            Operation op = def.create(argName);
            if (op.isOperationApplicable() && !runOp(op, argEvent)) {
                return false;
            }
        }
        return true;
    }

    private boolean runOp(Operation argOp, IXstEvent argEvent) {
        IXstEvent event = argEvent;
        while (true) {
            Map<?, ?> before = _scope.snapshot();
            OpResponse response = (OpResponse) argOp.handleOpExec(event);
            event = null;
            switch (response.getKind()) {
                case COMPLETE:
                    return true;
                case COMPLETE_PROMPT:
                    _out.println(text(response));
                    return true;
                case PROMPT:
                    IXstActionKey[] actions = response.getActions();
                    _out.println(text(response) + (actions == null ? ""
                            : " " + Arrays.stream(actions).map(IXstActionKey::name).collect(Collectors.joining("/", "[", "]"))));
                    String answer = readLine();
                    if (answer == null) {
                        return false;
                    }
                    event = toEvent(answer);
                    break;
                case WAIT_CHAIN:
                    // A stacked chain works on the values the op put in scope for it; they are dropped afterwards.
                    runChain(response.getChainKey().getName(), null);
                    _scope.restore(before);
                    break;
                case ERROR:
                    _out.println(response.getArgs()[0]);
                    return false;
                default:
                    return false;
            }
        }
    }

    /** Runs a validation rule; a failure a privileged operator may override asks for the override. */
    public boolean validate(AbstractValidationRule argRule) {
        InjectionHammer.forceAtInjectProcessing(argRule);
        IValidationResult result = argRule.validate();
        if (result.isValid()) {
            return true;
        }
        if (result.isOverridable()) {
            _out.println(_formattables.getTranslatable("OVERRIDE_PROMPT", result.getMessage()));
            String answer = readLine();
            return answer != null && XstDataActionKey.YES.name().equalsIgnoreCase(answer.trim());
        }
        _out.println(result.getMessage());
        return false;
    }

    private String text(OpResponse argResponse) {
        IFormattable[] args = argResponse.getArgs() == null ? new IFormattable[0] : argResponse.getArgs();
        return _formattables.getTranslatable(argResponse.getPromptKey(), args).toString();
    }

    private IXstEvent toEvent(String argAnswer) {
        String answer = argAnswer.trim();
        for (IXstActionKey key : XstDataActionKey.values()) {
            if (key.name().equalsIgnoreCase(answer)) {
                return new XstDataAction(key);
            }
        }
        for (IXstActionKey key : AuthFailedActionType.values()) {
            if (key.name().equalsIgnoreCase(answer)) {
                return new XstDataAction(key);
            }
        }
        if (answer.startsWith("%") || answer.startsWith(";")) {
            return EventDiscriminator.getInstance().translateEvent(MsrSwipe.parse(answer),
                    new Object[] {_scope.getValue(ValueKeys.SELECTED_VOUCHER_TYPE)});
        }
        return new XstStringEvent(argAnswer);
    }

    private String readLine() {
        try {
            String line = _in.readLine();
            if (line != null && _echo) {
                _out.println("  < " + line);
            }
            return line;
        }
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
