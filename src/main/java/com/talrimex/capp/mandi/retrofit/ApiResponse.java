/*
 * Serializable holder for one reply's HTTP status code, success body text and error body text; the
 * fields keep 0 and empty strings until ResponseCallback sets them.
 */
package com.talrimex.capp.mandi.retrofit;

import java.io.Serializable;

public class ApiResponse implements Serializable {

    int statusCode = 0;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    String body = "";
    String errorBody = "";


}
