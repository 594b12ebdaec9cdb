// Stand-in for the CRM gift card web service's client-side wrapper of a processing fault.
package com.dtv.csx.webservices.svc.v3_1;

public class RelateProcessingException_Exception extends Exception {

    private static final long serialVersionUID = 1L;

    private final RelateProcessingFault _faultInfo;

    public RelateProcessingException_Exception(String argMessage, RelateProcessingFault argFaultInfo) {
        super(argMessage);
        _faultInfo = argFaultInfo;
    }

    public RelateProcessingFault getFaultInfo() {
        return _faultInfo;
    }
}
