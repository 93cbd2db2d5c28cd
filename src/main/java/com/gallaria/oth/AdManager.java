/*
 * Runs a banner ad view and Chartboost full-screen ads behind one lazily created instance, and
 * keeps a "noad" flag in the "AD_DATA" shared preferences. Initial must be called first; until
 * then the show, hide, cache, remove and more-games calls return without acting. RemoveAd saves
 * the flag and removes the banner, so later calls and later launches skip ads. Preferences and
 * Chartboost are tied to AllegroActivity.Self, which must already be set.
 */
package com.gallaria.oth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

	protected static AdManager m_instance = null;
	/**
	 * Raised only while shareInstance runs the constructor, so any other caller of the public
	 * constructor gets an Error.
	 */
	protected static boolean m_safeFlag = false;
	
	public static AdManager shareInstance()
	{
		// The instance is created on the first call and returned unchanged on every later call.
		if( m_instance == null )
		{
			m_safeFlag = true;
			m_instance = new AdManager();
			m_safeFlag = false;
		}
		return m_instance;
	}
	
	protected boolean m_isNoAd = false;
	protected boolean m_initialed = false;
	protected AdView m_adView = null;
	protected InterstitialAd m_interstitial;
	protected RelativeLayout m_adContainer = null;
	protected Chartboost m_cb = null;
	
	public AdManager()
	{
		if( !m_safeFlag )
		{
			throw new Error("AdManager is a singleton , can not be create directly !");
		}
		
	}
	
	public void Initial(Activity activity , RelativeLayout layout)
	{
		SharedPreferences sharePre = AllegroActivity.Self.getSharedPreferences("AD_DATA", Context.MODE_PRIVATE);
		// Defaults to false, so a fresh install shows ads until RemoveAd has stored true.
		m_isNoAd = sharePre.getBoolean("noad", false);
		
		if( !m_isNoAd )
		{
			// The banner exists only when ads are on; otherwise m_adView stays null, and the bar
			// methods check m_isNoAd before using it.
			m_adView = new AdView(activity);
	        m_adView.setAdUnitId(GlobalInfo.AdMob_MediationID);
	        m_adView.setAdSize(AdSize.BANNER);
	        m_adContainer = layout;
			RelativeLayout.LayoutParams adParams =
	                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	                							    RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // The banner is attached at once with no alignment rules; ShowAdBar later sets its
	        // position.
	        m_adContainer.addView(m_adView,adParams);
	        //init banner ad
			AdRequest adRequest = new AdRequest.Builder().build();
	        m_adView.loadAd(adRequest);
		}
		//init full screen ad
        m_cb = Chartboost.sharedChartboost();
		m_cb.onCreate(AllegroActivity.Self, GlobalInfo.Chartboost_APP_ID, GlobalInfo.Chartboost_APP_Sign, null); 
        m_cb.startSession();
        
		// Set last, so if any earlier step throws, every guarded method stays a no-op.
		m_initialed = true;
	}
	
	public void Destory()
	{
		// Removes the banner first, then ends the Chartboost session and drops the reference.
		if( m_initialed )
		{
			destoryAdBar();
			m_cb.onDestroy(AllegroActivity.Self);
			m_cb = null;
		}
	}
	
	public void ShowAdBar( int pos )
	{
		
		if( !m_initialed ) return;
		
		if( !m_isNoAd )
		{
			 RelativeLayout.LayoutParams adParams =
		                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                							    RelativeLayout.LayoutParams.WRAP_CONTENT);
			 // pos takes one of the AndroidInterface AD_BAR_POS values 1 to 4; any other value
			 // adds no rules, and RelativeLayout then places the view at its top-left.
			 if( pos==AndroidInterface.AD_BAR_POS_LEFT_BOTTOM )
			 {
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.ALIGN_LEFT);
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.ALIGN_BOTTOM);
			 }
			 else if( pos==AndroidInterface.AD_BAR_POS_LEFT_TOP )
			 {
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.ALIGN_LEFT);
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.ALIGN_TOP);
			 }
			 else if( pos==AndroidInterface.AD_BAR_POS_RIGHT_BOTTOM )
			 {
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.ALIGN_BOTTOM);
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.ALIGN_RIGHT);
			 }
			 else if( pos==AndroidInterface.AD_BAR_POS_RIGHT_TOP )
			 {
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.ALIGN_RIGHT);
				 adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.ALIGN_TOP);
			 }
			 
			 // After destoryAdBar the view has no parent, so it is added back; otherwise only its
			 // layout params are replaced.
			 if( m_adView.getParent()==null )
			 {
				 m_adContainer.addView(m_adView,adParams);
			 }
			 else
			 {
				 m_adContainer.updateViewLayout(m_adView, adParams);
			 }
			 m_adView.setVisibility(View.VISIBLE);	
		}
	}
	
	public void HideAdBar()
	{
		if( !m_initialed ) return;
		
		if( !m_isNoAd )
		{
			// INVISIBLE hides the banner but keeps its space in the layout, unlike GONE.
			m_adView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void ShowFullScreenAd( String localtion )
	{
		if( !m_initialed ) return;
		if( m_isNoAd ) return;
		// Only an already cached interstitial is shown; otherwise the call does nothing, so
		// callers should run CacheFullScreenAd for the same location first.
		if( m_cb.hasCachedInterstitial(localtion) )
		{
			m_cb.showInterstitial(localtion);
		}
	}
	
	public void CacheFullScreenAd( String localtion )
	{
		if( !m_initialed ) return;
		if( m_isNoAd ) return;
		if( !m_cb.hasCachedInterstitial(localtion) )
		{
			m_cb.cacheInterstitial(localtion);
		}
	}
	
	public void RemoveAd()
	{
		if( !m_initialed ) return;
		SharedPreferences sharePre = AllegroActivity.Self.getSharedPreferences("AD_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharePre.edit();
		edit.putBoolean("noad", true);
		// commit writes synchronously, so the flag is on disk before the banner is torn down.
		edit.commit();
		
		m_isNoAd = true;
		destoryAdBar();
	}
	
	public void OpenMoreGames()
	{
		if( !m_initialed ) return;
		// Shows the more-apps page and then requests a fresh cache for the next call.
		m_cb.showMoreApps();
		m_cb.cacheMoreApps();
		
		System.out.println("Open more games");
	}
	
	protected void destoryAdBar()
	{
		// The null check makes this idempotent, so RemoveAd followed by Destory does not destroy
		// the view twice.
		if( m_adView!=null )
		{
			ViewGroup vg = (ViewGroup)(m_adView.getParent());
			vg.removeView(m_adView);
			m_adView.destroy();
			m_adView = null;
		}
		
	}
}
