/*
 * Maps a treasure group level to the background drawable for its medal. Levels 1 to 5 each get
 * their own colored group icon, and any other level returns 0, so no resource is chosen.
 */
package com.yy.live.module.treasure;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;

public class TreasureMedalHelper {

	public TreasureMedalHelper() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public static int getGroupBackgroundIcon(int level){
		int icon =0;
		switch (level) {
		case 1:
			icon = R.drawable.icon_treasure_group_green;
			break;
		case 2:
			icon = R.drawable.icon_treasure_group_lightgreen;
			break;
		case 3:
			icon = R.drawable.icon_treasure_group_blue;
			break;
		case 4:
			icon = R.drawable.icon_treasure_group_red;
			break;
		case 5:
			icon = R.drawable.icon_treasure_group_purple;
			break;
		}
		return icon;
	}
	

}
