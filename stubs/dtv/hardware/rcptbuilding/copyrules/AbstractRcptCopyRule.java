// Stand-in for the POS host's rule that decides whether a receipt copy is printed for a source.
package dtv.hardware.rcptbuilding.copyrules;

public abstract class AbstractRcptCopyRule {
    public boolean isApplicable(Object argSource) {
        return doesRuleApply(argSource);
    }

    protected abstract boolean doesRuleApply(Object argSource);
}
