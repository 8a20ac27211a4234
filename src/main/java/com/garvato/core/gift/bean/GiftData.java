/*
 * Mutable bean for a gift's id, icon_mob and name, with getters, setters and a readable toString.
 */
package com.garvato.core.gift.bean;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GiftData {
	private int gift_id;
	private int icon_mob;
	private String name;

	/**
	 * Boolean.FALSE unboxes to false, so this body never runs, and the line only makes the
	 * constructor reference Hack.class.
	 */
	public GiftData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public int getIcon_mob() {
		return icon_mob;
	}

	public void setIcon_mob(int icon_mob) {
		this.icon_mob = icon_mob;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// For example id 5, icon_mob 2 and name rose give GiftData{gift_id=5, icon_mob=2,
		// name='rose'}, and a null name prints as name='null'.
		return "GiftData{" +
				"gift_id=" + gift_id +
				", icon_mob=" + icon_mob +
				", name='" + name + '\'' +
				'}';
	}
}
