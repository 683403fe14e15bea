/*
 * Creates one MediaPlayer per SOUND_* index up front, then plays, rewinds or releases them by
 * index. The background track depends on Hall's current theme. The static released flag is shared
 * by every instance: releaseAll sets it, after which play, stop and stopAll do nothing until a new
 * Media is constructed.
 */
package net.brironix.app.util;

import android.content.Context;
import android.media.MediaPlayer;

import net.brironix.app.App;
import net.brironix.app.BD;
import net.brironix.app.R;
import net.brironix.app.hall.Hall;

public class Media {
	public static final int SOUND_LOGO = 0;
	public static final int SOUND_BGM = 1;
	public static final int SOUND_WIN = 2;
	public static final int SOUND_LOSE = 3;
	
	public static final int SOUND_CLICK = 4;
	public static final int SOUND_PUNCH = 5;
	public static final int SOUND_SHAKE1 = 6;
	public static final int SOUND_BURP1 = 7;
	
	public static final int SOUND_BURP2 = 8;
	public static final int SOUND_BURP3 = 9;
	public static final int SOUND_WATER = 10;
	public static final int SOUND_STAMP = 11;
	public static final int SOUND_NUM = 12;
	
	
	public static boolean released = false;
	/**
	 * An entry stays null when MediaPlayer.create fails, so each use checks for null.
	 */
	public MediaPlayer[] mp = new MediaPlayer[SOUND_NUM];
	
	public Media(Context mContext) {
		mp[SOUND_LOGO] = MediaPlayer.create(mContext, R.raw.logo);
		if (Hall.getInstance().currentTheme == 1) {
			mp[SOUND_BGM] = MediaPlayer.create(App.mContext, R.raw.egypt);
		} else {
			mp[SOUND_BGM] = MediaPlayer.create(App.mContext, R.raw.bgm);			
		}
		mp[SOUND_WIN] = MediaPlayer.create(mContext, R.raw.win);
		mp[SOUND_LOSE] = MediaPlayer.create(mContext, R.raw.lose);
		mp[SOUND_CLICK] = MediaPlayer.create(mContext, R.raw.click);
		mp[SOUND_PUNCH] = MediaPlayer.create(mContext, R.raw.punch);
		
		mp[SOUND_SHAKE1] = MediaPlayer.create(mContext, R.raw.swirl2);
		mp[SOUND_BURP1] = MediaPlayer.create(mContext, R.raw.burp1);
		mp[SOUND_BURP2] = MediaPlayer.create(mContext, R.raw.burp2);
		mp[SOUND_BURP3] = MediaPlayer.create(mContext, R.raw.burp3);
		mp[SOUND_WATER] = MediaPlayer.create(mContext, R.raw.water);
		mp[SOUND_STAMP] = MediaPlayer.create(mContext, R.raw.stamp);
		
		Media.released = false;
	}
	
	public void play(int id, boolean looping) {
		if (released) return;
		// Looping sounds are gated by the music setting and one-shot sounds by the sound setting,
		// so a disabled setting silently drops the request.
		if (looping ? !BD.settings[BD.SETTING_MUSIC] : !BD.settings[BD.SETTING_SOUND]) return;
		if (mp[id] != null) {
			if (looping) {
				mp[id].setVolume(2.0f, 2.0f);
			} else {
				mp[id].setVolume(2.0f, 2.0f);				
			}
			// Looping is set again on each call, so one player can serve both looping and one-shot
			// requests.
			mp[id].setLooping(looping);
			mp[id].start();
		}
	}
	
	public void stop(int id) {
		if (released) return;
		if (mp[id] != null && mp[id].isPlaying()) {
			// Pausing and seeking to 0 rewinds the sound, so the next play starts from the
			// beginning; a player that is not playing keeps its position.
			mp[id].pause();
			mp[id].seekTo(0);
		}
	}
	
	public void stopAll() {
		if (!released) {
			for (int i = 0; i < SOUND_NUM; i++) {
				if (mp[i] != null && mp[i].isPlaying()) {
					mp[i].pause();
					mp[i].seekTo(0);
				}
			}
		}
	}
	
	public void releaseAll() {
		// The flag is set before releasing, so later calls return early instead of using released
		// players.
		released = true;
		for (int i = 0; i < SOUND_NUM; i++) {
			if (mp[i] != null) {
				mp[i].release();
			}
		}
	}
}
