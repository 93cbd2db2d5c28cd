package com.tapjoy;

/** Stand-in for Tapjoy's callback for points the player earned. */
public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
