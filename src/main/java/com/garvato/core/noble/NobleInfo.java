/*
 * Holds one user's noble data as a Serializable object: uid, level, nickname and actNobleType. The
 * fields default to zero or an empty string, and toString lists all four.
 */
package com.garvato.core.noble;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 *
 * 贵族信息
 * 
 */
public class NobleInfo implements Serializable {
	public long uid = 0;
	/** 用户等级 */
	public int level = 0;
	/** 昵称 */
	public String nick = "";
	public int actNobleType = 0;

	public NobleInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String toString() {
		return "NobleInfo{" +"uid='" + uid + "', "
				+ "level='" + level + "', "
				+ "nick=" + nick + ", "
				+ "actNobleType=" + actNobleType +"}";
	}

}
