// Stand-in for the POS host's menu action that starts an op chain with parameters.
package dtv.pos.framework.action;

import dtv.pos.iframework.action.IXstAction;
import dtv.util.config.ParameterConfig;

import java.util.List;

public class XstAction implements IXstAction {
    private final String _name;
    private final List<ParameterConfig> _parameters;

    public XstAction(String argName, List<ParameterConfig> argParameters) {
        _name = argName;
        _parameters = argParameters;
    }

    @Override
    public List<ParameterConfig> getParameters() {
        return _parameters;
    }

    @Override
    public String getStringData() {
        return _name;
    }
}
