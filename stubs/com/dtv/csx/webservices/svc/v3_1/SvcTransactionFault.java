// Stand-in for the CRM gift card web service's fault bean for rejected transaction data.
package com.dtv.csx.webservices.svc.v3_1;

public class SvcTransactionFault {

    private final String _errorCode;

    public SvcTransactionFault(String argErrorCode) {
        _errorCode = argErrorCode;
    }

    public String getErrorCode() {
        return _errorCode;
    }
}
