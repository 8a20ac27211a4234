/*
 * Holds the flower count and its regrowth clock: a maximum, the flowers added per interval, the
 * interval in seconds, and a start time plus carried seconds from which elapsed time is measured.
 * setInfo loads server values and restarts the clock. getFlowerRemainedSecs gives the seconds
 * until the next regrowth, and calculate adds the flowers earned so far. The pair hasIncreasedSecs
 * and flowerStartTime at -1 marks that no server data has arrived yet.
 */
package com.garvato.core.flower;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class FlowerInfo implements Parcelable {

	public static final Parcelable.Creator<FlowerInfo> CREATOR = new Parcelable.Creator<FlowerInfo>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public FlowerInfo createFromParcel(Parcel in) {
			return new FlowerInfo(in);
		}

		@Override
		public FlowerInfo[] newArray(int size) {
			return new FlowerInfo[size];
		}
	};

	/**
	 * These defaults hold until the five-argument setInfo replaces them.
	 */
	private int flowerNumMax = 3; // 最大持有鲜花数量
	private int flowerIncNum = 1; // 自然增长鲜花数量
	private int flowerIncInterval = 300; // 自然增长鲜花间隔：秒
	private int flowerOwnedNums = 0; // 用户已拥有的花数
	private int hasIncreasedSecs = -1; // 已经经过的 客户端 flowerIncInterval 秒数
	private long flowerStartTime = -1; // 开始计时的时间
	private int trueLoveLv = 0; //true of false
	
	public FlowerInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them, so the two must change
	 * together.
	 */
	public FlowerInfo(Parcel in) {
		flowerNumMax = in.readInt();
		flowerIncNum = in.readInt();
		flowerIncInterval = in.readInt();
		flowerOwnedNums = in.readInt();
		hasIncreasedSecs = in.readInt();
		flowerStartTime = in.readLong();
		trueLoveLv = in.readInt();
	}

	private long currentSec() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Leaves the max, increment and interval untouched and restarts the clock from now.
	 */
	public void setInfo(int flowerOwnedNums,
			int flowerRemainedSeconds,int trueloveLv) {
		this.flowerOwnedNums = flowerOwnedNums;
		this.hasIncreasedSecs = flowerRemainedSeconds;
		this.flowerStartTime = currentSec();
		this.trueLoveLv = trueloveLv;
	}
	
	public void setInfo(int flowerNumMax, int flowerIncNum,
			int flowerIncInterval, int flowerOwnedNums,
			int flowerRemainedSeconds) {
		this.flowerNumMax = flowerNumMax;
		this.flowerIncNum = flowerIncNum;
		this.flowerIncInterval = flowerIncInterval;
		this.flowerOwnedNums = flowerOwnedNums;
		this.hasIncreasedSecs = flowerRemainedSeconds;
		this.flowerStartTime = currentSec();
	}
	
	public int getTrueLoveLv() {
		return trueLoveLv;
	}
	
	public int getFlowerNumMax() {
		return flowerNumMax;
	}

	public int getFlowerIncNum() {
		return flowerIncNum;
	}

	public long getFlowerStartTime() {
		return flowerStartTime;
	}

	public int getFlowerIncInterval() {
		return flowerIncInterval;
	}

	public int getHasIncreasedSecs() {
		return hasIncreasedSecs;
	}

	public int getFlowerOwnedNums() {
		return flowerOwnedNums;
	}

	public void setFlowerOwnedNums(int nums) {
		this.flowerOwnedNums = nums;
	}

	public int getFlowerRemainedSecs() {
		// With interval 300, hasIncreasedSecs 100 and 50 seconds since the start time, this gives
		// 150; results at or below 0 become 0.
		int remained = flowerIncInterval - hasIncreasedSecs
				- (int) (currentSec() - flowerStartTime);
		return remained <= 0 ? 0 : remained;
	}

	public void calculate() {
		// Before any setInfo, the -1 sentinels make this a no-op.
		if (flowerStartTime == -1 && hasIncreasedSecs == -1) {
			MLogger.info("FlowerInfo", "waiting for flower query rsp");
			return;
		}
		// With 650 seconds since the start, 0 carried, interval 300 and increment 1, total is 650:
		// 2 flowers are added and 50 seconds carry into a clock restarted now.
		int total = (int) (currentSec() - flowerStartTime) + hasIncreasedSecs;
		int num = (total / flowerIncInterval) * flowerIncNum;
		flowerStartTime = currentSec();
		hasIncreasedSecs = total % flowerIncInterval;
		flowerOwnedNums += num;

		// Reaching the maximum also clears the carried seconds.
		if (flowerOwnedNums >= flowerNumMax) {
			flowerOwnedNums = flowerNumMax;
			hasIncreasedSecs = 0;
		}
		MLogger.debug("FlowerInfo", "flower = " + toString());
	}

	/**
	 * Uses equality; FlowerCore stops polling only when this is true.
	 */
	public boolean hasMaxOwnerNums() {
		return flowerOwnedNums == flowerNumMax;
	}

	/**
	 * Keeps the max, increment and interval and restores the waiting sentinels.
	 */
	public void reset() {
		hasIncreasedSecs = -1;
		flowerStartTime = -1;
		flowerOwnedNums = 0;
		trueLoveLv = 0;
	}

	@Override
	public String toString() {
		return "FlowerInfo[flowerNumMax = " + flowerNumMax
				+ ", flowerIncNum = " + flowerIncNum + ", flowerIncInterval = "
				+ flowerIncInterval + ", flowerOwnedNums = " + flowerOwnedNums
				+ ", hasIncreasedSecs = " + hasIncreasedSecs + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(flowerNumMax);
		out.writeInt(flowerIncNum);
		out.writeInt(flowerIncInterval);
		out.writeInt(flowerOwnedNums);
		out.writeInt(hasIncreasedSecs);
		out.writeLong(flowerStartTime);
		out.writeInt(trueLoveLv);
	}
}
