/*
 * Immutable name-value pair for a request parameter. toString gives name = value, so Param(page,
 * 2) prints page = 2.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

/**
 * 封装请求的参数值
 * @param <T> 参数的类型
 */
public class Param<T> {
	public final String name;
	public final T value;
	
	public Param(String name, T value) {
		this.name = name;
		this.value = value;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String toString() {
		return name + " = " + value;
	}
	
}
