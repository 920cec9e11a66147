/*
 * Walks the host activity through text-to-speech setup and reports readiness through
 * TtsStateListener. When PreferenceStore says setup was accepted, startTts initializes the engine;
 * otherwise it launches the engine's data check for a result. acceptTts and declineTts record the
 * choice, and acceptTts also initializes the engine. The init callback checks the device locale
 * and either reports ready or shows a dialog and reports not ready. showDialog shapes its buttons
 * by kind: the install kind can launch the data installer, and the language and setup kinds ask an
 * ActivityFullScreen host to start TTS.
 */
package com.norvefen.counterkeeper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import app.counter.PreferenceStore;
import app.counter.StringIds;

public class TtsSetupHelper {
    /**
     * Dialog kinds passed to showDialog. kindPlain gives one button with the default label and no
     * action.
     */
    private final int kindPlain = 0;
    private final int kindInstall = 1;
    private final int kindLanguage = 2;
    private final int kindSetup = 3;
    private boolean checkRequested = false;
    Locale locale=null;
    private TextToSpeech tts;
    Activity activity;
    ActivityFullScreen fullScreenActivity;
    PreferenceStore preferences;
    /**
     * Set only when the host implements TtsStateListener. The error and dialog paths call it
     * without a null check, so any host that reaches them must implement it.
     */
    TtsStateListener listener;

public TtsSetupHelper(Activity activity){
    this.activity = activity;
    if(activity instanceof ActivityFullScreen){
        // Cached so notifyFullScreen can call startTts on the host without casting again.
        fullScreenActivity = (ActivityFullScreen)activity;
    }
    preferences = new PreferenceStore(activity);
    if(activity instanceof TtsStateListener){
        this.listener = (TtsStateListener) activity;
    }
}
    private void launchCheckTtsData() {
        // check for TTS data
        checkRequested = true;
        Intent i = new Intent();
        i.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        try {
            // Uses request code 0, so the result returns to the host activity's onActivityResult.
            // The catch also covers ActivityNotFoundException, which is a RuntimeException, raised
            // when no app handles the check.
            activity.startActivityForResult(i, 0);
        } catch (RuntimeException error) {
            showNoActivityError();
        }
    }
    private void launchInstallTtsData() {
        // install TTS data
        Intent i = new Intent();
        i.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        try {
            activity.startActivity(i);

        } catch (ActivityNotFoundException e) {
            showNoActivityError();
        }
    }

