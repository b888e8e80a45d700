package com.xiaomi.jr.card.credential;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.model.CardSummaryRecord;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.common.utils.AsyncTaskUtils;
import com.xiaomi.jr.http.model.ApiResponse;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The credential calls of {@link CredentialApi}, carried out on the backend's document store under
 * {@link UrlConfig#BASE_URL}: each card is a JSON document at {@code cf/app/credential/item/<id>}
 * and each of its images the encrypted bytes at {@code cf/app/credential/image/<imageId>} (where
 * CardImageCache fetches them). Answers come back as the server's JSON envelope
 * ({@code success}, {@code code}, {@code message}/{@code error}, {@code data}) read into
 * ApiResponse, and every call is answered on the main thread, as Retrofit does on Android.
 * <p>
 * A card is stored with the key it was last saved with (the commentInfo and images are encrypted
 * with it), and each read hands that key out encrypted with the request's session key, which is
 * what CardSummary.decryptDetails expects. The store cannot open the RSA-wrapped session key of
 * the X-Mifi-Token header (only the real server holds that private key), so the keys that
 * CredentialCrypto issues in this process are kept here and looked up by their wrapped form.
 */
public class CredentialService implements CredentialApi {
    private static final String ITEM_PATH = "cf/app/credential/item";
    private static final String IMAGE_PATH = "cf/app/credential/image";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /** Session keys by their wrapped form; each is taken out by the one call it was sent with. */
    private static final Map<String, String> sessionKeys = new ConcurrentHashMap<>();

    private final DocumentStore store;

    /** The document calls used here, with Retrofit's built-in body types only. */
    interface DocumentStore {
        @GET(ITEM_PATH)
        Call<ResponseBody> listItems();

        @GET(ITEM_PATH + "/{id}")
        Call<ResponseBody> getItem(@Path("id") String id);

        @PUT(ITEM_PATH + "/{id}")
        Call<ResponseBody> putItem(@Path("id") String id, @Body RequestBody document);

        @DELETE(ITEM_PATH + "/{id}")
        Call<ResponseBody> deleteItem(@Path("id") String id);

        @PUT(IMAGE_PATH + "/{id}")
        Call<ResponseBody> putImage(@Path("id") String id, @Body RequestBody image);

        @DELETE(IMAGE_PATH + "/{id}")
        Call<ResponseBody> deleteImage(@Path("id") String id);
    }

    /** A card as the store keeps it. */
    static class StoredCredential {
        String credentialId;
        String commentInfo;
        String credentialType;
        boolean defaultCredential;
        int orderNum;
        /** "name,imageId" pairs, comma-separated, as CardSummary.imageIdList carries them. */
        String imageIdList;
        /** The key commentInfo and the images are encrypted with. */
        String cardKey;
        String channel;
    }

    public CredentialService() {
        store = new Retrofit.Builder().baseUrl(UrlConfig.BASE_URL).build().create(DocumentStore.class);
    }

    /** Called by CredentialCrypto for each key it issues. */
    static void keepSessionKey(CredentialCrypto.EncryptedKey encryptedKey) {
        if (encryptedKey.encryptedKey != null && encryptedKey.key != null) {
            sessionKeys.put(encryptedKey.encryptedKey, encryptedKey.key);
        }
    }

    @Override
    public Call<ApiResponse<Boolean>> deleteCredential(String id) {
        return new StoreCall<>(ITEM_PATH + "/" + id, new TypeToken<ApiResponse<Boolean>>() {}.getType(), () -> {
            StoredCredential credential = getItem(id);
            if (credential == null) {
                return notFound(id);
            }
            check(store.deleteItem(id).execute());
            deleteImages(credential.imageIdList);
            return success(new JsonPrimitive(true));
        });
    }

    @Override
    public Call<ApiResponse<CardSummaryRecord>> getCredential(String token, String id) {
        return new StoreCall<>(ITEM_PATH + "/" + id, new TypeToken<ApiResponse<CardSummaryRecord>>() {}.getType(), () -> {
            String sessionKey = sessionKeys.remove(token);
            if (sessionKey == null) {
                return badToken();
            }
            StoredCredential credential = getItem(id);
            if (credential == null) {
                return notFound(id);
            }
            JsonObject record = new JsonObject();
            record.addProperty("credentialId", credential.credentialId);
            record.addProperty("commentInfo", credential.commentInfo);
            record.addProperty("secretKey", CipherSessionKeys.encrypt(credential.cardKey, sessionKey));
            record.addProperty("imageIdList", credential.imageIdList);
            return success(record);
        });
    }

    @Override
    public Call<ApiResponse<List<CardSummary>>> getCredentialList(String token) {
        return new StoreCall<>(ITEM_PATH, new TypeToken<ApiResponse<List<CardSummary>>>() {}.getType(), () -> {
            String sessionKey = sessionKeys.remove(token);
            if (sessionKey == null) {
                return badToken();
            }
            JsonArray summaries = new JsonArray();
            for (StoredCredential credential : listItems()) {
                summaries.add(toSummary(credential, sessionKey));
            }
            return success(summaries);
        });
    }

    @Override
    public Call<ApiResponse<CardSummary>> addCredential(String token, String commentInfo, List<MultipartBody.Part> images,
            String credentialType, String channel) {
        return new StoreCall<>(ITEM_PATH, new TypeToken<ApiResponse<CardSummary>>() {}.getType(), () -> {
            String sessionKey = sessionKeys.remove(token);
            if (sessionKey == null) {
                return badToken();
            }
            int orderNum = 0;
            for (StoredCredential other : listItems()) {
                orderNum = Math.max(orderNum, other.orderNum + 1);
            }
            StoredCredential credential = new StoredCredential();
            credential.credentialId = newId();
            credential.orderNum = orderNum;
            save(credential, sessionKey, commentInfo, images, credentialType, channel);
            return success(toSummary(credential, sessionKey));
        });
    }

    /**
     * The card takes the new commentInfo, key and images as a whole: the images sent replace the
     * stored ones, which were encrypted with the card's earlier key.
     */
    @Override
    public Call<ApiResponse<CardSummary>> editCredential(String token, String id, String commentInfo,
            List<MultipartBody.Part> images, String credentialType, String channel) {
        return new StoreCall<>(ITEM_PATH + "/" + id, new TypeToken<ApiResponse<CardSummary>>() {}.getType(), () -> {
            String sessionKey = sessionKeys.remove(token);
            if (sessionKey == null) {
                return badToken();
            }
            StoredCredential credential = getItem(id);
            if (credential == null) {
                return notFound(id);
            }
            String oldImages = credential.imageIdList;
            save(credential, sessionKey, commentInfo, images, credentialType, channel);
            deleteImages(oldImages);
            return success(toSummary(credential, sessionKey));
        });
    }

    /**
     * Sets the default flag of the cards in idList (comma-separated). Making a card the default
     * clears the flag on every other card, so there is at most one.
     */
    @Override
    public Call<ApiResponse<Boolean>> setDefaultCredential(String idList, boolean status) {
        return new StoreCall<>(ITEM_PATH, new TypeToken<ApiResponse<Boolean>>() {}.getType(), () -> {
            List<String> ids = Arrays.asList(TextUtils.split(idList == null ? "" : idList, ","));
            List<StoredCredential> credentials = listItems();
            int found = 0;
            for (StoredCredential credential : credentials) {
                if (ids.contains(credential.credentialId)) {
                    found++;
                }
            }
            if (ids.isEmpty() || found < ids.size()) {
                return notFound(idList);
            }
            for (StoredCredential credential : credentials) {
                boolean isDefault = ids.contains(credential.credentialId) ? status
                        : credential.defaultCredential && !status;
                if (isDefault != credential.defaultCredential) {
                    credential.defaultCredential = isDefault;
                    putItem(credential);
                }
            }
            return success(new JsonPrimitive(true));
        });
    }

    /**
     * Reading the card text from the images is the real server's work; this backend has no reader,
     * so it answers that no field was recognised: an empty info, encrypted with the session key,
     * which leaves every field of the form for the user to fill in.
     */
    @Override
    public Call<ApiResponse<String>> uploadCardImages(String token, MultipartBody.Part frontImage,
            MultipartBody.Part backImage) {
        return new StoreCall<>(ITEM_PATH, new TypeToken<ApiResponse<String>>() {}.getType(), () -> {
            String sessionKey = sessionKeys.remove(token);
            if (sessionKey == null) {
                return badToken();
            }
            return success(new JsonPrimitive(CipherSessionKeys.encrypt("{}", sessionKey)));
        });
    }

    private void save(StoredCredential credential, String cardKey, String commentInfo, List<MultipartBody.Part> images,
            String credentialType, String channel) throws IOException {
        StringBuilder imageIdList = new StringBuilder();
        if (images != null) {
            for (MultipartBody.Part image : images) {
                String imageId = newId();
                Buffer bytes = new Buffer();
                image.body().writeTo(bytes);
                check(store.putImage(imageId, RequestBody.create(OCTET_STREAM, bytes.readByteArray())).execute());
                if (imageIdList.length() > 0) {
                    imageIdList.append(',');
                }
                imageIdList.append(partName(image)).append(',').append(imageId);
            }
        }
        credential.commentInfo = commentInfo;
        credential.credentialType = credentialType;
        credential.channel = channel;
        credential.cardKey = cardKey;
        credential.imageIdList = imageIdList.toString();
        putItem(credential);
    }

    private JsonObject toSummary(StoredCredential credential, String sessionKey) {
        JsonObject summary = new JsonObject();
        summary.addProperty("credentialId", credential.credentialId);
        summary.addProperty("commentInfo", credential.commentInfo);
        summary.addProperty("credentialType", credential.credentialType);
        summary.addProperty("defaultCredential", credential.defaultCredential);
        summary.addProperty("orderNum", credential.orderNum);
        summary.addProperty("secretKey", CipherSessionKeys.encrypt(credential.cardKey, sessionKey));
        summary.addProperty("imageIdList", credential.imageIdList);
        return summary;
    }

    /** The stored cards in their order; none when the store holds no card. */
    private List<StoredCredential> listItems() throws IOException {
        Response<ResponseBody> response = store.listItems().execute();
        List<StoredCredential> credentials = new ArrayList<>();
        if (response.code() != 404) {
            String body = check(response);
            StoredCredential[] items = parse(body, StoredCredential[].class);
            if (items != null) {
                Collections.addAll(credentials, items);
            }
        }
        Collections.sort(credentials, (first, second) -> Integer.compare(first.orderNum, second.orderNum));
        return credentials;
    }

    /** The stored card, or null when there is none under the id. */
    private StoredCredential getItem(String id) throws IOException {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Response<ResponseBody> response = store.getItem(id).execute();
        return response.code() == 404 ? null : parse(check(response), StoredCredential.class);
    }

    private void putItem(StoredCredential credential) throws IOException {
        String document = CredentialCrypto.gson.toJson(credential);
        check(store.putItem(credential.credentialId, RequestBody.create(JSON, document)).execute());
    }

    /** Removes the images of an imageIdList: the ids sit at its odd positions. */
    private void deleteImages(String imageIdList) throws IOException {
        String[] items = TextUtils.isEmpty(imageIdList) ? new String[0] : imageIdList.split(",");
        for (int i = 1; i < items.length; i += 2) {
            Response<ResponseBody> response = store.deleteImage(items[i]).execute();
            if (response.code() != 404) {
                check(response);
            }
        }
    }

    /** The form-data name a part carries, e.g. "frontImage"; "image" when it has none. */
    private static String partName(MultipartBody.Part part) {
        String disposition = part.headers() != null ? part.headers().get("Content-Disposition") : null;
        if (disposition != null) {
            for (String parameter : disposition.split(";")) {
                String trimmed = parameter.trim();
                if (trimmed.startsWith("name=")) {
                    return trimmed.substring("name=".length()).replace("\"", "");
                }
            }
        }
        return "image";
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The body of a successful answer; IOException for any other status. */
    private static String check(Response<ResponseBody> response) throws IOException {
        if (!response.isSuccessful()) {
            if (response.errorBody() != null) {
                response.errorBody().close();
            }
            throw new IOException("document store answered " + response.code());
        }
        ResponseBody body = response.body();
        return body != null ? body.string() : "";
    }

    private static <T> T parse(String json, Class<T> type) throws IOException {
        try {
            return CredentialCrypto.gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new IOException("unreadable document", e);
        }
    }

    private static JsonObject success(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("code", CODE_0);
        envelope.add("data", data);
        return envelope;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.addProperty("error", message);
        return envelope;
    }

    /** The code the card screens read as "card not found". */
    private static JsonObject notFound(String id) {
        return failure(CODE_202, "no credential " + id);
    }

    private static JsonObject badToken() {
        return failure(CODE_401, "unknown session key");
    }

    private interface Work {
        /** The server's JSON answer. */
        JsonObject run() throws IOException;
    }

    /**
     * One call: execute() does the work on the calling thread; enqueue() does it on a background
     * thread and answers on the main thread. The answer is read from the JSON envelope into the
     * call's response type.
     */
    private static final class StoreCall<T> implements Call<T> {
        private final String path;
        private final Type responseType;
        private final Work work;
        private volatile boolean executed;
        private volatile boolean canceled;

        StoreCall(String path, Type responseType, Work work) {
            this.path = path;
            this.responseType = responseType;
            this.work = work;
        }

        @Override
        public Response<T> execute() throws IOException {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already executed.");
                }
                executed = true;
            }
            if (canceled) {
                throw new IOException("Canceled");
            }
            T body = CredentialCrypto.gson.fromJson(work.run(), responseType);
            return Response.success(body);
        }

        @Override
        public void enqueue(Callback<T> callback) {
            AsyncTaskUtils.execute(() -> {
                Response<T> response = null;
                Throwable failure = null;
                try {
                    response = execute();
                } catch (IOException | RuntimeException e) {
                    failure = e;
                }
                final Response<T> finalResponse = response;
                final Throwable finalFailure = failure;
                AsyncTaskUtils.runOnMainThread(() -> {
                    if (finalFailure == null && !canceled) {
                        callback.onResponse(this, finalResponse);
                    } else {
                        callback.onFailure(this, finalFailure != null ? finalFailure : new IOException("Canceled"));
                    }
                });
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new StoreCall<>(path, responseType, work);
        }

        @Override
        public Request request() {
            return new Request.Builder().url(UrlConfig.BASE_URL + path).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
