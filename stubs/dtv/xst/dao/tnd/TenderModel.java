// Stand-in for the POS host's plain data object of a tender.
package dtv.xst.dao.tnd;

public class TenderModel implements ITender {
    private final String _tenderId;
    private final String _description;
    private final ITenderOptions _options;

    public TenderModel(String argTenderId, String argDescription, ITenderOptions argOptions) {
        _tenderId = argTenderId;
        _description = argDescription;
        _options = argOptions;
    }

    @Override
    public String getTenderId() {
        return _tenderId;
    }

    @Override
    public String getDescription() {
        return _description;
    }

    @Override
    public ITenderOptions getOptions() {
        return _options;
    }

    @Override
    public String toString() {
        return "Tender " + _tenderId;
    }
}
