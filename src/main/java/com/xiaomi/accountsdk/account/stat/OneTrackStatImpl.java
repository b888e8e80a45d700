/*
 * Reports account statistics to OneTrack: named events go through track, and network outcomes
 * become ServiceQualityEvents. The constructor creates the OneTrack instance, applies the default
 * common properties and registers a MiStatsNetworkReporter as the network interceptor. Each
 * network-reporting method starts from one shared builder that splits the URL into scheme, host,
 * path and query parameters. Each method then adds its own details: a duration, an exception tag,
 * or a full result record.
 */
package com.xiaomi.accountsdk.account.stat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.accountsdk.request.intercept.NetworkInterceptor;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;

import java.util.HashMap;
import java.util.Map;

public class OneTrackStatImpl extends AccountStatInterface {

    private final OneTrack mOneTrack;

    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String CHANNEL = "default";

    public OneTrackStatImpl(Context context, boolean isInternational) {
        // The instance is configured once here, and every later call goes to it; isInternational
        // is passed straight into the configuration.
        mOneTrack = OneTrack.createInstance(context,
                new Configuration.Builder().setAppId(APP_ID)
                        .setMode(OneTrack.Mode.APP)
                        .setChannel(CHANNEL)
                        .setAutoTrackActivityAction(true)
                        .setExceptionCatcherEnable(true)
                        .setInternational(isInternational)
                        .build());
        setCommonProperty(getDefaultCommonProperty(context));
        // Registering the reporter is a side effect of construction, so creating this object also
        // changes how network requests are observed.
        NetworkInterceptor.set(new MiStatsNetworkReporter());
    }

    private ServiceQualityEvent.Builder getGeneralOneTrackNetEventBuilder(String urlString) {
        Map<String, Object> params = new HashMap<>();
        Uri uri = Uri.parse(urlString);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        String host = uri.getHost();
        // Android's getQueryParameterNames throws UnsupportedOperationException on opaque URIs
        // such as "mailto:x", so those URIs keep an empty parameter map.
        if (!uri.isOpaque()) {
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
        }
        ServiceQualityEvent.Builder builder = new ServiceQualityEvent.Builder()
                .setScheme(scheme)
                .setHost(host)
                .setPath(path)
                .setExtraParams(params);
        return builder;
    }

    @Override
    public void enableNetworkAccess(Context context) {
        OneTrack.setAccessNetworkEnable(context, true);
    }

    @Override
    public void setCommonProperty(Map<String, Object> property) {
        mOneTrack.setCommonProperty(property);
    }

    @Override
    public void statHttpEvent(String urlString, long timeCost) {
        // Empty or null URLs are dropped without reporting, because there is nothing to split into
        // scheme, host and path.
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        ServiceQualityEvent serviceQualityEvent = getGeneralOneTrackNetEventBuilder(urlString)
                .setDuration(timeCost)
                .build();
        mOneTrack.trackServiceQualityEvent(serviceQualityEvent);
    }

    @Override
    public void track(String name, Map<String, Object> params) {
        // A null parameter map is replaced with an empty one, so OneTrack always receives a map.
        if (null == params) {
            params = new HashMap<>();
        }
        mOneTrack.track(name, params);
    }

    @Override
    public void trackNetAvailable(NetStatParam netStatParam) {
        ServiceQualityEvent.ResultType resultType = ServiceQualityEvent.ResultType.SUCCESS;
        // A resultType of 1 maps to FAILED and 2 maps to TIMEOUT; every other value, including 0,
        // is reported as SUCCESS.
        if (netStatParam.resultType == 1) {
            resultType = ServiceQualityEvent.ResultType.FAILED;
        } else if (netStatParam.resultType == 2) {
            resultType = ServiceQualityEvent.ResultType.TIMEOUT;
        }
        ServiceQualityEvent serviceQualityEvent = getGeneralOneTrackNetEventBuilder(netStatParam.url)
                .setResponseCode(netStatParam.responseCode)
                .setResultType(resultType)//默认success
                .setRequestTimestamp(netStatParam.requestStartTime)
                .setRetryCount(netStatParam.retryCount)
                .setDuration(netStatParam.timeCost)
                .setExceptionTag(netStatParam.exception)
                .build();
        mOneTrack.trackServiceQualityEvent(serviceQualityEvent);
    }

    @Override
    public void statHttpEvent(String urlString, Exception exception) {
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        // Only the exception's simple class name is recorded, for example
        // "SocketTimeoutException", not its message or stack trace.
        String exceptionName = exception.getClass().getSimpleName();
        ServiceQualityEvent serviceQualityEvent = getGeneralOneTrackNetEventBuilder(urlString)
                .setExceptionTag(exceptionName)
                .build();
        mOneTrack.trackServiceQualityEvent(serviceQualityEvent);
    }
}
