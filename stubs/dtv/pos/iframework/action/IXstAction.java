// Stand-in for the POS host's menu action that starts an op chain with parameters.
package dtv.pos.iframework.action;

import dtv.pos.iframework.event.IXstEvent;
import dtv.util.config.ParameterConfig;

import java.util.List;

public interface IXstAction extends IXstEvent {
    List<ParameterConfig> getParameters();
}
