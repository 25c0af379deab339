// Stand-in for the push SDK's feedback result (action 10006; the stand-in never sends one).
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private String appid, taskId, actionId, result, clientId;
    private long timeStamp;

    public String getAppid() { return appid; }
    public String getTaskId() { return taskId; }
    public String getActionId() { return actionId; }
    public String getResult() { return result; }
    public long getTimeStamp() { return timeStamp; }
    public String getClientId() { return clientId; }
}
