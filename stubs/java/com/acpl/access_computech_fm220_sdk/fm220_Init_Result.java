/*
 * Stand-in for the ACPL FM220 SDK (not served): the result of opening the
 * sensor. Only the members the app calls.
 */
package com.acpl.access_computech_fm220_sdk;

public class fm220_Init_Result {

    private final boolean result;
    private final String serialNo;
    private final String error;

    fm220_Init_Result(boolean result, String serialNo, String error) {
        this.result = result;
        this.serialNo = serialNo;
        this.error = error;
    }

    public boolean getResult() {
        return result;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getError() {
        return error;
    }
}
