/*
 * Fills a side drawer's menu and routes taps either to the host activity or out to other apps: the
 * timers and settings rows go through NavigationListener, while rate, share and remove-ads open
 * the store listing, the share chooser or the website. It keeps one of the timers, counters and
 * settings rows visually selected. The host must call setupDrawer after onCreate, because it reads
 * appPrefs, and before closeDrawer, isDrawerOpen or any menu tap, since those use the drawer
 * layout it stores. The toggle created there switches an OnBackPressedCallback on while the drawer
 * is open and hands back presses to BackPressListener. The callback's enabled flag is saved with
 * the instance state and restored in onCreate.
 */
package com.norvefen.counterkeeper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import core.FragTutorialDialog;
import app.counter.LayoutIds;
import app.counter.PreferenceStore;
import app.counter.StringIds;
import app.counter.ThemeResolver;
import app.counter.ViewIds;

public class FragNavigationDrawer extends Fragment implements View.OnClickListener{
	 /**
	  * These ids are passed to NavigationListener.onNavigationSelected and compared in
	  * selectNavItem and restoreSelection; the timers row reports navIdCounters.
	  */
	 public static String navIdCounters ="nav_ID_cust_timers";
	 public static String navIdSettings ="nav_ID_Settings";
	 com.norvefen.counterkeeper.ResourceMap dataManager;
	 ThemeResolver appHelper;
	 PreferenceStore appPrefs;
	private DrawerLayout drawerLayout;
	private View drawerView;
	private ActionBarDrawerToggle drawerToggle;
	private ImageView headerImage;
	LinearLayout headerLayout;
	// Navigation drawer items
	LinearLayout timersNav;
	LinearLayout counterNav;
	LinearLayout settingsNav;
	LinearLayout rateNav;
	LinearLayout shareNav;
	LinearLayout tutorialNav;
	LinearLayout extraNav;
	LinearLayout removeAdsNav;
	// Navigation drawer text labels
	TextView timersLabel;
	TextView countersLabel;
	TextView settingsLabel;
	TextView rateLabel;
	TextView shareLabel;
	
	 boolean firstRun = false;
	 boolean restoredFromState = false;
	 
	private OnBackPressedCallback onBackPressedCallback;
	
	/**
	 * Raw list of only the timers, counters and settings rows; highlightItem walks just this list,
	 * so the other rows are never selected or cleared.
	 */
	private List navItems;
	
	/**
	 * Host callbacks, assigned in onAttach only when the context is an ActivityMain.
	 */
	public interface NavigationListener{
		 void onNavigationSelected(String identifier);
		 void onDrawerClosed();
		 void onDrawerOpened(); 
	}
	 
	NavigationListener  navigationListener;

	/**
	 * Receives back presses while the drawer's back callback is enabled.
	 */
	public interface BackPressListener {
		void onBackRequested();
	}

	BackPressListener backPressListener;

	///////////////////////////////////////////////////////////
	////////////// private area ///////////////////////////////
	
	// Shows a confirmation dialog whose positive button opens the website.
	private void showConfirmDialog(int title, int message, int yes, int cancel){
		 // The four arguments are string resource ids; the negative listener is empty, so cancel
		 // only dismisses the dialog.
		 AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		 builder.setTitle(title).setMessage(message);
		     builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
		         public void onClick( DialogInterface dialog, int button ) {
		        	 openWebsite();
		         }
		     });
		     builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
		         public void onClick( DialogInterface dialog, int button ) {}
		     });
		    Dialog dialog = builder.create();
	     dialog.show();
	     
	 }
	
	private void collectNavItems(){
		  // The list is rebuilt on every bind so it holds the current view instances, and its
		  // order is the order highlightItem visits them.
		  navItems = new ArrayList();
		  navItems.add(timersNav);
		  navItems.add(counterNav);
		  navItems.add(settingsNav);
	  }
	  

	  /**
	   * Every lookup goes through getView(), so this must run after onCreateView;
	   * onActivityCreated calls it.
	   */
	  private void bindViews(){
		  headerImage = getView().findViewById(ViewIds.headerImage);
		  headerLayout = getView().findViewById(ViewIds.headerLayout);
		   
		  timersNav = getView().findViewById(ViewIds.timersNav);
		  counterNav = getView().findViewById(ViewIds.counterNav);
		  settingsNav = getView().findViewById(ViewIds.settingsNav);
		  rateNav = getView().findViewById(ViewIds.rateNav);
		  shareNav = getView().findViewById(ViewIds.shareNav);
		  tutorialNav = getView().findViewById(ViewIds.tutorialNav);
		  extraNav = getView().findViewById(ViewIds.extraNav);
		  removeAdsNav = getView().findViewById(ViewIds.removeAdsNav);
		  
		 timersLabel = getView().findViewById(ViewIds.timersLabel);
		 countersLabel = getView().findViewById(ViewIds.countersLabel);
		  settingsLabel = getView().findViewById(ViewIds.settingsLabel);
		  rateLabel = getView().findViewById(ViewIds.rateLabel);
		  shareLabel = getView().findViewById(ViewIds.shareLabel);
		  
		
			// Click listeners
		 timersNav.setOnClickListener(this); 
		 counterNav.setOnClickListener(this); 
		 settingsNav.setOnClickListener(this); 
		 rateNav.setOnClickListener(this); 
		 shareNav.setOnClickListener(this); 
		 tutorialNav.setOnClickListener(this);
		 removeAdsNav.setOnClickListener(this); 
		 
		 // Built last, so that restoreSelection, which runs right after this in onActivityCreated,
		 // finds the bound rows.
		 collectNavItems();
		
	  }


