package com.hjq.demo.http.model;

/**
 *    desc   : 统一接口数据结构
 *    {"code": 200, "message": "操作成功", "data": {...}}
 */
public class HttpData<T> {

    /** 返回码，200 表示成功 */
    private int code;
    /** 提示语 */
    private String message;
    /** 数据，可能为空 */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
