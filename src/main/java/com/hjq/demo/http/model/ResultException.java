/*
 * Carries a server-side failure message through to requestFail, which returns it unchanged.
 */
package com.hjq.demo.http.model;

/**
 *    desc   : 服务器已应答，但结果不是成功（返回码不是 200、HTTP 状态码异常或数据无法解析）
 *    getMessage() 是服务器返回的提示语，没有时是一段可读的说明
 */
public final class ResultException extends Exception {

    public ResultException(String message) {
        super(message);
    }

    /**
     * Keeps the parse error as the cause, while the message stays readable.
     */
    public ResultException(String message, Throwable cause) {
        super(message, cause);
    }
}