private void openPlayStore(){
	Intent i = new Intent(Intent.ACTION_VIEW);
	// The store URL string works as a prefix, and the package name appended to it forms the
	// listing link.
	i.setData(Uri.parse(getString(StringIds.storeUrl)+getActivity().getPackageName()));
	startActivity(i);
}

private void shareApp(){
      Intent i = new Intent(Intent.ACTION_SEND);
      i.setType("text/plain"); 
      String subject = getString(StringIds.shareSubject) + " " + getString(StringIds.appName);
      String rateInfo ="Google Playstore\n"  + getString(StringIds.storeUrl);
      // The body is the message, a space, the app name and "!", a blank line, a store heading
      // line, then the store URL with the package name appended.
      String body = getString(StringIds.shareMessage) + " " + getString(StringIds.appName) + "!\n\n"+ rateInfo + getActivity().getPackageName(); 
      // set the subject line
      i.putExtra(Intent.EXTRA_SUBJECT, subject); 
      // set the body text
      i.putExtra(Intent.EXTRA_TEXT, body ); 
      // bounce user out of app to show application chooser
      startActivity(Intent.createChooser(i, getString(StringIds.shareChooserTitle)));	
}


private void restoreSelection(){
	// Casts the host to ActivityMain; an area id other than the two known ones leaves the
	// highlight unchanged.
	String  currentArea = ((ActivityMain) getActivity()).getCurrentAreaId();
	if (currentArea.equals(navIdCounters))
		highlightItem(timersNav);
	else if (currentArea.equals(navIdSettings))
		highlightItem(settingsNav);
}

private void openWebsite(){
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.setData(Uri.parse(getString(StringIds.websiteUrl)));
	startActivity(i);
}

private void setBackCallbackEnabled(boolean enabled) {
	onBackPressedCallback.setEnabled(enabled);
}

private void setHeaderTitle() {
	String DrawerTitle = getString(StringIds.drawerTitleStart) + " " + getString(StringIds.drawerTitleEnd);
	TextView DT = getView().findViewById(ViewIds.drawerTitle);
	DT.setText(DrawerTitle);
}

// setup app menu back button callback
private void setupBackCallback() {
	
	// Created enabled, but onCreate sets its state right after, either to false or to the saved
	// value.
	onBackPressedCallback = new OnBackPressedCallback(true) {
		
		@Override
		public void handleOnBackPressed() {
			backPressListener.onBackRequested();
		}
   };
   
   // Registering with this fragment as lifecycle owner makes the dispatcher drop the callback once
   // the fragment is destroyed.
   requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
}

private void showTutorial() {
	FragTutorialDialog tutorialDialog = new FragTutorialDialog();
	String tag = "tutorial";
	// Shown through the child fragment manager, so the dialog is tied to this fragment rather than
	// to the activity.
	tutorialDialog.show(getChildFragmentManager(), tag);
}

	///////////////////////////////////////////////////////////
	////////////// Fragment callbacks ////////////////////////
	
	@Override
	public void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);
	    // Saved under "onBackPressedStatus", which onCreate reads back.
	    outState.putBoolean("onBackPressedStatus", onBackPressedCallback.isEnabled() );
	}
	
	 /**
	  * Needs drawerLayout and drawerView, which setupDrawer stores.
	  */
	 public void closeDrawer(){
	        drawerLayout.closeDrawer(drawerView);    
	  }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	   super.onActivityCreated(savedInstanceState);
	   bindViews();
	   // Comes after bindViews because highlightItem needs navItems to be filled.
	   restoreSelection();
	   setHeaderTitle();
	}
	
	 /**
	  * Reports the open state of the drawer view found in setupDrawer.
	  */
	 public boolean isDrawerOpen(){
		 if (drawerLayout.isDrawerOpen(drawerView)) {
	       return true;
		 }else
			 return false; 
	 }
	 

	public void selectNavItem(String identifier){
	    if (identifier.equals(navIdCounters))
	        highlightItem(timersNav);
	    else if (identifier.equals(navIdSettings))
	    	highlightItem(settingsNav);
	}
	 
	 /**
	  * Compares by reference, selects the matching row and clears every other row in navItems. The
	  * state goes on the row, on its first child as an ImageView and on its second child as a
	  * TextView, so each row's layout must keep that child order. Example: with three rows and
	  * theItem == settingsNav, x runs 0, 1, 2 and only index 2 ends up selected.
	  */
	 public void highlightItem(LinearLayout theItem) {
		 int x = 0;
		 do {
		 if(navItems.get(x) == theItem) {
			 ((LinearLayout) navItems.get(x)).setSelected(true);
			 ((ImageView)((LinearLayout) navItems.get(x)).getChildAt(0)).setSelected(true);
		 	 ((LinearLayout) navItems.get(x)).setSelected(true);
		 	 ((TextView)((LinearLayout) navItems.get(x)).getChildAt(1)).setSelected(true);
			 
		 }else {
			 ((LinearLayout) navItems.get(x)).setSelected(false);
			 ((ImageView)((LinearLayout) navItems.get(x)).getChildAt(0)).setSelected(false);
			 ((LinearLayout) navItems.get(x)).setSelected(false);
		 	 ((TextView)((LinearLayout) navItems.get(x)).getChildAt(1)).setSelected(false);
		 }
		 x++;
		 
		 }while (x <= navItems.size() - 1);
	 }
	 
