package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.FileContentResolver;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: what GET, POST and PUT requests share.
 * The URL is the server's host joined to the API's path; the parameters are the API object's fields plus the global
 * ones; the response goes through the configured handler into the type the listener declares.
 *
 * @param <T> the concrete request, returned by the chained setters
 */
public abstract class HttpRequest<T extends HttpRequest<T>> {

    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final LifecycleOwner mLifecycleOwner;
    private final HttpMethod mMethod;
    private IRequestApi mRequestApi;
    private Object mTag;
    /** Sent as is instead of the parameters, when set (POST and PUT only). */
    RequestBody mRequestBody;

    HttpRequest(LifecycleOwner lifecycleOwner, HttpMethod method) {
        mLifecycleOwner = lifecycleOwner;
        mMethod = method;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    /**
     * Sends the request. The listener hears onStart, then onSucceed or onFail, then onEnd, all on the main thread,
     * unless the request is cancelled or its owner destroyed first.
     */
    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        if (mRequestApi == null) {
            throw new IllegalStateException("api() was not set");
        }
        EasyConfig config = EasyConfig.getInstance();
        IRequestApi api = mRequestApi;
        IRequestHandler handler = config.getHandler();
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        Type type = getListenerType(listener);

        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> entry : config.getParams().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        addFields(api, params);
        HttpHeaders headers = new HttpHeaders();
        IRequestInterceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            interceptor.interceptArguments(api, params, headers);
        }

        Request request = createRequest(config.getServer().getHost(), api, params, headers);
        EasyLog.print(mMethod + " " + request.url());

        Call call = config.getClient().newCall(request);
        LiveCall liveCall = new LiveCall(mLifecycleOwner, mTag);
        liveCall.open(call);
        liveCall.post(() -> callback.onStart(call));
        call.enqueue(new Callback() {

            private int mRetries;

            @Override
            public void onFailure(Call failedCall, IOException e) {
                if (liveCall.isActive() && mRetries < config.getRetryCount()) {
                    mRetries++;
                    EasyLog.print("Retrying " + request.url() + " after " + e);
                    Call retryCall = failedCall.clone();
                    liveCall.replaceCall(retryCall);
                    retryCall.enqueue(this);
                    return;
                }
                fail(e);
            }

            @Override
            public void onResponse(Call responseCall, Response response) {
                try (Response closing = response) {
                    Object result = handler.requestSuccess(api, closing, type);
                    liveCall.finish(() -> {
                        callback.onSucceed(result);
                        callback.onEnd(call);
                    });
                } catch (Exception e) {
                    fail(e);
                }
            }

            private void fail(Exception e) {
                EasyLog.print(request.url() + " failed: " + e);
                Exception failure = handler.requestFail(api, e);
                Exception delivered = failure != null ? failure : e;
                liveCall.finish(() -> {
                    callback.onFail(delivered);
                    callback.onEnd(call);
                });
            }
        });
    }

    private Request createRequest(String host, IRequestApi api, HttpParams params, HttpHeaders headers) {
        Request.Builder builder = new Request.Builder();
        String url = joinUrl(host, api.getApi());
        if (mMethod == HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.url(urlBuilder.build()).get();
        } else {
            RequestBody body = mRequestBody != null ? mRequestBody : createBody(params);
            builder.url(url).method(mMethod.name(), body);
        }
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /** The host without its trailing '/', then '/' and the trimmed path as given (a leading '/' gives "//"). */
    private static String joinUrl(String host, String path) {
        String start = host != null ? host.trim() : "";
        String end = path != null ? path.trim() : "null";
        while (start.endsWith("/")) {
            start = start.substring(0, start.length() - 1);
        }
        return start + "/" + end;
    }

    /** A form body, or a multipart body when a parameter is a file. */
    private static RequestBody createBody(HttpParams params) {
        boolean hasFile = false;
        for (Object value : params.getParams().values()) {
            if (value instanceof File) {
                hasFile = true;
                break;
            }
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                multipart.addFormDataPart(entry.getKey(), file.getName(), createFileBody(file));
            } else {
                multipart.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        return multipart.build();
    }

    private static RequestBody createFileBody(File file) {
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = contentType != null ? MediaType.parse(contentType) : OCTET_STREAM;
        if (!(file instanceof FileContentResolver)) {
            return RequestBody.create(file, mediaType);
        }
        FileContentResolver resolver = (FileContentResolver) file;
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream inputStream = resolver.openInputStream(); Source source = Okio.source(inputStream)) {
                    sink.writeAll(source);
                }
            }
        };
    }

    /** The API object's instance fields, through the whole class hierarchy; null ones are left out. */
    private static void addFields(IRequestApi api, HttpParams params) {
        // Every instance field that is not static or transient is sent under its own name, because
        // this stub reads no annotations; EasyHttp skips fields marked @HttpIgnore and sends
        // fields marked @HttpRename under the given name.
        for (Class<?> clazz = api.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    params.put(field.getName(), field.get(api));
                } catch (IllegalAccessException | RuntimeException e) {
                    EasyLog.print("Cannot read " + field + ": " + e);
                }
            }
        }
    }

    /**
     * The type argument the listener's class gives to HttpCallback or OnHttpListener, found by walking its generic
     * superclasses and interfaces; Object when it gives none.
     */
    private static Type getListenerType(Object listener) {
        for (Class<?> clazz = listener.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            Type found = getListenerArgument(clazz.getGenericSuperclass());
            if (found != null) {
                return found;
            }
            for (Type anInterface : clazz.getGenericInterfaces()) {
                found = getListenerArgument(anInterface);
                if (found != null) {
                    return found;
                }
            }
        }
        return Object.class;
    }

    private static Type getListenerArgument(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type rawType = parameterizedType.getRawType();
        if (rawType != HttpCallback.class && rawType != OnHttpListener.class) {
            return null;
        }
        Type argument = parameterizedType.getActualTypeArguments()[0];
        return argument instanceof Class || argument instanceof ParameterizedType ? argument : null;
    }
}
