// Stand-in for the push SDK's set-tag result (action 10009; the stand-in never sends one).
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private String sn, code;

    public String getSn() { return sn; }
    public String getCode() { return code; }
}