    /**
     * Initializes the TextToSpeech engine asynchronously.
     */
    private void initTts() {
        // onInit runs later with SUCCESS or an error code, and only SUCCESS goes on to the
        // language check.
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            public void onInit(int code) {
                if(code == TextToSpeech.SUCCESS) {
                    // checks the availability of certain languages within TTS
                    checkLanguage(code);
                } else {
                    showInitError(code);
                }
            }
        });
    }

    private void showInitError(int code){
        // For code -1 (TextToSpeech.ERROR) the message is the failure text, a blank line, "ERR:
        // -1", a blank line and the hint.
        String err = activity.getString(StringIds.ttsInitFailed) + "\n\nERR: " + Integer.toString(code) + "\n\n"
                + activity.getString(StringIds.ttsInitFailedHint);
        listener.setTtsReady(false);
        showDialog(kindPlain ,null, err);
        // The failed engine is released and the field nulled, so a later startTts builds a fresh
        // one.
        shutdownTts();
    }
    private void checkLanguage(int status){
        int responseCode;

        if(tts!=null) {
            responseCode = tts.isLanguageAvailable(Locale.getDefault());
            // Values of 0 and up (language, country or variant available) count as supported.
            // LANG_MISSING_DATA (-1) and LANG_NOT_SUPPORTED (-2) show the unsupported dialog, and
            // any other code leaves readiness unreported.
            if (responseCode >= TextToSpeech.LANG_AVAILABLE) {
                // if the devices Locale is supported then set the Locale in TTS
                tts.setLanguage(Locale.getDefault());
                listener.setTtsReady(true);
            } else if (responseCode == TextToSpeech.LANG_MISSING_DATA || responseCode == TextToSpeech.LANG_NOT_SUPPORTED) {
                showLanguageUnsupported();
            }

        }else{
            // Without an engine the language kind is used, so its positive button asks a full
            // screen host to try startTts again.
            showNoEngineDialog();

        }

    }
    private void showNoEngineDialog(){
        showDialog(kindLanguage, null, activity.getString(StringIds.ttsNoEngine) + "\n\n"
                + activity.getString(StringIds.ttsNoEngineHint));
        listener.setTtsReady(false);
        shutdownTts();
    }

    private void showNoActivityError(){
        String err = activity.getString(StringIds.ttsNoActivity);
        listener.setTtsReady(false);
        showDialog(kindPlain, null, err);
    }

    private void showLanguageUnsupported(){
        String engine = getEngineLabel();
        // With locale en_US the message is the start text, then "(en_US)", the middle text and the
        // engine label with a period, then the end text.
        String message = activity.getString(StringIds.ttsLanguageStart)
                + " (" + Locale.getDefault().toString() + ") "
                + activity.getString(StringIds.ttsLanguageMiddle)
                + " " + engine + ". "
                + activity.getString(StringIds.ttsLanguageEnd);
        listener.setTtsReady(false);
        showDialog(kindPlain, null, message);
    }
    /**
     * Asks the full screen activity, if that is the host, to start TTS.
     */
    private void notifyFullScreen(){
        if(activity instanceof ActivityFullScreen){
            fullScreenActivity.startTts();
        }
    }

    public String getEngineLabel(){
        ApplicationInfo info = null;
        Context appContext = activity.getApplicationContext();
        // get the default TTS Engine on the device
        PackageManager packageManager =  appContext.getPackageManager();
        try {
            // Looks up the default engine by its package name, so tts must be non-null here. An
            // unknown package leaves info null and the label "?".
            info = packageManager.getApplicationInfo(tts.getDefaultEngine(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String engine = (String) (info != null ? packageManager.getApplicationLabel(info) : "?");
        return engine;
    }
    public TextToSpeech getTts(){
    return tts;
    }

    public void declineTts(){
        // Recording false means the next startTts runs the data check again instead of
        // initializing directly.
        preferences.setTtsReady(false);
        showDialog(kindInstall, null, activity.getString(StringIds.ttsDeclined));
    }

    public void acceptTts(){
        preferences.setTtsReady(true);
        initTts();
    }

    public void startTts(){
        if(preferences.isTtsReady()){
            initTts();
        }else{
            launchCheckTtsData();
        }
    }
    /**
     *
     * @param kind uses identifiers kindPlain, kindInstall, kindLanguage and kindSetup to identify sources of showDialog calls.
     * @param title is optional
     * @param message is required
     */
    public void showDialog(final int kind, String title, String message){
        String positive;
        String negative=null;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        if(title!=null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        positive = activity.getString(StringIds.dialogDefaultButton);
        // Only the install, language and setup kinds get custom labels and a negative button;
        // kindPlain keeps the default label.
        if(kind==kindInstall){
            positive = activity.getString(StringIds.ttsInstallButton);
            negative = activity.getString(StringIds.ttsInstallCancelButton);
        }else if(kind==kindLanguage || kind==kindSetup){
            positive = activity.getString(StringIds.ttsSetupButton);
            negative = activity.getString(StringIds.ttsSetupCancelButton);
        }
        if(kind==kindInstall || kind==kindLanguage || kind==kindSetup) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(kind ==kindInstall) {
                        listener.setTtsReady(false);
                    }
                }
            });
        }
        builder.setPositiveButton(positive,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For install, the listener is told not ready, an installing notice is shown, and
                // then the installer is opened.
                if(kind==kindInstall){
                    String err = activity.getString(StringIds.ttsInstalling);
                    listener.setTtsReady(false);
                    showDialog(kindPlain, null, err);
                    launchInstallTtsData();
                }else if(kind==kindLanguage || kind==kindSetup){
                    notifyFullScreen();
                }
            }
        });
        // Dismissing an install dialog with back or an outside tap reports not ready, the same as
        // its negative button; the other kinds do nothing on cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(kind==kindInstall){
                    listener.setTtsReady(false);
                }
            }
        });
        builder.create().show();
    }

    public void shutdownTts(){
        if (tts != null) {
            // Nulling the field lets getTts callers and checkLanguage see that no engine is held.
            tts.shutdown();
            tts = null;
        }
    }

    public interface TtsStateListener{
        public void setTtsReady(boolean ready);
    }

}
