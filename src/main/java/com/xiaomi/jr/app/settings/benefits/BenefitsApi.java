package com.xiaomi.jr.app.settings.benefits;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.jr.http.model.ApiResponse;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The marketing notification settings on the backend (UrlConfig.BASE_URL): one JSON document at
 * {@link #PATH}, read with GET and replaced with POST. The backend answers with the document
 * itself; each answer is handed to the caller as the data of a successful ApiResponse. Callbacks
 * run on the main thread.
 */
public class BenefitsApi {
    public static final String PATH = "api/benefits/settings";

    public interface Service {
        @GET(PATH)
        Call<ApiResponse<BenefitsSettings>> getSettings();

        @POST(PATH)
        Call<ApiResponse<BenefitsSettings>> updateSettings(@Body Map<String, Object> request);
    }

    private static volatile BenefitsApi sInstance;

    private final Service mService;

    private BenefitsApi() {
        mService = new Retrofit.Builder()
                .baseUrl(UrlConfig.BASE_URL)
                .addConverterFactory(new JsonConverterFactory(new Gson()))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(Service.class);
    }

    public static BenefitsApi getInstance() {
        if (sInstance == null) {
            synchronized (BenefitsApi.class) {
                if (sInstance == null) {
                    sInstance = new BenefitsApi();
                }
            }
        }
        return sInstance;
    }

    public Service getService() {
        return mService;
    }

    /**
     * Bodies go out as Gson JSON. An answer comes back as {"success": true, "code": 0, "data": answer} read into
     * the declared type.
     */
    private static final class JsonConverterFactory extends Converter.Factory {
        private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
        private final Gson gson;

        JsonConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return body -> {
                try {
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("success", true);
                    envelope.addProperty("code", 0);
                    envelope.add("data", JsonParser.parseString(body.string()));
                    return adapter.fromJsonTree(envelope);
                } finally {
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return value -> RequestBody.create(JSON, gson.toJson(value));
        }
    }
}
