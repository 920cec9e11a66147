package com.norvefen.counterkeeper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.counter.LayoutIds;
import app.counter.PreferenceStore;
import app.counter.ViewIds;

public class FragSmartBanner extends Fragment{
	 PreferenceStore appPrefs;
	 int pageId = 0;
	 boolean showBanner = true;
	 boolean bannerHolderHidden = false;
	private boolean bannerHidden = false;
	 LinearLayout bannerHolder;
	 boolean skipNextResume = false;
	com.norvefen.counterkeeper.AdRotationPanel bannerManager;
	BannerHost host; // callback interface.
	public interface BannerHost{
	  public void onBannerReady();
	}
	
	////////////////////////////////////////////////////////////
	/////////////////// private area //////////////////////////
	private void findBannerHolder(){
      bannerHolder = (LinearLayout) k().findViewById(ViewIds.bannerHolder);
	}
	
	/**
	 * Two separate flags are kept: bannerHolderHidden means the holder is GONE, and bannerHidden
	 * means the ad view is paused and hidden. Pause and resume do nothing while the holder is
	 * hidden.
	 */
	void pauseBanner() {
			if (!bannerHolderHidden) {
				if (bannerManager != null) {
					bannerManager.pauseAdView();
					bannerManager.hideAdView();
				}
				bannerHidden = true;
			}
	}
	
	void resumeBanner() {
		if (!bannerHolderHidden) {
			if (bannerManager != null) {
				bannerManager.showAdView();
				bannerManager.resumeAdView();
			}
			bannerHidden = false;
		}
	}

	
	/////////////////////////////////////////////////////////////
	///////////////////// Public area /////////////////////////
	public void hideBannerPermanently() {
		showBanner = false;
		bannerHolderHidden = true;
		
		if (bannerManager != null) {
		 bannerManager.destroyAdView();
		 bannerManager = null;
		}

		bannerHolder.setVisibility(View.GONE);
	}

	public void hideBanner() {
			if (bannerManager != null)
				bannerManager.pauseAdView();
				
			bannerHolder.setVisibility(View.GONE);
            bannerHolderHidden = true;
	}
		
	public void refreshBanner(){
		if (!bannerHolderHidden){ // Don't try to refresh the banner if it's hidden.
		 // Only requests an ad when the manager reports one ready.
		 if (bannerManager != null && bannerManager.isAdReady()){
		    bannerManager.requestAd();
		 }
	   }
	}
	
	/**
	 * Unlike onPageChanged, this updates the state code without requesting an ad.
	 */
	public void setPageId(int position){
		pageId = position;
		if (bannerManager != null)
		bannerManager.setStateCode(position);
	}

	public void onPageChanged(int position){
		pageId=position;
		if (bannerManager != null) { // the ad may or may not have been created yet.
		 bannerManager.setStateCode(position);
		 
		 bannerManager.requestAd();
		}
	   
		// Reapplies the hidden states after the new request, so a banner hidden before the page
		// change stays hidden or paused.
		if (bannerHolderHidden) {
			hideBanner();
		}
		
		if (bannerHidden) {
			pauseBanner();
		}		
		
		}
	////////////////////////////////////////////////////////
	//////// Fragment callbacks ////////////////////////////
	@Override
	public View u0(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(LayoutIds.fragSmartBanner,
				container, false);
	}

	@Override
	public void n0(Context f){
     super.n0(f);
     // Throws ClassCastException if the host does not implement BannerHost.
     host = (BannerHost) f;
	}
	
	@Override
	public void q0(Bundle savedInstanceState) {
		super.q0(savedInstanceState);
		appPrefs = new PreferenceStore(k());
		// These keys must match those written in M0.
		if (savedInstanceState != null) {
			bannerHolderHidden = savedInstanceState.getBoolean("isBannerHolderHidden");
			pageId = savedInstanceState.getInt("pageID");
			bannerHidden = savedInstanceState.getBoolean("isBannerHidden");
		}
	}
	
	@Override
	public void M0(Bundle outState) {
		super.M0(outState);
		outState.putBoolean("isBannerHolderHidden", bannerHolderHidden);
		outState.putInt("pageID", pageId);
		outState.putBoolean("isBannerHidden", bannerHidden);
	}

	/**
	 * The manager is created, then the holder is found, then the saved hidden state is reapplied.
	 * The host is told last, so it sees the final state.
	 */
	@Override
	public void Q0(Bundle savedInstanceState) {
		super.Q0(savedInstanceState);
     bannerManager = new com.norvefen.counterkeeper.AdRotationPanel(k(), X());
	 findBannerHolder(); 
	 
	 if (bannerHolderHidden) { // test to see if the banner was previously hidden.
		hideBanner(); 
	 }
	 
	 host.onBannerReady(); // let the host activity know the banner is ready for use.
	}
	
	/**
	 * skipNextResume swallows exactly one pass and then resets. A reload pending together with a
	 * refresh pending marks the ad ready and clears both flags. A reload pending alone starts a
	 * refresh. onResume runs whenever bannerManager exists, whichever branch was taken.
	 */
	@Override
	public void L0() {
		if (bannerManager !=null) {
			if (bannerManager.isAdEnabled()) {
				if (!skipNextResume) {
							if (bannerManager.isReloadPending()) {
								if (bannerManager.isRefreshPending()) {
									bannerManager.setAdReady(true);
									bannerManager.setRefreshPending(false);
									bannerManager.setReloadPending(false);
								}else
								    bannerManager.startRefresh();
							}
							if (bannerManager.isRetryPending()) { // resume the retry timer
								bannerManager.startRetry();
							}
				}else
					skipNextResume = false;
			}else
				bannerManager.setAdEnabled(true);
				bannerManager.onResume();
		}
		
		super.L0();
	}

	@Override
	public void G0() {
		
		if (bannerManager != null)
			bannerManager.onPause();
		
		super.G0();
	}
	
	@Override
	public void v0() {
		if (bannerManager != null) {
			bannerManager.destroyAdView();	
		// Cancel the timer count downs so we don't have a leak.	
		bannerManager.cancelRetryTimer();
		bannerManager.cancelReloadTimer();
		}
		super.v0();
	}
	
	@Override
	public void O0(){
		
		// Only timers reported pending are cancelled.
		if (bannerManager != null) {
			if (bannerManager.isRetryPending())
			 	bannerManager.cancelRetryTimer();
			
			if (bannerManager.isReloadPending())
				bannerManager.cancelReloadTimer();
			
			if (bannerManager.isRefreshPending())
				bannerManager.cancelRefreshTimer();
	    }
		super.O0();
	}
}
