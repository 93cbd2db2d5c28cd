/*
 * Static bridge between the native game code and Android. Analytics calls go straight to Flurry
 * and Apsalar, and some calls run directly on the caller's thread. Most calls pack a request into
 * a Message: arg1 holds an opcode, and arg2, obj or a Bundle holds the argument. The message is
 * posted to AllegroActivity.Self's handler, so those requests run on the handler's thread, not the
 * caller's. AllegroActivity.Self must be set before any call. The native methods at the end are
 * entry points back into the native library.
 */
package com.gallaria.oth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AndroidInterface {

	/**
	 * Passed through arg2 of ShowAdBar and compared against by AdManager.ShowAdBar to pick the
	 * banner corner.
	 */
	public static final int AD_BAR_POS_LEFT_BOTTOM = 2;
	public static final int AD_BAR_POS_LEFT_TOP = 1;
	public static final int AD_BAR_POS_RIGHT_BOTTOM = 4;
	public static final int AD_BAR_POS_RIGHT_TOP = 3;
	
	public static final int PURCHASE_CANCEL = 0;
	public static final int PURCHASE_FAIL = -1;
	public static final int PURCHASE_SUCCESS = 1;
	//log event
	public static void LogEvent(String log)
	{
		// The same event name goes to both analytics services.
		FlurryAgent.logEvent(log);
		Apsalar.event(log);
	}
	//log param event
	public static void LogEventWithParam2(String logName, String param1,String param2)
	{
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("param1", param1);
		articleParams.put("param2", param2);
		FlurryAgent.logEvent(logName, articleParams);
        
        JSONObject jDict = new JSONObject();
        // JSONObject.put declares a checked JSONException; it is printed, and the event is still
        // sent with whatever keys were added.
        try {
        	jDict.put("param1", param1);
        	jDict.put("param2", param2);	
		} catch (Exception e) {
			System.out.println( e.toString() );
		}
		
		Apsalar.event(logName, jDict);
	}		
	
	//log param event
	public static void LogEventWithParam(String logName, int episodeIndex,int levelIndex,int DirRetryTime,int UserRetryTime,int GetCoin,int GetStar,int ClickTimes)
	{
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("episodeIndex", String.valueOf(episodeIndex));
		articleParams.put("levelIndex", String.valueOf(levelIndex));
		articleParams.put("DirRetryTime", String.valueOf(DirRetryTime));
		articleParams.put("UserRetryTime", String.valueOf(UserRetryTime));
		articleParams.put("GetCoin", String.valueOf(GetCoin));
		articleParams.put("GetStar", String.valueOf(GetStar));
		articleParams.put("ClickTimes", String.valueOf(ClickTimes));
		// Flat level number assuming 25 levels per episode, with both indexes 1-based: episode 3,
		// level 7 gives (3-1)*25+7 = 57.
		articleParams.put("LevelNum", String.valueOf(((episodeIndex - 1)*25+levelIndex)) );
		FlurryAgent.logEvent(logName, articleParams);
        
        JSONObject jDict = new JSONObject();
        try {
        	// Apsalar gets numeric values, while Flurry gets the same values as strings.
        	jDict.put("episodeIndex", episodeIndex);
        	jDict.put("levelIndex", levelIndex);
        	jDict.put("DirRetryTime", DirRetryTime);
        	jDict.put("UserRetryTime", UserRetryTime);
        	jDict.put("GetCoin", GetCoin);
        	jDict.put("GetStar", GetStar);
        	jDict.put("ClickTimes", ClickTimes);
        	jDict.put("LevelNum",((episodeIndex - 1)*25+levelIndex) );
		} catch (Exception e) {
			System.out.println( e.toString() );
		}
		
		Apsalar.event(logName, jDict);
	}		
	
	public static void ShareIntent( String info )
	{
        Intent shareIntentT = new Intent(Intent.ACTION_SEND);  
        shareIntentT.setType("text/plain");  
        shareIntentT.putExtra(Intent.EXTRA_TEXT, info);  
        // Wraps the plain-text ACTION_SEND in a chooser titled with the TEXT_SHAREWITH string,
        // using request code 0.
        AllegroActivity.Self.startActivityForResult(Intent.createChooser(shareIntentT, AllegroActivity.Self.getString(R.string.TEXT_SHAREWITH)), 0);		
	}
	
	
	public static void OpenURL( String url )
	{
		Message msg = new Message();
		// Three reserved words get their own opcodes and carry no data. Any other string is
		// treated as a URL and sent under the "url" key, and a null url throws here.
		if( url.equals("login_googleplus") )
		{
			msg.arg1 = 19;	
			System.out.println("[AndroidInterface]: Login Google Plus");
		}
		else if(url.equals("quit_game"))
		{
			msg.arg1 = 20;
		}
		else if( url.equals("mainmenu_ad") )
		{
			msg.arg1 = 24;
		}
		else
		{
			msg.arg1 = 6;
			Bundle b = new Bundle();
			b.putString("url", url);
			msg.setData(b);			
		}
		AllegroActivity.Self.getHandler().sendMessage(msg);
		
	}
	
	public static void Rating()
	{
		Message msg = new Message();
		msg.arg1 = 23;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
	
	public static void OpenMoreGames()
	{
		Message msg = new Message();
		msg.arg1 = 15;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
	
	public static void ShowAdBar( int pos )
	{
		Message msg = new Message();
		msg.arg1 = 7;
		// The position travels in arg2 alongside the opcode.
		msg.arg2 = pos;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
	
	public static void HideAdBar()
	{	
		Message msg = new Message();
		msg.arg1 = 8;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
	
	public static void ShowFullScreenAd()
	{
		Message msg = new Message();
		msg.arg1 = 9;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
	
	public static void CacheFullScreenAd()
	{
		Message msg = new Message();
		msg.arg1 = 10;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
	
	public static void ShowLeaderboard()
	{
		System.out.println("[AndroidInterface]: Show Leaderboard");
		Message msg = new Message();
		msg.arg1 = 16;
		AllegroActivity.Self.getHandler().sendMessage( msg );
	}
	
	public static void UnlockAchievement( String id )
	{
		System.out.println("[AndroidInterface]: Unlock Achievememt");
		Message msg = new Message();
		msg.arg1 = 21;
		// The id string is passed unchanged in obj.
		msg.obj = id;
		AllegroActivity.Self.getHandler().sendMessage( msg );
	}
	
	public static void SubmitScore( int score , int scoreId )
	{
		System.out.println("[AndroidInterface]: Submit Score");
		Message msg = new Message();
		msg.arg1 = 17;
		// The score travels in arg2.
		msg.arg2 = score;
		AllegroActivity.Self.getHandler().sendMessage( msg );
	}
	
	public static void ShowAchievement()
	{
		System.out.println("[AndroidInterface]: Show Achievement");
		Message msg = new Message();
		msg.arg1 = 22;
		AllegroActivity.Self.getHandler().sendMessage( msg );
	}	
	
	public static void SaveToCloud( byte[] buff )
	{
		
	}
	
	public static String GetDeviceLanguage()
	{
		// Every language other than Japanese is reported as English; for example, "fr" returns
		// "en".
		String ret = Locale.getDefault().getLanguage();
		if( !ret.equals("ja") ) ret = "en";
		return ret;
	}
	
	public static void PurchaseItem(String item)
	{
		Message msg = new Message();
		msg.arg1 = 3;
		Bundle b = new Bundle();
		// The product id travels under the "item" key.
		b.putString("item", item);
		msg.setData(b);
		AllegroActivity.Self.getHandler().sendMessage( msg );		
	}
	
	public static void RestoreIAP()
	{
		Message msg = new Message();
		msg.arg1 = 4;
		AllegroActivity.Self.getHandler().sendMessage( msg );		
	}
	
	public static boolean HasItem( String itemId )
	{
		// Unlike the purchase and restore requests, this runs synchronously on the caller's thread
		// and returns the BillingManager answer directly.
		return BillingManager.shareInstance().HasItem(itemId);
	}
	
	public static void RemoveAd()
	{
		Message msg = new Message();
		msg.arg1 = 11;
		AllegroActivity.Self.getHandler().sendMessage( msg );		
	}
	
	public static void CompleteAction( String activity )
	{
		// Called directly, not through the handler.
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(activity);
	}
	
	public static void ShowTapjoyOffsers()
	{
		Message msg = new Message();
		msg.arg1 = 18;
		AllegroActivity.Self.getHandler().sendMessage( msg );		
	}
	
	public static void PlayVideoAd()
	{
		VideoADManager.Instance().PlayAd();
	}
	
	/**
	 * Implemented by the loaded native library; calling one before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	protected static native void nativeRestoreIAP(int result);
	protected static native void nativePurchaseDone(int result);
	protected static native void nativeUpdateSave( byte[] buff );
	protected static native void nativeOnPressBack();
	protected static native void nativeVideoAdStart();
	protected static native void nativeVideoAdEnd();
	protected static native void nativeVideoAdComplete( int coins );
	protected static native void nativeVideoCachedDone();
	protected static native void nativeAddCoins( int coins );
}
