package com.xiaomi.jr.verification.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The verification service on the app's backend (UrlConfig.BASE_URL). Each answer is read as the
 * reply envelope: success for a 2xx status with code 0 and the answer's JSON as its data (for an
 * answer that is no JSON document, as a stored upload, the HTTP status); else the HTTP status as the code.
 * Callbacks run on the main thread.
 */
public class ApiServiceFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    private static ApiServiceFactory sInstance;

    private final VerifyService verifyService;

    private ApiServiceFactory() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> envelope(chain.proceed(chain.request())))
                .build();
        verifyService = new Retrofit.Builder()
                .baseUrl(UrlConfig.BASE_URL)
                .client(client)
                .addConverterFactory(new GsonConverterFactory(new Gson()))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(VerifyService.class);
    }

    public static synchronized ApiServiceFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApiServiceFactory();
        }
        return sInstance;
    }

    public VerifyService getVerifyService() {
        return verifyService;
    }

    private static Response envelope(Response response) throws IOException {
        ResponseBody original = response.body();
        MediaType type = original != null ? original.contentType() : null;
        String body = original != null ? original.string() : "";
        JsonObject result = new JsonObject();
        result.addProperty("success", response.isSuccessful());
        result.addProperty("code", response.isSuccessful() ? 0 : response.code());
        if (!response.isSuccessful()) {
            result.addProperty("error", body);
        } else if (type != null && "json".equals(type.subtype()) && !body.isEmpty()) {
            result.add("data", JsonParser.parseString(body));
        } else {
            // a stored upload comes back as it was sent
            result.addProperty("data", response.code());
        }
        return response.newBuilder()
                .body(ResponseBody.create(JSON, result.toString()))
                .build();
    }

    /** Reads JSON with Gson; sends the parts' values as plain text. */
    private static final class GsonConverterFactory extends Converter.Factory {
        private final Gson gson;

        GsonConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return body -> {
                try {
                    return adapter.fromJson(body.charStream());
                } finally {
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return value -> RequestBody.create(TEXT, String.valueOf(value));
        }
    }
}
