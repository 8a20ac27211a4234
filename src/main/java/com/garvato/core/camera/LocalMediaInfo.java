package com.garvato.core.camera;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;

import java.io.Serializable;

/**
 * @title 本地录制视频信息
 */
public class LocalMediaInfo implements Serializable,Comparable<LocalMediaInfo>{

	/** 录制视频本地路径**/
	public String path;
	/** 录制的时间**/
	public long time;

	public LocalMediaInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("LocalMediaInfo[");
		sb.append("path='").append(path).append('\'');
		sb.append(", time=").append(time);
		sb.append(']');
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LocalMediaInfo that = (LocalMediaInfo) o;
		if (time != that.time) return false;
		return path != null ? path.equals(that.path) : that.path == null;
	}
	
	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal objects get equal hash codes.
		int result = path != null ? path.hashCode() : 0;
		result = 31 * result + (int) (time ^ (time >>> 32));
		return result;
	}

	/**
	 * Orders by path only, so two entries with the same path but different times compare as 0
	 * while equals is false. Returns 0 when this path is null or empty, or when another or its path is null.
	 */
	@Override
	public int compareTo(LocalMediaInfo another) {
		return !StringUtils.isNullOrEmpty(this.path) && another != null && another.path != null ? (this.path).compareTo(another.path) : 0 ;
	}
}
