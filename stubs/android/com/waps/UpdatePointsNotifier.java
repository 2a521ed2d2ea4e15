package com.waps;

/**
 * Stand-in for the Waps offer wall's points callback (the offer wall is not rebuilt here).
 */
public interface UpdatePointsNotifier {
	public void getUpdatePoints(String currencyName, int pointTotal);
	public void getUpdatePointsFailed(String error);
}
