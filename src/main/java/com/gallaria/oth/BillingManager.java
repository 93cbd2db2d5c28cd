package com.gallaria.oth;

import android.app.Activity;
import android.os.Message;

import com.gallaria.oth.util.IabHelper;
import com.gallaria.oth.util.IabResult;
import com.gallaria.oth.util.Purchase;

import java.util.List;

/**
 * Singleton holding the game's purchase logic over AllegroActivity's billing helper. Results go
 * back to the engine as handler messages: 1 bought, 2 failed or cancelled, 5 paid and to be
 * consumed, 14 billing unavailable.
 */
public class BillingManager {

	/** Request code of the purchase flow, apart from the Play Games ones. */
	public static final int REQ_PURCHASE = 10003;

	protected static BillingManager m_instance = null;

	public static BillingManager shareInstance()
	{
		if( m_instance == null )
		{
			m_instance = new BillingManager();
		}
		return m_instance;
	}

	protected Activity m_activity = null;
	protected boolean m_iapEnable = false;

	public void Initial(Activity activity)
	{
		m_activity = activity;
		m_iapEnable = false;
	}

	public void SetIAPEnable(boolean enable)
	{
		m_iapEnable = enable;
	}

	public boolean IsIAPEnable()
	{
		return m_iapEnable;
	}

	public void PurchaseItem(String item)
	{
		if( !m_iapEnable )
		{
			sendMessage(14, null);
			return;
		}
		AllegroActivity.Self.mHelper.launchPurchaseFlow(m_activity, item, REQ_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				System.out.println("[Purchase finished]: " + result.getMessage());
				if( result.isSuccess() ) {
					sendMessage(5, info);
				} else {
					sendMessage(2, null);
				}
			}
		});
	}

	public void UseConsumeableItem(Purchase item)
	{
		AllegroActivity.Self.mHelper.consumeAsync(item, new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				sendMessage(result.isSuccess() ? 1 : 2, null);
			}
		});
	}

	/**
	 * Keeps the items the store lists as owned in m_purchasedItemSku and tells the engine whether
	 * that worked.
	 */
	public void RestoreIAP()
	{
		if( !m_iapEnable )
		{
			AndroidInterface.nativeRestoreIAP(AndroidInterface.PURCHASE_FAIL);
			return;
		}
		AllegroActivity.Self.mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, List<String> ownedSkus) {
				if( result.isSuccess() ) {
					AllegroActivity.Self.m_purchasedItemSku = ownedSkus;
					AndroidInterface.nativeRestoreIAP(AndroidInterface.PURCHASE_SUCCESS);
				} else {
					AndroidInterface.nativeRestoreIAP(AndroidInterface.PURCHASE_FAIL);
				}
			}
		});
	}

	public boolean HasItem(String itemId)
	{
		List<String> owned = AllegroActivity.Self.m_purchasedItemSku;
		return owned != null && owned.contains(itemId);
	}

	protected void sendMessage(int code, Object obj)
	{
		Message msg = new Message();
		msg.arg1 = code;
		msg.obj = obj;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
}
