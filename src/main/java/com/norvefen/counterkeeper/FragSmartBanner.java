/*
 * Shows a rotating ad banner inside a holder view and ties the ad panel to the fragment's
 * lifecycle. onActivityCreated builds the AdRotationPanel from this fragment's view, finds the
 * holder in the activity, reapplies a saved hidden state and then calls BannerHost.onBannerReady.
 * hideBanner and hideBannerPermanently touch the holder, so they need onActivityCreated to have
 * run first. Two flags are kept: bannerHolderHidden when the holder is gone, and bannerHidden when
 * the ad is paused but the holder stays; both flags and the page id survive recreation through the
 * saved state. The resume, stop and destroy callbacks restart, cancel or tear down the panel's
 * timers.
 */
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
	 /**
	  * When true, the next onResume skips its reload and retry checks once and then resets this
	  * flag.
	  */
	 boolean skipNextResume = false;
	com.norvefen.counterkeeper.AdRotationPanel bannerManager;
	BannerHost host; // callback interface.
	public interface BannerHost{
	  public void onBannerReady();
	}
	
	////////////////////////////////////////////////////////////
	/////////////////// private area //////////////////////////
	private void findBannerHolder(){
      bannerHolder = getActivity().findViewById(ViewIds.bannerHolder);
	}
	
	/**
	 * Does nothing once the holder is hidden. Otherwise it records bannerHidden even when no panel
	 * exists yet, so that onPageChanged repeats the pause after each new ad request.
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
		// The panel is destroyed and dropped, so later refresh, page and lifecycle calls all pass
		// over it through their null checks.
		showBanner = false;
		bannerHolderHidden = true;
		
		if (bannerManager != null) {
		 bannerManager.destroyAdView();
		 bannerManager = null;
		}

		bannerHolder.setVisibility(View.GONE);
	}

	/**
	 * Unlike hideBannerPermanently, this only pauses the panel and keeps it.
	 */
	public void hideBanner() {
			if (bannerManager != null)
				bannerManager.pauseAdView();
				
			bannerHolder.setVisibility(View.GONE);
            bannerHolderHidden = true;
	}
		
	public void refreshBanner(){
		if (!bannerHolderHidden){ // Don't try to refresh the banner if it's hidden.
		 // A new ad is requested only when the panel reports its current ad as ready.
		 if (bannerManager != null && bannerManager.isAdReady()){
		    bannerManager.requestAd();
		 }
	   }
	}
	
	public void setPageId(int position){
		pageId = position;
		if (bannerManager != null)
		bannerManager.setStateCode(position);
	}

	/**
	 * Each page change requests a fresh ad for the new state code and then re-applies whichever
	 * hidden state is recorded.
	 */
	public void onPageChanged(int position){
		pageId=position;
		if (bannerManager != null) { // the ad may or may not have been created yet.
		 bannerManager.setStateCode(position);
		 
		 bannerManager.requestAd();
		}
	   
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(LayoutIds.fragSmartBanner,
				container, false);
	}

	@Override
	public void onAttach(Context f){
     super.onAttach(f);
     // The cast throws ClassCastException if the host does not implement BannerHost.
     host = (BannerHost) f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appPrefs = new PreferenceStore(getActivity());
		// These keys must match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			bannerHolderHidden = savedInstanceState.getBoolean("isBannerHolderHidden");
			pageId = savedInstanceState.getInt("pageID");
			bannerHidden = savedInstanceState.getBoolean("isBannerHidden");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isBannerHolderHidden", bannerHolderHidden);
		outState.putInt("pageID", pageId);
		outState.putBoolean("isBannerHidden", bannerHidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
     // Needs this fragment's view to exist, while the holder is looked up in the activity.
     bannerManager = new com.norvefen.counterkeeper.AdRotationPanel(getActivity(), getView());
	 findBannerHolder(); 
	 
	 if (bannerHolderHidden) { // test to see if the banner was previously hidden.
		hideBanner(); 
	 }
	 
	 host.onBannerReady(); // let the host activity know the banner is ready for use.
	}
	
	@Override
	public void onResume() {
		// If a reload is pending together with a refresh, the ad is marked ready and both flags
		// are cleared; a reload pending alone starts a refresh, and a pending retry restarts its
		// timer. If ads were disabled, they are re-enabled instead of checked. The panel's own
		// onResume runs in every case where the panel exists.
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
		
		super.onResume();
	}

	@Override
	public void onPause() {
		
		if (bannerManager != null)
			bannerManager.onPause();
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if (bannerManager != null) {
			// The view is destroyed first, then the retry and reload countdowns are cancelled.
			bannerManager.destroyAdView();	
		// Cancel the timer count downs so we don't have a leak.	
		bannerManager.cancelRetryTimer();
		bannerManager.cancelReloadTimer();
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop(){
		
		// Only the timers the panel reports as pending are cancelled; onResume checks those
		// pending flags again.
		if (bannerManager != null) {
			if (bannerManager.isRetryPending())
			 	bannerManager.cancelRetryTimer();
			
			if (bannerManager.isReloadPending())
				bannerManager.cancelReloadTimer();
			
			if (bannerManager.isRefreshPending())
				bannerManager.cancelRefreshTimer();
	    }
		super.onStop();
	}
}
