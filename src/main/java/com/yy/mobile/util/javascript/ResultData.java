/*
 * Result holder, serialized to JSON for JavaScript callers; code defaults to 0, message and data
 * to empty strings.
 */
package com.yy.mobile.util.javascript;

import com.dodola.rocoo.Hack;

/**
 * 用来传递错误代码和错误信息
 *
 */
public class ResultData {
	public int code=0;//0表示成功
	public String msg="";//错误描述
	public Object data="";//返回的数据

	public ResultData(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ResultData(int code){this.code=code;}
}
