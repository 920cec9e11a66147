/*
 * Shows a themed dialog that edits one counter, picked by the "timerID" and list-id arguments, in
 * the mode given to the constructor: set the value, set the increment, add an amount or subtract
 * an amount. onCreateDialog binds the views, colors them from the page color and prefills the
 * field. The confirm button then runs that mode's check and hands the result as text to the
 * CounterAdapter, or, for the increment in full screen, to the activity. Cancel and a successful
 * confirm both cancel the dialog, so onCancel's banner and interstitial handling runs after each
 * of them; a pause only dismisses.
 */
package app.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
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

import com.norvefen.counterkeeper.ActivityFullScreen;
import com.norvefen.counterkeeper.ActivityMain;
import com.norvefen.counterkeeper.CounterAdapter;
import com.norvefen.counterkeeper.ResourceMap;

public class CounterEditDialogFragment extends DialogFragment implements View.OnClickListener {

	
	   ScrollView scrollView;
	   EditText inputField;
	   LinearLayout container;
	   TextView headerText;
	   TextView cancelButton;
	   TextView confirmButton;
	   
	   PreferenceStore counterModel;
	   ThemeResolver themeColors;
	   
	   /**
	    * Receives the new value or increment as text; it stays null when the no-argument
	    * constructor is used.
	    */
	   CounterAdapter listener;
	   
	   int counterId;
	   int timerId;
	   /**
	    * Set by validateAddition or validateSubtraction and read by onClick right after, so the
	    * check must run before the setCountValue call. It is a long so that a sum past int range
	    * can be caught before it is stored.
	    */
	   long computedValue;
	   int inputMode;
	   
	   /**
	    * The framework uses this constructor when it recreates the fragment; it leaves listener
	    * null and inputMode at -1.
	    */
	   public CounterEditDialogFragment() {
	      this.inputMode = -1;
	   }
	   
	   public CounterEditDialogFragment(CounterAdapter adapter, int mode) {
	      this.listener = adapter;
	      this.inputMode = mode;
	   }
	   
	   /**
	    * Long.parseLong, but text that it cannot read, such as more than 19 digits or a lone sign,
	    * gives Long.MAX_VALUE, so the range checks reject it with the out-of-range message.
	    */
	   static long parseAmount(String text) {
	      try {
	         return Long.parseLong(text);
	      } catch(NumberFormatException e) {
	         return Long.MAX_VALUE;
	      }
	   }

	   private String getInputText() {
		      return this.inputField.getText().toString();
	   }
	   
