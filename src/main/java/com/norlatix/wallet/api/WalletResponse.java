/*
 * Parses a JSON body through JsonResponse's doParse, then, when isSuccess reports failure, passes
 * the error code, error description and raw JSONObject to ResponseErrorHandler.handleError.
 */
package com.norlatix.wallet.api;

import com.norlatix.common.exception.ResponseException;
import com.norlatix.common.http.JsonResponse;
import com.norlatix.wallet.util.ResponseErrorHandler;
import org.json.JSONObject;

public class WalletResponse extends JsonResponse {
    @Override
    protected void doParse(JSONObject jsonObject) throws ResponseException {
        super.doParse(jsonObject);

        if (!isSuccess()) {
            ResponseErrorHandler.handleError(getErrorCode(), getErrorDesc(), jsonObject);
        }
    }
}
