/*
 * Forwards each music-info call unchanged to the database core that DbManager returns for
 * MobileLiveMusicList. It keeps no state of its own, so every call repeats that lookup.
 */
package com.garvato.core.db;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.mobilelive.IMobileLiveMusicCore;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicList;

/**
 * Music Info db core
 *
 */

public class MobileLiveMusicCore extends AbstractBaseCore implements IMobileLiveMusicCore {

	@Override
	public void setMusicInfo(MobileLiveMusicInfo musicInfo) {
		// How a null argument is handled is left to addMusicItem in that database core.
		DbManager.getDbCore(MobileLiveMusicList.class).addMusicItem(musicInfo);
	}

	@Override
	public void setMusicTitle(String musicTitle) {
		DbManager.getDbCore(MobileLiveMusicList.class).setMusicTitle(musicTitle);
	}

	@Override
	public void setMusicArtist(String musicArtist) {
		DbManager.getDbCore(MobileLiveMusicList.class).setMusicArtist(musicArtist);
	}

	@Override
	public void clearMusic() {
		DbManager.getDbCore(MobileLiveMusicList.class).clearMusicList();
	}
}
