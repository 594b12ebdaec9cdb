// Stand-in for the POS host's data object interface for tender authorization log entries.
package dtv.xst.dao.ttr;

public interface ITenderAuthLog {
    TenderAuthLogId getId();

    String getResponseCode();

    void setResponseCode(String argResponseCode);

    String getErrorText();

    void setErrorText(String argErrorText);
}
