package com.norlatix.common.http;

import com.norlatix.common.exception.ResponseException;

import org.json.JSONObject;

/**
 * A {@link BaseResponse} whose subclasses read their content after calling super.doParse; the
 * result fields (isSuccess, error code and description) are read before doParse runs.
 */
public class JsonResponse extends BaseResponse {

    @Override
    protected void doParse(JSONObject json) throws ResponseException {
    }
}
