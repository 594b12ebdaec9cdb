// Stand-in for the POS host's plain data object of a tender authorization log entry.
package dtv.xst.dao.ttr;

public class TenderAuthLogModel implements ITenderAuthLog {
    private final TenderAuthLogId _id;
    private String _responseCode;
    private String _errorText;

    public TenderAuthLogModel(TenderAuthLogId argId) {
        _id = argId;
    }

    @Override
    public TenderAuthLogId getId() {
        return _id;
    }

    @Override
    public String getResponseCode() {
        return _responseCode;
    }

    @Override
    public void setResponseCode(String argResponseCode) {
        _responseCode = argResponseCode;
    }

    @Override
    public String getErrorText() {
        return _errorText;
    }

    @Override
    public void setErrorText(String argErrorText) {
        _errorText = argErrorText;
    }

    @Override
    public String toString() {
        return "TenderAuthLog " + _id + " " + _responseCode + " " + _errorText;
    }
}