// Wires the drawer layout and its toggle.
	 public void setupDrawer(int drawerId, DrawerLayout dlayout, Toolbar toolbar){
		  // drawerView is looked up in the activity by the id the host passes, not in this
		  // fragment's own view.
		  drawerView = getActivity().findViewById(drawerId);
		  drawerLayout=dlayout; 
		  
		    // The two string ids are the accessibility descriptions the toggle uses for its open
		    // and close actions.
		    drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, StringIds.drawerOpen, StringIds.drawerClose) {
				    @Override
				    public void onDrawerSlide(View drawerView, float slideOffset) {
				        super.onDrawerSlide(drawerView, slideOffset);
				    }
				        
				    @Override
				    public void onDrawerOpened(View drawerView) {
				        // Back is enabled here and disabled in onDrawerClosed, so it is only taken over while
				        // these overrides have last enabled it.
				        setBackCallbackEnabled(true);
				    	super.onDrawerOpened(drawerView);
				        navigationListener.onDrawerOpened(); 
				    }
				    @Override
				    public void onDrawerClosed(View drawerView) {
				    	setBackCallbackEnabled(false);
				        super.onDrawerClosed(drawerView);
				        navigationListener.onDrawerClosed();
				    } 
				};
				
				drawerLayout.addDrawerListener(drawerToggle);
			// syncState is posted so it runs after the layout has settled its open or closed
			// state, which keeps the toolbar icon in step with the drawer.
			drawerLayout.post(new Runnable() {
				    @Override public void run() {
				        drawerToggle.syncState();
				    }});
			
			// Show tutorial on first app run.
		    if (appPrefs.isFirstBootUp()) {
		    drawerLayout.openDrawer(drawerView);
		 	showTutorial();
			appPrefs.setFirstBootUp(false);
			}
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
	  return inflater.inflate(LayoutIds.fragNavigationDrawer, container, false);
	}
	
	@Override
	public void onAttach(Context c) {
	 super.onAttach(c);
	
	 // Either listener stays null when the host fails its check.
	 if (c instanceof ActivityMain) 
		  navigationListener=(NavigationListener) c;
	 
	 if (c instanceof BackPressListener)
		 backPressListener = (BackPressListener) c;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);

	 // Runs before the state handling below, which needs onBackPressedCallback to exist.
	 setupBackCallback();
	
	 appPrefs = new PreferenceStore(getActivity());
	 dataManager = new com.norvefen.counterkeeper.ResourceMap(getActivity());
     appHelper =  new ThemeResolver(requireContext());
     
     firstRun = appPrefs.isFirstBootUp();
	 
	 // With no saved state the back callback starts disabled, so back is not taken over until the
	 // toggle's onDrawerOpened override enables it.
	 if (savedInstanceState == null) {
		 onBackPressedCallback.setEnabled(false);
	 }else {
		 restoredFromState = true;
		 // The key must match the one written in onSaveInstanceState, or the callback comes back disabled.
		 onBackPressedCallback.setEnabled(savedInstanceState.getBoolean("onBackPressedStatus"));
	 }
	 
	}
	  
	@Override
	public void onClick(View ref) { 
		// Timers and settings highlight their row, close the drawer and hand their id to the host.
		// Rate and share leave the drawer open. The tutorial row shows the dialog and then closes
		// the drawer.
		if (ref == timersNav) {
		    	highlightItem((LinearLayout) ref);
			drawerLayout.closeDrawer(Gravity.LEFT);
			navigationListener.onNavigationSelected(navIdCounters);
		}else if (ref == settingsNav) {
		    	highlightItem((LinearLayout) ref);
			drawerLayout.closeDrawer(Gravity.LEFT);
			navigationListener.onNavigationSelected(navIdSettings);
		}else if (ref == rateNav) {	
		    	openPlayStore();
		}else if (ref== shareNav) {
		    	shareApp();
		}
		else if (ref == tutorialNav) {		
		    	showTutorial();
		    	drawerLayout.closeDrawer(Gravity.LEFT);
		}
		else if (ref==extraNav) {
		 
		}
		else if (ref==removeAdsNav) {
			showConfirmDialog(StringIds.confirmDialogTitle, StringIds.confirmDialogMessage, StringIds.confirmDialogYes, StringIds.confirmDialogCancel);
		}

	}
	

}
