package com.hjq.http.exception;

/**
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: a downloaded file whose MD5 is not the
 * expected one.
 */
public final class MD5Exception extends Exception {

    public MD5Exception(String message) {
        super(message);
    }
}
