/*
 * A serializable description of one lamp option, with string fields that start empty and flags for
 * selection and editability. Identity rests on id alone: two configs with the same id are equal
 * and hash alike, whatever their other fields hold.
 */
package com.yy.mobile.ui.likelamp.core;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class LampConfigInfo implements Serializable{

	/**后台唯一标识id*/
	public String id = "";
	/**动画路径*/
	public String imgurl = "";
	/**点灯名称*/
	public String name = "";
	/**点灯类型*/
	public String type = "";
	/**是否热门点灯*/
	public String isHot = "";
	/**上报数据*/
	public String reportId = "";
	/**是否为默认选中*/
	public String isDefault = "";

	/** ture 表示选中*/
	public boolean selected;

	/** true 可以修改删除*/
	public boolean isEditable;

	public LampConfigInfo(){}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LampConfigInfo that = (LampConfigInfo) o;

		// Compares id in a null-safe way: two null ids are equal, and a null id never equals a
		// non-null one.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		// reportId and isDefault are not included in this text.
		return "LampConfigInfo{" +
				"id='" + id + '\'' +
				", imgurl='" + imgurl + '\'' +
				", name='" + name + '\'' +
				", type='" + type + '\'' +
				", isHot='" + isHot + '\'' +
				", selected=" + selected +
				", isEditable=" + isEditable +
				'}';
	}


	/**
	 * Each constant carries a lowercase string, returned by getType.
	 */
	public enum LampType{

		FREE_ME("free_me"),FREE_OTHER("free_other"),PAY("pay");

		private String type;

		LampType(String type){
			this.type = type;
		}

		public String getType(){
			return type;
		}
	}
}
