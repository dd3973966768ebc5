/*
 * Holds a result code with a message and a sub-message, set through setters or the three-argument
 * constructor.
 */
package com.galrenor.moj.bean;

public class Response {
    private  int Code;
    private String Message;
    private String SubMessage;

    /**
     * Leaves Code at 0 and both messages null.
     */
    public Response() {
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getSubMessage() {
        return SubMessage;
    }

    public void setCode(int i) {
        Code = i;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setSubMessage(String subMessage) {
        SubMessage = subMessage;
    }

    public Response(int code, String message, String subMessage) {
        Code = code;
        Message = message;
        SubMessage = subMessage;
    }
}
