/*
 * Result serialized to JSON; code 0 means success, -1 failure.
 */
package com.yy.certify.js;

public class ResultData {
    public int code = 0;
    public String msg = "";
    public Object data = "";
    public ResultData (){}

    public ResultData(int code) {
        this.code = code;
    }
}
