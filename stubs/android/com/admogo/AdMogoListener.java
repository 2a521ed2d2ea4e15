package com.admogo;

/**
 * Stand-in for the Mogo ad SDK's listener (the ad service is not rebuilt here): the banner's
 * events, as JAdFirstActivity and JAdSecondActivity receive them.
 */
public interface AdMogoListener {
	public void onClickAd();
	public void onCloseAd();
	public void onCloseMogoDialog();
	public void onFailedReceiveAd();
	public void onRealClickAd();
	public void onReceiveAd();
	public void onRequestAd();
}
