/*
 * Shows a themed dialog for entering the call-out interval. The field is prefilled with the stored
 * interval from PreferenceStore, and a confirmed value that is nonzero and within int range goes
 * as text to the SettingsFragment given to the constructor. The Done key and the confirm button
 * share validateInput; a failed check shows a toast and leaves the dialog open. Cancel and a
 * successful confirm both cancel the dialog, so onCancel refreshes the banner and requests an
 * interstitial on the ActivityMain host.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.norvefen.counterkeeper.ActivityMain;
import com.norvefen.counterkeeper.SettingsFragment;

public class NumberInputDialogFragment extends DialogFragment implements View.OnClickListener {
   TextView headerText;
   ScrollView scrollView;
   EditText inputField;
   LinearLayout container;
   TextView cancelButton;
   TextView confirmButton;
   
   PreferenceStore counterModel;
   ThemeResolver themeColors;
   
   /**
    * Receives the accepted text; it stays null when the no-argument constructor is used.
    */
   SettingsFragment listener;

   /**
    * The framework uses this constructor when it recreates the fragment; it sets no listener.
    */
   public NumberInputDialogFragment() {
   }
   
   public NumberInputDialogFragment(SettingsFragment settings) {
      this.listener = settings;
   }
   
   private String getInputText() {
	      return this.inputField.getText().toString();
   }

   private void bindViews(View view) {
      this.headerText = view.findViewById(ViewIds.titleId);
      this.scrollView = view.findViewById(ViewIds.scrollViewId);
      this.inputField = view.findViewById(ViewIds.inputFieldId);
      this.inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // On Done a valid entry is confirmed through the button's click path, and false lets
            // the editor apply its default Done handling. An invalid entry returns true, which
            // consumes the action and keeps the dialog open.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
               if(NumberInputDialogFragment.this.validateInput()) {
            	  NumberInputDialogFragment.this.confirmButton.performClick();
                  return false;
               }

               return true;
            } else {
               return false;
            }
         }
      });
      this.container = view.findViewById(ViewIds.containerId);
      this.cancelButton = view.findViewById(ViewIds.cancelButtonId);
      this.confirmButton = view.findViewById(ViewIds.confirmButtonId);
      this.cancelButton.setOnClickListener(this);
      this.confirmButton.setOnClickListener(this);
   }

   /**
    * Rejects empty text and zero with stringId63, and values outside int range with stringId34;
    * for example, "3000000000" exceeds 2147483647, and text that parseAmount cannot read, such as a
    * lone "-", counts as out of range. Negative values such as "-5" pass.
    */
   private boolean validateInput() {
		String text = this.getInputText();
		// "0", "00", "-0" and "+0" all parse to zero and get the empty-input message.
		if(!text.equals("") && CounterEditDialogFragment.parseAmount(text) != 0L) {
		   if(CounterEditDialogFragment.parseAmount(text) < Integer.MIN_VALUE || CounterEditDialogFragment.parseAmount(text) > Integer.MAX_VALUE) {
			  this.showToast(this.getActivity().getString(StringIds.stringId34), Toast.LENGTH_LONG);
			  return false;
		   }
		} else {
		   this.showToast(this.getActivity().getString(StringIds.stringId63), Toast.LENGTH_LONG);
		   return false;
		}

		return true;
	}
   
   private void applyColors() {
	   // The dialog is not tied to a page, so colors use a fixed -1, and text tints a fixed 1, in
	   // place of a page color.
	   this.headerText.setBackgroundColor(this.getResources().getColor(this.themeColors.resolveBadgeRes(-1)));
	   this.headerText.setTextColor(this.getResources().getColor(this.themeColors.resolveTintRes(1)));
	   this.scrollView.setBackgroundColor(this.getResources().getColor(this.themeColors.resolveDefaultColorRes(-1)));
	   this.inputField.setTextColor(this.getResources().getColor(this.themeColors.resolveBannerRes(-1)));
	   this.inputField.setHintTextColor(this.getResources().getColor(this.themeColors.resolveBorderRes(-1)));
	   this.container.setBackgroundColor(this.getResources().getColor(this.themeColors.resolveCornerRes(-1)));
	   this.cancelButton.setTextColor(this.getResources().getColor(this.themeColors.resolveTintRes(1)));
	   this.confirmButton.setTextColor(this.getResources().getColor(this.themeColors.resolveTintRes(1)));
	   this.cancelButton.setBackgroundDrawable(this.getResources().getDrawable(this.themeColors.resolveBaseRes(-1)));
	   this.confirmButton.setBackgroundDrawable(this.getResources().getDrawable(this.themeColors.resolveBaseRes(-1)));
	}
	
	private void loadCurrentValue() {
		// The hint reuses stringId63, the same text shown when the entry is empty or zero.
		String value = Integer.toString(this.counterModel.getCallOutInterval());
		String hint = this.getString(StringIds.stringId63);
		this.inputField.setText(value);
		this.inputField.setHint(hint);
	}
   
   private void showToast(String message, int duration) {
	   Toast toast = Toast.makeText(this.requireContext(), message, duration);
	   toast.setGravity(Gravity.CENTER, 0, 0);
	   toast.show();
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
      this.themeColors = new ThemeResolver(this.requireContext());
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      // bindViews must run before applyColors and loadCurrentValue, which use the views it fills
      // in.
      View v = this.getActivity().getLayoutInflater().inflate(LayoutIds.numberInputLayoutId, null);
      this.bindViews(v);
	  this.applyColors();
      this.loadCurrentValue();
      builder.setView(v);
      return builder.create();
   }

   /**
    * Runs after cancel or a successful confirm; the host is cast to ActivityMain.
    */
   @Override
   public void onCancel(DialogInterface dialog) {
      ((ActivityMain)this.getActivity()).refreshBannerUi();
      ((ActivityMain)this.getActivity()).showInterstitial(1);
      super.onCancel(dialog);
   }

   @Override
   public void onClick(View view) {
	  // Cancel closes with no check and no call to the listener.
	  if(view == this.cancelButton) {
	     this.getDialog().cancel();
      } else if(view == this.confirmButton) {
    	  
    	 if(!this.validateInput()) {
    	    return;
    	 }
    	 
         // Passes the text as typed, not the parsed number, so forms like "007" reach
         // setCallOutInterval unchanged.
         this.listener.setCallOutInterval(this.getInputText());
         this.getDialog().cancel();
      }
   }
}
