package com.gallaria.oth;

import android.media.MediaPlayer;

/**
 * One loaded piece of music: its player, the volume last set and its handle.
 */
public class soundInfo {
	public MediaPlayer _mp3;
	public float _volume;
	public int _id;
}
