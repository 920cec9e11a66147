/*
 * Shows a two-button confirmation dialog whose positive button, depending on dialogMode, clears
 * the current page, opens the purchase dialog or adds a counter, each through the ActivityMain
 * host. onCreateDialog inflates the layout, binds the views, colors the header and footer from the
 * page color of timerIndex, and swaps in texts for the clear and locked modes. Either button then
 * cancels the dialog, so onCancel runs after the action.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityMain;
import com.norvefen.counterkeeper.ResourceMap;

public class ModeDialogFragment extends DialogFragment implements View.OnClickListener {
	
   LinearLayout headerLayout;
   LinearLayout footerLayout;
   TextView titleText;
   TextView subtitleText;
   TextView positiveButton;
   TextView negativeButton;
   
   PreferenceStore counterModel;
   ThemeResolver themeColors;

   /**
    * Used only to look up the page color for the header and footer.
    */
   int timerIndex;
   int dialogMode;
   
   /**
    * Without arguments the dialog colors itself from page 0 and behaves as the add-counter
    * confirmation.
    */
   public ModeDialogFragment() {
      timerIndex = 0;
      dialogMode = ResourceMap.addCounterMode;
   }
   
   public ModeDialogFragment(int index, int mode) {
      timerIndex = index;
      dialogMode = mode;
   }
   
   private void applyColors() {
		int pageColor = counterModel.getPageColor(timerIndex);
		// The header and footer follow the page, while the title and buttons resolve with a fixed
		// 1, so they look the same on every page; the subtitle keeps its layout color.
		headerLayout.setBackgroundColor(getResources().getColor(themeColors.resolveRadiusRes(pageColor)));
		titleText.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
		positiveButton.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
		negativeButton.setTextColor(getResources().getColor(themeColors.resolveTintRes(1)));
		positiveButton.setBackgroundDrawable(getResources().getDrawable(themeColors.resolveBaseRes(1)));
		negativeButton.setBackgroundDrawable(getResources().getDrawable(themeColors.resolveBaseRes(1)));
		footerLayout.setBackgroundColor(getResources().getColor(themeColors.resolveRadiusRes(pageColor)));
	}
   
   private void bindViews(View view) {
	   headerLayout = view.findViewById(ViewIds.headerLayoutId);
	   // The footer is the layout's container view, looked up by containerId.
	   footerLayout = view.findViewById(ViewIds.containerId);
	   titleText = view.findViewById(ViewIds.titleId);
	   subtitleText = view.findViewById(ViewIds.subtitleId);
	   positiveButton = view.findViewById(ViewIds.positiveButtonId);
	   positiveButton.setOnClickListener(this);
	   negativeButton = view.findViewById(ViewIds.negativeButtonId);
	   negativeButton.setOnClickListener(this);
	}
   
   /**
    * Modes other than clearPageMode and lockedFeatureMode keep the texts from the layout.
    */
   private void updateLabels() {
	    if(dialogMode == ResourceMap.clearPageMode) {
	       titleText.setText(StringIds.stringId47);
	       subtitleText.setText(StringIds.stringId31);
	       positiveButton.setText(StringIds.stringId55);
	    } else if(dialogMode == ResourceMap.lockedFeatureMode) {
	       titleText.setText(StringIds.stringId09);
	       subtitleText.setText(StringIds.stringId08);
	       positiveButton.setText(StringIds.stringId17);
	    }
   }

   @Override
   public void onPause() {
      // dismiss skips onCancel, so a pause closes the dialog without a banner refresh or
      // interstitial.
      this.dismiss();
      super.onPause();
   }
   
   @Override
   public Dialog onCreateDialog(Bundle savedState) {
		this.counterModel = new PreferenceStore(getActivity());
		this.themeColors = new ThemeResolver(requireContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.modeDialogLayoutId, null);
		bindViews(view);
		applyColors();
		// Must follow bindViews, since it writes to the bound text views.
		updateLabels();
		builder.setView(view);
		return builder.create();
   }
   
   @Override
   public void onCancel(DialogInterface dialog) {
		// lockedFeatureMode closes without refreshing the banner or showing an ad.
		if(this.dialogMode != ResourceMap.lockedFeatureMode) {
		   ((ActivityMain)this.getActivity()).refreshBannerUi();
		   ((ActivityMain)this.getActivity()).showInterstitial(1);
		}

		super.onCancel(dialog);
	}
   
   @Override
   public void onClick(View view) {
	   // The positive button runs its action and then falls through to cancel; the negative button
	   // only cancels.
	   if(view == this.positiveButton) {
	      if(dialogMode == ResourceMap.clearPageMode) {
	         ((ActivityMain)this.getActivity()).clearCurrentPage();
	      } else if(dialogMode == ResourceMap.lockedFeatureMode) {
	         ((ActivityMain)this.getActivity()).showPurchaseDialog();
	      } else {
	         ((ActivityMain)this.getActivity()).addCounterAndRefreshBanner();
	      }
	   } else if(view != this.negativeButton) {
	      return;
	   }

	   // cancel() triggers onCancel, which handles the banner and interstitial unless the mode is
	   // lockedFeatureMode.
	   this.getDialog().cancel();
	}
}
