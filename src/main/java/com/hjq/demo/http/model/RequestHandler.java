/*
 * Turns raw HTTP responses into the type the callback asked for and turns failures into exceptions
 * with readable messages. On success the body is read once and parsed as a JSON envelope with
 * code, message and data. The HTTP status, the envelope and the code are then checked in that
 * order, each failing with ResultException. Only after these checks is the data reshaped for
 * HttpData<Void> or HttpData<String> and the whole envelope parsed with the shared Gson. Other
 * errors reaching requestFail are mapped to messages by type, after a network check.
 */
package com.hjq.demo.http.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 请求处理类：把应答解析成回调声明的类型，把失败转成可读的异常
 */
public final class RequestHandler implements IRequestHandler {

    /** 成功的返回码 */
    private static final int CODE_SUCCESS = 200;

    /**
     * Used only to reach the connectivity service in isNetworkAvailable.
     */
    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    /**
     * Example: HTTP 500 with {"code":500,"message":"x"} throws ResultException("x"); HTTP 500 with
     * an HTML body throws the status-code message; HTTP 200 with {"code":401} and no message
     * throws the "请求失败（401）" message.
     */
    @Override
    public Object requestSuccess(IRequestApi api, Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        // The body can be read only once, so the text is kept and every later step works from it.
        String text = body != null ? body.string() : "";

        // Stays null for a body that is not JSON, or JSON that is not an object such as an array.
        JsonObject envelope = null;
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                envelope = element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // 不是 JSON，下面按状态码给出提示
        }

        // Read before the status check, so an error status can still show the server's own
        // message.
        String message = readMessage(envelope);

        if (!response.isSuccessful()) {
            // HTTP 状态码异常：优先显示服务器的提示语
            throw new ResultException(TextUtils.isEmpty(message)
                    ? "服务器响应异常（" + response.code() + "），请稍后再试" : message);
        }

        // From here on a JSON object is required, because code and data are read from it.
        if (envelope == null) {
            throw new ResultException("数据解析异常，请稍后再试");
        }

        // A missing or non-numeric code reads as 0, which is not 200 and therefore fails.
        int code = readCode(envelope);
        if (code != CODE_SUCCESS) {
            throw new ResultException(TextUtils.isEmpty(message) ? "请求失败（" + code + "），请稍后再试" : message);
        }

        // Null unless type is a parameterized HttpData, so the two reshaping branches apply only
        // to HttpData<Void> and HttpData<String>.
        Type dataType = getDataType(type);
        JsonElement data = envelope.get("data");
        // Removing data keeps Gson from trying to build a Void out of whatever the server sent.
        if (Void.class.equals(dataType) && data != null) {
            // HttpData<Void>：不关心 data，也不去解析它
            envelope.remove("data");
        } else if (String.class.equals(dataType) && data != null && (data.isJsonObject() || data.isJsonArray())) {
            // HttpData<String>：对象或数组按 JSON 文本交给调用方
            envelope.addProperty("data", data.toString());
        }

        // Parses the whole envelope, so type is normally HttpData<T>; any other type is filled
        // from the envelope's top-level keys.
        try {
            return GsonFactory.getSingletonGson().fromJson(envelope, type);
        } catch (JsonParseException e) {
            throw new ResultException("数据解析异常，请稍后再试", e);
        }
    }

    @Override
    public Exception requestFail(IRequestApi api, Exception e) {
        if (e instanceof ResultException) {
            // 已经带着服务器的提示语
            return e;
        }
        // Runs before the type checks, so when offline even a timeout is reported as no network.
        if (!isNetworkAvailable()) {
            return new Exception("网络连接不可用，请检查网络设置", e);
        }
        if (e instanceof InterruptedIOException) {
            // 包含 SocketTimeoutException
            return new Exception("服务器请求超时，请稍后再试", e);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new Exception("服务器连接失败，请稍后再试", e);
        }
        if (e instanceof IOException) {
            return new Exception("网络请求异常，请稍后再试", e);
        }
        if (e instanceof JsonParseException) {
            return new Exception("数据解析异常，请稍后再试", e);
        }
        return new Exception("请求出错，请稍后再试", e);
    }

    /**
     * Returns null for a missing envelope, a missing key, or a non-primitive message such as an
     * object.
     */
    private static String readMessage(JsonObject envelope) {
        if (envelope == null) {
            return null;
        }
        JsonElement message = envelope.get("message");
        if (message == null || !message.isJsonPrimitive()) {
            return null;
        }
        return message.getAsString();
    }

    /**
     * Example: "200" and 200 both give 200; "abc" fails to parse and gives 0; a missing or
     * object-valued code also gives 0.
     */
    private static int readCode(JsonObject envelope) {
        JsonElement code = envelope.get("code");
        if (code == null || !code.isJsonPrimitive()) {
            return 0;
        }
        try {
            return code.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * HttpData&lt;T&gt; 中 T 的类型，其他类型返回 null
     */
    private static Type getDataType(Type type) {
        // Example: HttpData<UserInfoApi.Bean> gives UserInfoApi.Bean; a raw HttpData.class or
        // List<X> gives null.
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != HttpData.class) {
            return null;
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * Assumes a connection when the service is unavailable, so such failures fall through to the
     * type-based messages.
     */
    @SuppressWarnings("deprecation")
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
