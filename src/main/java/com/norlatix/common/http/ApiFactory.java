package com.norlatix.common.http;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import com.norlatix.common.exception.ResponseParseException;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the wallet SDK's Retrofit services on the app's backend ({@link UrlConfig#BASE_URL}).
 * Answers are read into the {@link BaseResponse} type a call declares, and callbacks run on the
 * main thread.
 */
public class ApiFactory {

    private static Retrofit sRetrofit;

    private ApiFactory() {
    }

    public static <T> T create(Class<T> service) {
        return retrofit().create(service);
    }

    private static synchronized Retrofit retrofit() {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.BASE_URL)
                    .client(client)
                    .addConverterFactory(new ResponseConverterFactory())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return sRetrofit;
    }

    /** Reads an answer body into the BaseResponse subclass a call declares. */
    private static class ResponseConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            if (!(type instanceof Class) || !BaseResponse.class.isAssignableFrom((Class<?>) type)) {
                return null;
            }
            Class<?> responseClass = (Class<?>) type;
            return body -> {
                try {
                    Constructor<?> constructor = responseClass.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    BaseResponse response = (BaseResponse) constructor.newInstance();
                    response.parse(toJson(body));
                    return response;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("can't create " + responseClass, e);
                } catch (com.norlatix.common.exception.PaymentException e) {
                    throw new IOException(e);
                } finally {
                    body.close();
                }
            };
        }
    }

    /**
     * The body as a JSON object: a JSON body as it is, a form body (a stored form sent back) as an
     * object of its fields, an empty body as an empty object.
     */
    private static JSONObject toJson(ResponseBody body) throws IOException, ResponseParseException {
        MediaType type = body.contentType();
        String text = body.string().trim();
        try {
            if (text.isEmpty()) {
                return new JSONObject();
            }
            if (type != null && "x-www-form-urlencoded".equals(type.subtype())) {
                JSONObject json = new JSONObject();
                Uri form = Uri.parse("?" + text);
                for (String name : form.getQueryParameterNames()) {
                    json.put(name, form.getQueryParameter(name));
                }
                return json;
            }
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }
}
