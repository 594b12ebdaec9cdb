// Stand-in for the CRM gift card web service's fault bean for requests it could not process.
package com.dtv.csx.webservices.svc.v3_1;

public class RelateProcessingFault {

    private final String _relateExceptionCode;

    public RelateProcessingFault(String argRelateExceptionCode) {
        _relateExceptionCode = argRelateExceptionCode;
    }

    public String getRelateExceptionCode() {
        return _relateExceptionCode;
    }
}
