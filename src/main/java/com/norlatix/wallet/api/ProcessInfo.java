package com.norlatix.wallet.api;

import com.norlatix.common.http.BaseResponse;

import org.json.JSONObject;

/**
 * The server's answer to a process start: the process id the later calls of the flow send.
 */
public class ProcessInfo extends BaseResponse {
    public String mProcessId;

    public String mProcessType;

    @Override
    protected void doParse(JSONObject json) {
        mProcessId = json.optString("processId");
        mProcessType = json.optString("processType");
    }
}
