/*
 * Maps a fixed set of 45 string keys to other fixed strings by comparing the input against each
 * key in turn. It covers the score_, coin_, achv_, item_, misc_, social_ and ingame_ keys. Any key
 * not listed yields null. The class has no state, so it can be called from any thread.
 */
package com.gallaria.oth;

public class AchievementConvert {

	/**
	 * Matching is exact and case-sensitive, and the first equal key wins. Because every key is
	 * distinct, the order of the branches does not change the result. A null argument throws
	 * NullPointerException at the first equals call rather than returning null.
	 */
	public static String GetDroidAchievementId(String iosId)
	{
		// Stays null when no branch matches, so callers must handle a null result for unlisted
		// keys such as "score_1007".
		String retId = null;
		if( iosId.equals("score_1001") )
		{
			retId = "CgkIg4jLi6AeEAIQDA";
		}
		else if( iosId.equals("score_1002") )
		{
			retId = "CgkIg4jLi6AeEAIQDQ"; 
		}
		else if( iosId.equals("score_1003") )
		{
			retId = "CgkIg4jLi6AeEAIQBw";
		}
		else if( iosId.equals("score_1004") )
		{
			retId = "CgkIg4jLi6AeEAIQCA"; 
		}
		else if( iosId.equals("score_1005") )
		{
			retId = "CgkIg4jLi6AeEAIQCQ";
		}
		else if( iosId.equals("score_1006") )
		{
			retId = "CgkIg4jLi6AeEAIQCg"; 
		}
		else if( iosId.equals("coin_1001") )
		{
			retId = "CgkIg4jLi6AeEAIQCw"; 
		}
		else if( iosId.equals("achv_1001") )
		{
			retId = "CgkIg4jLi6AeEAIQDg";
		}
		else if( iosId.equals("achv_1002") )
		{
			retId = "CgkIg4jLi6AeEAIQDw";
		}
		else if( iosId.equals("achv_1003") )
		{
			retId = "CgkIg4jLi6AeEAIQFg";
		}
		else if( iosId.equals("achv_2001") )
		{
			retId = "CgkIg4jLi6AeEAIQEA";
		}
		else if( iosId.equals("achv_2002") )
		{
			retId = "CgkIg4jLi6AeEAIQEQ";
		}
		else if( iosId.equals("achv_2003") )
		{
			retId = "CgkIg4jLi6AeEAIQFw";
		}
		else if( iosId.equals("achv_3001") )
		{
			retId = "CgkIg4jLi6AeEAIQEg";
		}
		else if( iosId.equals("achv_3002") )
		{
			retId = "CgkIg4jLi6AeEAIQEw";
		}
		else if( iosId.equals("achv_3003") )
		{
			retId = "CgkIg4jLi6AeEAIQGA";
		}
		else if( iosId.equals("achv_4001") )
		{
			retId = "CgkIg4jLi6AeEAIQFA";
		}
		else if( iosId.equals("achv_4002") )
		{
			retId = "CgkIg4jLi6AeEAIQFQ";
		}
		else if( iosId.equals("achv_4003") )
		{
			retId = "CgkIg4jLi6AeEAIQGQ";
		}
		else if( iosId.equals("achv_9001") )
		{
			retId = "CgkIg4jLi6AeEAIQGg";
		}
		else if( iosId.equals("achv_9002") )
		{
			retId = "CgkIg4jLi6AeEAIQGw";
		}
		else if( iosId.equals("item_1001") )
		{
			retId = "CgkIg4jLi6AeEAIQHA";
		}
		else if( iosId.equals("item_1002") )
		{
			retId = "CgkIg4jLi6AeEAIQHQ";
		}
		else if( iosId.equals("item_1003") )
		{
			retId = "CgkIg4jLi6AeEAIQHg";
		}
		else if( iosId.equals("item_1004") )
		{
			retId = "CgkIg4jLi6AeEAIQHw";
		}
		else if( iosId.equals("item_1005") )
		{
			retId = "CgkIg4jLi6AeEAIQIA";
		}
		else if( iosId.equals("misc_1002") )
		{
			retId = "CgkIg4jLi6AeEAIQIQ";
		}
		else if( iosId.equals("misc_1001") )
		{
			retId = "CgkIg4jLi6AeEAIQIg";
		}
		else if( iosId.equals("social_1001") )
		{
			retId = "CgkIg4jLi6AeEAIQIw";
		}
		else if( iosId.equals("social_1002") )
		{
			retId = "CgkIg4jLi6AeEAIQJA";
		}
		else if( iosId.equals("ingame_1001") )
		{
			retId = "CgkIg4jLi6AeEAIQJQ";
		}
		else if( iosId.equals("ingame_1002") )
		{
			retId = "CgkIg4jLi6AeEAIQJg";
		}
		else if( iosId.equals("ingame_1003") )
		{
			retId = "CgkIg4jLi6AeEAIQJw";
		}
		else if( iosId.equals("ingame_1004") )
		{
			retId = "CgkIg4jLi6AeEAIQKA";
		}
		else if( iosId.equals("ingame_1005") )
		{
			retId = "CgkIg4jLi6AeEAIQKQ";
		}
		else if( iosId.equals("ingame_1006") )
		{
			retId = "CgkIg4jLi6AeEAIQKg";
		}
		else if( iosId.equals("ingame_1007") )
		{
			retId = "CgkIg4jLi6AeEAIQKw";
		}
		else if( iosId.equals("ingame_1008") )
		{
			retId = "CgkIg4jLi6AeEAIQLA";
		}
		else if( iosId.equals("ingame_1009") )
		{
			retId = "CgkIg4jLi6AeEAIQLQ";
		}
		else if( iosId.equals("ingame_1010") )
		{
			retId = "CgkIg4jLi6AeEAIQLg";
		}
		else if( iosId.equals("ingame_1011") )
		{
			retId = "CgkIg4jLi6AeEAIQLw";
		}
		else if( iosId.equals("ingame_1012") )
		{
			retId = "CgkIg4jLi6AeEAIQMA";
		}
		else if( iosId.equals("ingame_1013") )
		{
			retId = "CgkIg4jLi6AeEAIQMQ";
		}
		else if( iosId.equals("ingame_1014") )
		{
			retId = "CgkIg4jLi6AeEAIQMg";
		}
		else if( iosId.equals("ingame_1015") )
		{
			retId = "CgkIg4jLi6AeEAIQMw";
		}
				
		// The single exit returns either the matched string or the initial null.
		return retId;
	}
}