	   private void bindViews(View view) {
	      this.headerText = view.findViewById(ViewIds.titleId);
	      this.scrollView = view.findViewById(ViewIds.scrollViewId);
	      this.inputField = view.findViewById(ViewIds.inputFieldId);
	      // Add and subtract take an amount, so the keyboard is numeric, without the signed flag;
	      // the other modes keep the layout's input type.
	      if(this.inputMode == ResourceMap.addMode || this.inputMode == ResourceMap.subtractMode) {
	         this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
	      }

	      this.inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	         @Override
	         public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
	            // The Done key runs only validateRange, whatever the mode; onClick then runs the
	            // mode's own check, so an add that would pass int range can still fail there with
	            // a toast.
	            if(actionId == EditorInfo.IME_ACTION_DONE) {
	               if(CounterEditDialogFragment.this.validateRange()) {
	                  CounterEditDialogFragment.this.confirmButton.performClick();
	                  // Returning false lets the editor apply its default Done handling after the
	                  // click has been run.
	                  return false;
	               }

	               // Consuming the action keeps the dialog open with the invalid text, so the user
	               // can fix it.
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
	    * Rejects empty text or a lone sign with stringId64, and an amount outside int range or a
	    * sum above Integer.MAX_VALUE with stringId34.
	    */
	   private boolean validateAddition() {
			String text = this.getInputText();
			if(!text.equals("") && !text.equals("+") && !text.equals("-")) {
			   // Example: the counter is at 2147483640 and the amount is "10", so computedValue =
			   // 2147483650, which exceeds 2147483647 and is rejected. Unreadable text gives
			   // Long.MAX_VALUE, which the first condition rejects before the sum is looked at.
			   computedValue = parseAmount(text) + this.counterModel.getCounterValue(this.timerId, this.counterId);
			   if(parseAmount(text) < Integer.MIN_VALUE || parseAmount(text) > Integer.MAX_VALUE || computedValue > Integer.MAX_VALUE) {
				  this.showToast(this.getActivity().getString(StringIds.stringId34), Toast.LENGTH_LONG);
				  return false;
			   }
			} else {
			   this.showToast(this.getActivity().getString(StringIds.stringId64), Toast.LENGTH_LONG);
			   return false;
			}

			return true;
		}
		
		/**
		 * Used by defaultMode and by the Done key; the value itself becomes the count, so only the
		 * int range matters.
		 */
		private boolean validateRange() {
			String text = this.getInputText();
			if(!text.equals("") && !text.equals("+") && !text.equals("-")) {
			   if(parseAmount(text) < Integer.MIN_VALUE || parseAmount(text) > Integer.MAX_VALUE) {
				  this.showToast(this.getActivity().getString(StringIds.stringId34), Toast.LENGTH_LONG);
				  return false;
			   }
			} else {
			   this.showToast(this.getActivity().getString(StringIds.stringId64), Toast.LENGTH_LONG);
			   return false;
			}

			return true;
		}
		
		/**
		 * Same checks as validateRange. It is used for incrementMode, whose prefilled "+5" parses
		 * because Long.parseLong accepts a leading plus.
		 */
		private boolean validateRangeOnly() {
			String text = this.getInputText();
			if(!text.equals("") && !text.equals("+") && !text.equals("-")) {
			   if(parseAmount(text) < Integer.MIN_VALUE || parseAmount(text) > Integer.MAX_VALUE) {
				  this.showToast(this.getActivity().getString(StringIds.stringId34), Toast.LENGTH_LONG);
				  return false;
			   }
			} else {
			   this.showToast(this.getActivity().getString(StringIds.stringId64), Toast.LENGTH_LONG);
			   return false;
			}

			return true;
		}
		
		private boolean validateSubtraction() {
			String text = this.getInputText();
			if(!text.equals("") && !text.equals("+") && !text.equals("-")) {
			   // Example: the counter is at -2147483640 and the amount is "10", so computedValue =
			   // -2147483650, which is below -2147483648 and is rejected with stringId34.
			   computedValue = this.counterModel.getCounterValue(this.timerId, this.counterId) - parseAmount(text);
			   if(parseAmount(text) < Integer.MIN_VALUE || parseAmount(text) > Integer.MAX_VALUE || computedValue < Integer.MIN_VALUE) {
				  this.showToast(this.getActivity().getString(StringIds.stringId34), Toast.LENGTH_LONG);
				  return false;
			   }
			} else {
			   this.showToast(this.getActivity().getString(StringIds.stringId64), Toast.LENGTH_LONG);
			   return false;
			}

			return true;
		}
		
		/**
		 * Every lookup keys on the page color of timerId, so the dialog matches that page; the
		 * header and both buttons share the same tint.
		 */
		private void applyColors() {
			int pageColor = this.counterModel.getPageColor(this.timerId);
			this.headerText.setBackgroundColor(this.getResources().getColor(this.themeColors.resolveBadgeRes(pageColor)));
			this.headerText.setTextColor(this.getResources().getColor(this.themeColors.resolveTintRes(pageColor)));
			this.scrollView.setBackgroundColor(this.getResources().getColor(this.themeColors.resolveDefaultColorRes(pageColor)));
			this.inputField.setTextColor(this.getResources().getColor(this.themeColors.resolveBannerRes(pageColor)));
			this.inputField.setHintTextColor(this.getResources().getColor(this.themeColors.resolveBorderRes(pageColor)));
			this.container.setBackgroundColor(this.getResources().getColor(this.themeColors.resolveCornerRes(pageColor)));
			this.cancelButton.setTextColor(this.getResources().getColor(this.themeColors.resolveTintRes(pageColor)));
			this.confirmButton.setTextColor(this.getResources().getColor(this.themeColors.resolveTintRes(pageColor)));
			this.cancelButton.setBackgroundDrawable(this.getResources().getDrawable(this.themeColors.resolveBaseRes(pageColor)));
			this.confirmButton.setBackgroundDrawable(this.getResources().getDrawable(this.themeColors.resolveBaseRes(pageColor)));
		}
		
		private void loadCurrentValue() {
			// defaultMode keeps this: the current count as text, with the same hint as the
			// empty-input message.
			String value = Integer.toString(this.counterModel.getCounterValue(this.timerId, this.counterId));
			String hint = this.getString(StringIds.stringId64);
			int mode = this.inputMode;
			// incrementMode shows the signed increment. The add and subtract modes start empty, since
			// their input is an amount, not the counter value.
			if(mode == ResourceMap.incrementMode) {
			   // formatSigned adds "+" to zero and positive increments, so the prefilled text
			   // reads like "+5".
			   value = this.formatSigned(this.counterModel.getIncrement(this.timerId, this.counterId));
			   hint = this.getString(StringIds.stringId65);
			} else if(mode == ResourceMap.addMode) {
			   hint = this.getString(StringIds.stringId27);
			   value = "";
			} else if(mode == ResourceMap.subtractMode) {
			   hint = this.getString(StringIds.stringId26);
			   value = "";
			}

			this.inputField.setText(value);
			this.inputField.setHint(hint);
		}
		
		private void showToast(String message, int duration) {
		   // The toast is centered so it shows above the dialog rather than under the keyboard.
		   Toast toast = Toast.makeText(this.requireContext(), message, duration);
		   toast.setGravity(Gravity.CENTER, 0, 0);
		   toast.show();
		}

	@Override
	public void onPause() {
	      // dismiss does not fire onCancel, so leaving the screen closes the dialog without the
	      // banner or interstitial handling.
	      this.dismiss();
	      super.onPause();
	   }

	   @Override
	   public Dialog onCreateDialog(Bundle savedState) {
	      // Both arguments must be set before the dialog is shown; they select the counter that
	      // every read and write targets.
	      this.timerId = this.getArguments().getInt("timerID");
	      this.counterId = this.getArguments().getInt(ResourceMap.listIdKey);
	      this.counterModel = new PreferenceStore(this.getActivity());
	      this.themeColors = new ThemeResolver(this.requireContext());
	      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
	      View v = this.getActivity().getLayoutInflater().inflate(LayoutIds.counterEditLayoutId, null);
	      // bindViews must run first, because applyColors and loadCurrentValue use the views it
	      // fills in.
	      this.bindViews(v);
	      this.applyColors();
	      this.loadCurrentValue();
	      builder.setView(v);
	      return builder.create();
	   }
	   
	   /**
	    * Example: 5 gives "+5", 0 gives "+0", and -3 gives "-3".
	    */
	   public String formatSigned(int value) {
	      return value >= 0?"+" + Integer.toString(value):Integer.toString(value);
	   }

	   @Override
	   public void onCancel(DialogInterface dialog) {
	      // The full-screen host records the event through PreferenceStore; any other host is cast
	      // to ActivityMain, which refreshes its banner and shows the interstitial itself.
	      if(this.getActivity() instanceof ActivityFullScreen) {
	         ((ActivityFullScreen)this.getActivity()).notifyBannerInteraction();
	         this.counterModel.recordInterstitialEvent(true, 1);
	      } else {
	         ((ActivityMain)this.getActivity()).refreshBannerUi();
	         ((ActivityMain)this.getActivity()).showInterstitial(1);
	      }

	      super.onCancel(dialog);
	   }

	   @Override
	   public void onClick(View view) {
	      int mode = this.inputMode;
	      // The cancel button skips every check and falls through to cancel() at the end.
	      if(view != this.cancelButton) {
	         if(view != this.confirmButton) {
	            return;
	         }
	
	         if(mode == ResourceMap.defaultMode) {
	            if(!this.validateRange()) {
	               return;
	            }
	
	            // Passes the text as typed, not the parsed number, so a leading "+" or zeros reach
	            // setCountValue unchanged.
	            this.listener.setCountValue(this.timerId, this.counterId, this.getInputText());
	         } else if(mode == ResourceMap.incrementMode) {
	            if(!this.validateRangeOnly()) {
	               return;
	            }
	
	            // In full screen the activity applies the increment; otherwise the adapter stores
	            // it for this counter.
	            if(this.getActivity() instanceof ActivityFullScreen) {
	               ((ActivityFullScreen)this.getActivity()).setIncrementFromText(this.getInputText());
	            } else {
	               this.listener.setIncrement(this.timerId, this.counterId, this.getInputText());
	            }
	         } else if(mode == ResourceMap.addMode) {
	            if(!this.validateAddition()) {
	               return;
	            }
	
	            // Stores the sum computed during validation, which is already checked to fit in
	            // int range.
	            this.listener.setCountValue(this.timerId, this.counterId, Long.toString(this.computedValue));
	         } else {
	            if(mode != ResourceMap.subtractMode) {
	               return;
	            }
	
	            if(!this.validateSubtraction()) {
	               return;
	            }
	
	            this.listener.setCountValue(this.timerId, this.counterId, Long.toString(this.computedValue));
	         }
	      }
	      
	      // Reached only by cancel or by a confirm that passed its check; a failed check returns
	      // early and keeps the dialog open.
	      this.getDialog().cancel();
	   }
	}
