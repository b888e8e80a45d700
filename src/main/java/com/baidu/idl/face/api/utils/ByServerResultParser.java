/*
 * Turns a server JSON reply into an app-configuration bean for the face SDK. parse, the Parser
 * entry point, hands the reply to parseAppConfig and returns its result as a plain Object.
 * parseAppConfig logs the raw reply, walks result and then appConfig, and copies each recognised
 * key into a fresh AppconfigBean. ApmTrace.enter and exit calls with matching ids bracket both
 * methods on every return path.
 */
package com.baidu.idl.face.api.utils;

import android.util.Log;

import com.baidu.idl.face.api.model.LivenessByServerResult;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.utils.Parser;
import com.mifi.apm.trace.core.ApmTrace;

import org.json.JSONException;
import org.json.JSONObject;

public class ByServerResultParser implements Parser {

    /**
     * Returns null when the reply is not valid JSON, otherwise a bean that may have no fields set;
     * OCRError is declared but not thrown by this code.
     */
    @Override
    public Object parse(String response) throws OCRError {
        ApmTrace.enter(67443);
        LivenessByServerResult.ResultBean.AppconfigBean appconfigBean = parseAppConfig(response);
        ApmTrace.exit(67443);
        return appconfigBean;
    }

    /**
     * A reply with no "result" or "appConfig" object still gives back a non-null bean with no
     * setter called, and only a JSONException gives null. For example,
     * {"result":{"appConfig":{"useOCR":1}}} yields a bean on which only setUseOCR(1) was called.
     */
    public LivenessByServerResult.ResultBean.AppconfigBean parseAppConfig(String response) {
        ApmTrace.enter(67442);
        LivenessByServerResult livenessByServerResult = null;
        Log.i("ByServerResultParser", "LivenessByServerResult->" + response);
        LivenessByServerResult.ResultBean.AppconfigBean appconfigBean;
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject.has("error_code");
            livenessByServerResult = new LivenessByServerResult();
            String logId = jsonObject.optString("logId");
            livenessByServerResult.setLogid(logId);
            appconfigBean = new LivenessByServerResult.ResultBean.AppconfigBean();
            JSONObject jsonResult = jsonObject.optJSONObject("result");
            if (null != jsonResult) {
                JSONObject jsonAppConfig = jsonResult.optJSONObject("appConfig");
                if (null != jsonAppConfig) {
                    // Each key is guarded by has(), so an absent key leaves its setter uncalled
                    // instead of passing the opt default of false, 0 or "".
                    if (jsonAppConfig.has("realtime")) {
                        boolean realtime = jsonAppConfig.optBoolean("realtime");
                        appconfigBean.setRealtime(realtime);
                    }
                    if (jsonAppConfig.has("useOCR")) {
                        // optInt coerces numeric strings and yields 0 for a value that cannot be
                        // read as a number, so a present but malformed useOCR is stored as 0.
                        int useOCR = jsonAppConfig.optInt("useOCR");
                        appconfigBean.setUseOCR(useOCR);
                    }
                    if (jsonAppConfig.has("displayTimeoutPopup")) {
                        boolean displayTimeoutPopup = jsonAppConfig.optBoolean("displayTimeoutPopup");
                        appconfigBean.setDisplayTimeoutPopup(displayTimeoutPopup);
                    }
                    if (jsonAppConfig.has("useBuryingPoint")) {
                        boolean useBuryingPoint = jsonAppConfig.optBoolean("useBuryingPoint");
                        appconfigBean.setUseBuryingPoint(useBuryingPoint);
                    }
                    if (jsonAppConfig.has("saveMedia")) {
                        // optJSONObject gives null when the key holds a non-object value, so
                        // setSaveMedia, and likewise setActionLiveness below, can receive null.
                        JSONObject jsonObject1 = jsonAppConfig.optJSONObject("saveMedia");
                        appconfigBean.setSaveMedia(jsonObject1);
                    }
                    if (jsonAppConfig.has("localConfiguration")) {

                        boolean localConfiguration = jsonAppConfig.optBoolean("localConfiguration");
                        appconfigBean.setLocalConfiguration(localConfiguration);
                    }
                    if (jsonAppConfig.has("useResultPage")) {
                        int useResultPage = jsonAppConfig.optInt("useResultPage");
                        appconfigBean.setUseResultPage(useResultPage);
                    }
                    if (jsonAppConfig.has("useColorLiveness")) {
                        boolean colorLiveness = jsonAppConfig.optBoolean("useColorLiveness");
                        appconfigBean.setUseColorLiveness(colorLiveness);
                    }
                    if (jsonAppConfig.has("appId")) {
                        String appId = jsonAppConfig.optString("appId");
                        appconfigBean.setAppId(appId);

                    }
                    if (jsonAppConfig.has("collectionQualityLevel")) {
                        int collectionQualityLevel = jsonAppConfig.optInt("collectionQualityLevel");
                        appconfigBean.setCollectionQualityLevel(collectionQualityLevel);
                    }
                    if (jsonAppConfig.has("actionLiveness")) {

                        JSONObject jsonObject1 = jsonAppConfig.optJSONObject("actionLiveness");
                        appconfigBean.setActionLiveness(jsonObject1);

                    }
                    if (jsonAppConfig.has("timeoutLimit")) {

                        int timeoutLimit = jsonAppConfig.optInt("timeoutLimit");
                        appconfigBean.setTimeoutLimit(timeoutLimit);
                    }
                }
            }
        } catch (JSONException e) {
            // The error is printed, not rethrown; exit runs before returning null so the trace
            // stays paired.
            e.printStackTrace();
            ApmTrace.exit(67442);
            return null;
        }
        ApmTrace.exit(67442);
        return appconfigBean;
    }
}
