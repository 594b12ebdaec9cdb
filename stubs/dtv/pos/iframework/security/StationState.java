// Stand-in for the POS host's register state: store, register, operator, business date, training mode.
package dtv.pos.iframework.security;

import dtv.pos.common.ConfigurationMgr;

import java.util.Date;

public class StationState {
    private boolean _trainingMode;

    public long getRetailLocationId() {
        return Long.parseLong(ConfigurationMgr.getSetting("store.id"));
    }

    public int getWorkstationId() {
        return Integer.parseInt(ConfigurationMgr.getSetting("register.id"));
    }

    public SystemUser getSystemUser() {
        return new SystemUser(ConfigurationMgr.getSetting("operator.id"));
    }

    public Date getCurrentBusinessDate() {
        return new Date();
    }

    public boolean isTrainingMode() {
        return _trainingMode;
    }

    public void setTrainingMode(boolean argTrainingMode) {
        _trainingMode = argTrainingMode;
    }
}
