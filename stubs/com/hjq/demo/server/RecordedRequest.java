/*
 * Stand-in for the app's backend, which can't be had: one request the stand-in server got, as tests read it.
 */
package com.hjq.demo.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request the stand-in server got. The parameters are the query string, the form fields, the keys of a JSON body
 * (and of its "data" object), and the multipart fields, all as text: a JSON value that is not a string keeps its JSON
 * text (e.g. account_ids "[3,4]"), and a file part gives its file name.
 */
public final class RecordedRequest {

    private final String mMethod;
    private final String mPath;
    private final String mRawPath;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final String mBody;
    /** The bytes of each multipart file part, by field name. */
    private final Map<String, byte[]> mFiles;

    RecordedRequest(String method, String path, String rawPath, Map<String, String> params,
                    Map<String, String> headers, String body, Map<String, byte[]> files) {
        mMethod = method;
        mPath = path;
        mRawPath = rawPath;
        mParams = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        mHeaders = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        mBody = body;
        mFiles = files;
    }

    /** GET, POST, PUT... */
    public String getMethod() {
        return mMethod;
    }

    /** The path without the leading '/', with doubled slashes collapsed and trailing blanks trimmed, e.g. "dramas/drama/12". */
    public String getPath() {
        return mPath;
    }

    /** The path as the app sent it, e.g. "//member/fans/stats/3" for a URL with a doubled slash. */
    public String getRawPath() {
        return mRawPath;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /** The parameter's text, or null when it was not sent. */
    public String getParam(String name) {
        return mParams.get(name);
    }

    /** The header's first value (the name in any case), or null. */
    public String getHeader(String name) {
        return mHeaders.get(name.toLowerCase());
    }

    /** The body as text (UTF-8), empty when there was none. */
    public String getBody() {
        return mBody;
    }

    Map<String, byte[]> getFiles() {
        return mFiles;
    }

    @Override
    public String toString() {
        return mMethod + " /" + mPath + " " + mParams;
    }
}
