// Stand-in for the CRM gift card web service's client-side wrapper of a transaction data fault.
package com.dtv.csx.webservices.svc.v3_1;

public class SvcTransactionException_Exception extends Exception {

    private static final long serialVersionUID = 1L;

    private final SvcTransactionFault _faultInfo;

    public SvcTransactionException_Exception(String argMessage, SvcTransactionFault argFaultInfo) {
        super(argMessage);
        _faultInfo = argFaultInfo;
    }

    public SvcTransactionFault getFaultInfo() {
        return _faultInfo;
    }
}
