package com.norlatix.register.function;

import com.norlatix.exception.NorlatixException;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送http请求的统一接口.
 */
public interface IConnection {
    /**
     * GET methond 常量
     */
    String GET = "GET";

    /**
     * POST method 常量
     */
    String POST = "POST";

    /**
     * set method for url connection.
     * @param method, support GET and POST
     */
    IConnection method(String method);

    /**
     * set url for url connection.
     */
    IConnection url(String url);
    /**
     * set parameter into request.
     */
    IConnection param(Map<String, Object> params);

    /**
     * if use gzip for connection.
     */
    IConnection useGZip(boolean useGzip);

    /**
     * 结果回调到上层业务方.
     */
    interface Callback {

        /**
         * 结果回调到上层业务方.
         */
        void onSuccess(String result);

        /**
         * 网络请求失败回调到上层业务方.
         */
        void onFailed(int errorCode, String errorDesc, Throwable t);
    }

    /**
     * 网络请求，直接返回结果
     */
    void request(Callback callback);

    /**
     * 请求后取回内容
     */
    String getResponse();

    /**
     * 获取请求参数表
     */
    Map<String, Object> getParamsMap();

    /**
     * 从服务器获取json结果
     * @return 返回结果不为空，如果为空或异常抛出MipayException
     * @throws NorlatixException
     */
    JSONObject requestJSON() throws NorlatixException;

    /**
     * 获取请求的url
     * @return url
     */
    URL getUrl();

    /**
     * 获取response code
     * @return response code
     */
    int getResponseCode();
}
