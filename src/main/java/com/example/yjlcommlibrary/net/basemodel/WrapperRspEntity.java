package com.example.yjlcommlibrary.net.basemodel;

/**
 * The backend's answer envelope: a code, a message and the data of the call.
 */
public class WrapperRspEntity<T> {

    private String code;
    private String message;
    private T data;

    public WrapperRspEntity() {
    }

    public WrapperRspEntity(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
