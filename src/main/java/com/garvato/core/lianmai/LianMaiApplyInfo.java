/*
 * Serializable entry of the list passed to ILianMaiClient.onLianMaiApplyList, exposing uid, nick,
 * logoUrl and noble as public fields.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class LianMaiApplyInfo implements Serializable{
	public long uid;
	public String nick;
	public String logoUrl;
	public String noble;

	public LianMaiApplyInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
