/*
 * Keeps a static list of MediaPlayer entries created from asset files, each with a small integer
 * id returned to the caller. Every other call finds its entry by id with a linear search.
 * InitialAudioInterface must run before any other call. Ids are reused: each load takes the lowest
 * id not in use.
 */
package com.gallaria.oth;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.LinkedList;

public class AudioInterface {

	protected static LinkedList<soundInfo> m_mp3s = null;
	
	public static void InitialAudioInterface()
	{
		m_mp3s = new LinkedList<soundInfo>();
	}
	
	public static int Load_music( String filename )
	{
		MediaPlayer mp = new MediaPlayer();
		// On any failure the exception is printed, and the unprepared player is still registered
		// and its id returned.
		try {
			AssetFileDescriptor afd = AllegroActivity.Self.getAssets().openFd(filename);
			mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());	
			afd.close();
			mp.setVolume(1.0f, 1.0f);
			mp.prepare();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} 
		
		soundInfo info = new soundInfo();
		info._mp3 = mp;
		info._volume = 1.0f;
		info._id = getFreeMusicId();
		
		m_mp3s.add(info);
		
		return info._id;
	}
	
	public static void Unload_music( int music )
	{
		// The id must be registered; an unknown id gives -1, and get(-1) throws
		// IndexOutOfBoundsException. The same holds for every lookup below.
		int delIdx = getMusicIndexById(music);
		soundInfo info = m_mp3s.get(delIdx);
		MediaPlayer mp = info._mp3;
		
		if( mp.isPlaying() )
		{
			mp.stop();
		}
		
		mp.release();
		m_mp3s.remove(delIdx);
	}
	
	public static void Play_music( int music , boolean loop)
	{
		MediaPlayer mp = m_mp3s.get(getMusicIndexById(music))._mp3;
		mp.setLooping(loop);
		// seekTo(0) makes each call restart from the beginning, unlike Play_music_at_time, which
		// resumes.
		mp.seekTo(0);
		mp.start();
	}
	
	public static void Play_music_at_time( int music , double time , boolean loop )
	{
		//the start time is ignored
		MediaPlayer mp = m_mp3s.get(getMusicIndexById(music))._mp3;
		mp.setLooping(loop);
		mp.start();
	}
	
	public static void Stop_music( int music )
	{
		MediaPlayer mp = m_mp3s.get(getMusicIndexById(music))._mp3;
		mp.stop();
		// A stopped MediaPlayer must be prepared again before start. prepare does this before it
		// returns, so a Play_music right after this finds the player ready.
		try {
			mp.prepare();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	public static boolean Is_playing( int music )
	{
		MediaPlayer mp = m_mp3s.get(getMusicIndexById(music))._mp3;
		return mp.isPlaying();
	}
	
	public static float Get_volume( int music )
	{
		soundInfo info = m_mp3s.get(getMusicIndexById(music));
		return info._volume;
	}
	
	public static void Set_volume( int music , float volume )
	{
		soundInfo info = m_mp3s.get(getMusicIndexById(music));
		info._mp3.setVolume(volume, volume);
		// The value is stored because Get_volume returns it from here; MediaPlayer has no volume
		// getter.
		info._volume = volume;
	}
	
	public static void Set_loop( int music , boolean loop )
	{
		MediaPlayer mp = m_mp3s.get(getMusicIndexById(music))._mp3;
		mp.setLooping(loop);
	}
	
	protected static int getMusicIndexById( int id )
	{
		int idx = -1;
		
		int count = m_mp3s.size();
		for( int i=0;i<count;i++ )
		{
			soundInfo info = m_mp3s.get(i);
			if( info._id==id )
			{
				idx = i;
				break;
			}
		}
		
		return idx;
	}
	
	protected static int getFreeMusicId()
	{
		int ret = 0;
		int count = m_mp3s.size();
		// With count entries, at least one id in 0..count is free. For example, ids {0,1,3} mark
		// slots 0, 1 and 3 of four, so 2 is returned.
		int [] bucket = new int[count+1];
		for( int i=0;i<=count;i++ )
		{
			bucket[i] = 0;
		}
		
		for( int i=0;i<count;i++ )
		{
			soundInfo info = m_mp3s.get(i);
			// Ids above count cannot be the lowest free id, and skipping them keeps the index
			// within the bucket.
			if( info._id<=count ) {
				bucket[info._id] = 1;
			}
		}
		
		for( int i=0;i<=count;i++ )
		{
			if( bucket[i]==0 )
			{
				ret = i;
				break;
			}
		}
		return ret;
	}
}
