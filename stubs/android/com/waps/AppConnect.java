package com.waps;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Waps offer wall connection (the offer wall is not rebuilt here). It answers
 * unpaid: the balance is 0 and nothing in the app raises it; only a test's own call to
 * awardPoints does, as finished offers would.
 */
public class AppConnect {
	private static final String CURRENCY_NAME = "积分";
	private static AppConnect _instance = null;
	private static int nPoints = 0;
	private String szAdViewClassName;

	public static synchronized AppConnect getInstance(String szAppId, String szPid, Context context) {
		return getInstance(context);
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (_instance == null) {
			_instance = new AppConnect();
		}
		return _instance;
	}

	public static synchronized void awardPoints(int nAward) {
		nPoints += nAward;
	}

	public void setAdViewClassName(String szClassName) {
		szAdViewClassName = szClassName;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, nPoints);
	}

	public void spendPoints(int nSpend, UpdatePointsNotifier notifier) {
		synchronized (AppConnect.class) {
			if (nSpend > nPoints) {
				notifier.getUpdatePointsFailed("积分不足");
				return;
			}
			nPoints -= nSpend;
		}
		notifier.getUpdatePoints(CURRENCY_NAME, nPoints);
	}

	public void showOffers(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, szAdViewClassName);
		context.startActivity(intent);
	}

	@Override
	public void finalize() {
		_instance = null;
	}
}
