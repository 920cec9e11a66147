/*
 * Wraps Android SharedPreferences for the counter app. Per-counter data (titles, values,
 * increments, notes, dates and times) is kept in one preference file per kind, under the key index
 * + "_" + increment. Settings, usage tracking, page colours, sort and compact flags, consent, TTS
 * readiness and the interstitial show-event counter live in other files, under fixed or
 * id-suffixed keys. Every write ends with Editor.commit. Most methods go through the Activity
 * field; clearCounter and getPageColorWithDefault use the Context field instead.
 */
package app.counter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norvefen.counterkeeper.ResourceMap;

// Handles saving and loading of the app's preferences
public class PreferenceStore {

    Activity activity;
    Context context;
    /**
     * Value getNoOfStartupsNeeded returns before setNoOfStartupsNeeded has stored one.
     */
    private int defaultStartups = 5;

    /**
     * Sets both fields to the same Activity, so every method in this class can run on an instance
     * built this way.
     */
    public PreferenceStore(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Leaves activity null, so only clearCounter and getPageColorWithDefault, which read context,
     * avoid dereferencing it on an instance built here.
     */
    public PreferenceStore(Context context) {
        this.context = context;
    }

    // Saves a string preference
    private void saveString(String prefId, String key, String value) {
        // commit writes synchronously on the calling thread, so a load right afterwards sees the value.
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefId, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    // Saves a boolean preference
    private void saveBoolean(String prefId, String key, boolean value) {
        // Shared by the compact, time-stamp, add-sub, sound and consent setters.
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefId, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    // Loads a boolean preference value
    /** @noinspection SameParameterValue*/
    private boolean loadBoolean(String prefId, String key, boolean isDefaultValue) {
        // The fallback applies only when the key is absent; a stored false is returned as false.
        SharedPreferences pref = activity.getSharedPreferences(prefId, Context.MODE_PRIVATE);
        return pref.getBoolean(key, isDefaultValue);
    }

    // Loads an int preference value
    /** @noinspection SameParameterValue*/
    public int loadInt(String prefId, String key, int intDefaultValue) {
        // Public so callers can read any int from any preference file; getHomePageId and
        // getShowEventCounter both delegate here.
        SharedPreferences pref = activity.getSharedPreferences(prefId, Context.MODE_PRIVATE);
        return pref.getInt(key, intDefaultValue);
    }

    // Loads a string preference value
    private String loadString(String prefId, String key, String Default) {
        // Returns Default when the key was never stored or was removed by clearCounter; getNote
        // passes null here.
        SharedPreferences pref = activity.getSharedPreferences(prefId, Context.MODE_PRIVATE);
        return pref.getString(key, Default);
    }

    // Saves an int preference value
    public void saveInt(String prefId, String key, int value) {
        // Public counterpart of loadInt; recordInterstitialEvent stores the show-event counter
        // through it.
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefId, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Example: index 2 and increment 0 give the key "2_0"; with nothing stored, the default is the
     * counterTitle string, a space and 1, because the shown number is increment + 1.
     */
    public String getTitle(int index, int increment){

        String prefid = "Titles";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);

        String Default = activity.getString(StringIds.counterTitle) + ' ' + Integer.toString(increment + 1);

        SharedPreferences pref = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE);
        return pref.getString(key, Default);
    }

    /**
     * Writes the same "Titles" file and key that getTitle reads, so once any title is stored, even
     * an empty one, the generated default no longer applies.
     */
    public void setTitle(int index, int increment, String title){
        String prefid = "Titles";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);

        SharedPreferences.Editor editor = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE).edit();
        editor.putString(key, title);
        editor.commit();
    }

    /**
     * Counters with no stored value read 0.
     */
    public int getCounterValue(int index, int increment) {
        String prefid = "counterText";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);

        SharedPreferences pref = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Stores the count as an int under the same "counterText" key that getCounterValue reads.
     */
    public void setCounterValue(int index, int increment, int count) {
        String prefid = "counterText";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);

        SharedPreferences.Editor editor = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE).edit();
        editor.putInt(key, count);
        editor.commit();
    }

    /**
     * A counter with no stored increment reads a step of 1.
     */
    public int getIncrement(int index, int increment) {
        String prefid =  "Increments";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);

        SharedPreferences pref = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE);
        return pref.getInt(key, 1);
    }

    /**
     * Overwrites the step under the "Increments" key for this index and increment.
     */
    public void setIncrement(int index, int increment, int newIncrement) {
        String prefid = "Increments";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);

        SharedPreferences.Editor edit = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE).edit();
        edit.putInt(key, newIncrement);
        edit.commit();
    }

    /**
     * The date-time text is stored as given, through saveString.
     */
    public void setTime(int index, int increment, String dateTime) {
        String prefid = "Times";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);
        saveString(prefid, key, dateTime);
    }

    /**
     * Falls back to the defaultTime string resource when nothing is stored.
     */
    public String getTime(int index, int increment) {
        String prefid = "Times";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);
        return loadString(prefid, key, activity.getString(StringIds.defaultTime));
    }

    /**
     * The date text is stored as given, under the "Dates" file.
     */
    public void setDate(int index, int increment, String date) {
        String prefid = "Dates";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);
        saveString(prefid, key, date);
    }

    /**
     * Falls back to the defaultDate string resource when nothing is stored.
     */
    public String getDate(int index, int increment) {
        String prefid = "Dates";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);
        return loadString(prefid, key, activity.getString(StringIds.defaultDate));
    }

    /**
     * Keyed by index alone, not index and increment; getCounterPanelCount reads 0 for an index
     * that was never stored.
     */
    public void setCounterPanelCount(int index, int count) {
        String prefid = "existingNoOfCounterPanels";
        String key =  Integer.toString(index);

        SharedPreferences.Editor edit = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE).edit();
        edit.putInt(key, count);
        edit.commit();
    }

    public int getCounterPanelCount(int index) {
        String prefid = "existingNoOfCounterPanels";
        String key =  Integer.toString(index);

        SharedPreferences pref = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Stored under the "Notes" file with the same index_increment key as the other per-counter
     * values.
     */
    public void setNote(int index, int increment, String note) {
        String prefid = "Notes";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);
        saveString(prefid, key, note);
    }

    /**
     * Returns null, not an empty string, when no note was saved.
     */
    public String getNote(int index, int increment) {
        String prefid = "Notes";
        String key =  Integer.toString(index) + "_" + Integer.toString(increment);
        return loadString(prefid, key, null);
    }

    // Clears all stored data for a counter panel and increment
    public void clearCounter(int index, int increment) {
        // Goes through context, so it also works on an instance built from a plain Context. It
        // removes the index_increment key from all six per-counter files, after which the getters
        // return their defaults again (getCounterValue 0, getIncrement 1, getNote null). Each file
        // is committed separately. existingNoOfCounterPanels is not touched.
        SharedPreferences titlePref = context.getSharedPreferences("Titles", Context.MODE_PRIVATE);
        SharedPreferences counterPref = context.getSharedPreferences("counterText", Context.MODE_PRIVATE);
        SharedPreferences incrementPref = context.getSharedPreferences("Increments", Context.MODE_PRIVATE);
        SharedPreferences notePref = context.getSharedPreferences("Notes", Context.MODE_PRIVATE);
        SharedPreferences datePref = context.getSharedPreferences("Dates", Context.MODE_PRIVATE);
        SharedPreferences timePref = context.getSharedPreferences("Times", Context.MODE_PRIVATE);

        SharedPreferences.Editor editTitle = titlePref.edit();
        SharedPreferences.Editor editCounter = counterPref.edit();
        SharedPreferences.Editor editIncrement = incrementPref.edit();
        SharedPreferences.Editor editNote = notePref.edit();
        SharedPreferences.Editor editDate = datePref.edit();
        SharedPreferences.Editor editTime = timePref.edit();

        editTitle.remove(Integer.toString(index)+"_"+Integer.toString(increment));
        editCounter.remove(Integer.toString(index)+"_"+Integer.toString(increment));
        editIncrement.remove(Integer.toString(index)+"_"+Integer.toString(increment));
        editNote.remove(Integer.toString(index)+"_"+Integer.toString(increment));
        editDate.remove(Integer.toString(index)+"_"+Integer.toString(increment));
        editTime.remove(Integer.toString(index)+"_"+Integer.toString(increment));

        editTitle.commit();
        editCounter.commit();
        editIncrement.commit();
        editNote.commit();
        editDate.commit();
        editTime.commit();
    }

    //Get and Set Methods - User Settings

    public void setCallOutInterval(int callOutInterval){
        // getCallOutInterval returns 10 until a value has been stored here.
        String prefid = "settingsData";
        String key =  "callOutInterval";

        SharedPreferences.Editor edit = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE).edit();
        edit.putInt(key,callOutInterval);
        edit.commit();
    }

    public int getCallOutInterval(){
        String prefid = "settingsData";
        String key =  "callOutInterval";

        SharedPreferences pref = activity.getSharedPreferences(prefid,Context.MODE_PRIVATE);
        return pref.getInt(key,10);
    }

    /**
     * Each check index is its own boolean key in "settingsChecks"; getCheckState reads false for
     * indices never set.
     */
    public void setCheckState(int checkIndex, boolean checkState){
        String checksId = "settingsChecks";
        String key1 = Integer.toString(checkIndex);

        SharedPreferences.Editor edit = activity.getSharedPreferences(checksId,Context.MODE_PRIVATE).edit();
        edit.putBoolean(key1,checkState);
        edit.commit();
    }

    public boolean getCheckState(int checkIndex){
        String checksId = "settingsChecks";
        String keyID = Integer.toString(checkIndex);

        SharedPreferences pref = activity.getSharedPreferences(checksId,Context.MODE_PRIVATE);
        return pref.getBoolean(keyID, false);
    }
    //Main App Runs

    public int getStartupCount(){
        // Reads the total that setTotalStartups stored, or 0 before the first write; this class
        // only stores the total and never adds to it.
        String prefId = "appUseTracker";
        String key = "totalNoOfStartups";
        SharedPreferences pref = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Replaces the stored total outright; getStartupCount returns exactly this value afterwards.
     */
    public void setTotalStartups(int total){
        String prefId = "appUseTracker";
        String key = "totalNoOfStartups";
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE).edit();
        edit.putInt(key,total);
        edit.commit();
    }

    /**
     * isOkToPromptForReview reads true until false is stored here.
     */
    public void setOkToPromptForReview(boolean ok){
        String prefId = "appUseTracker";
        String key = "isOkToPromptForReview";

        SharedPreferences.Editor edit = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE).edit();
        edit.putBoolean(key,ok);
        edit.commit();
    }

    public boolean isOkToPromptForReview(){
        String prefId = "appUseTracker";
        String key = "isOkToPromptForReview";

        SharedPreferences pref = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE);
        return pref.getBoolean(key, true);
    }

    /**
     * Paired with getNoOfStartupsNeeded, which falls back to defaultStartups (5) until this is
     * called.
     */
    public void setNoOfStartupsNeeded(int startupNeeded){
        String prefId = "appUseTracker";
        String noOfReq = "noOfStartupsNeeded";
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE).edit();
        edit.putInt(noOfReq,startupNeeded);
        edit.commit();
    }

    public int getNoOfStartupsNeeded() {
        String prefId = "appUseTracker";
        String noOfReq = "noOfStartupsNeeded";
        SharedPreferences pref = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE);
        return pref.getInt(noOfReq, defaultStartups);
    }

    /**
     * Reads true until setFirstBootUp(false) has been committed, so a fresh install and cleared
     * app data both count as a first boot.
     */
    public boolean isFirstBootUp(){
        String prefId = "appUseTracker";
        String key = "firstBootUp";
        SharedPreferences pref = activity.getSharedPreferences(prefId, Context.MODE_PRIVATE);

        return pref.getBoolean(key, true);
    }

    public void setFirstBootUp(boolean isFirstBootUp){
        String prefId = "appUseTracker";
        String key = "firstBootUp";

        SharedPreferences.Editor edit = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE).edit();
        edit.putBoolean(key,isFirstBootUp);
        edit.commit();
    }

    /**
     * Reads false until setDraggable(true) is stored.
     */
    public boolean isDraggable(){
        String prefId = "appUseTracker";
        String key = "isDraggable";

        SharedPreferences pref = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE);
        return pref.getBoolean(key,false);
    }

    public void setDraggable(boolean isDraggable) {
        String prefID = "appUseTracker";
        String key = "isDraggable";

        SharedPreferences editor = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = editor.edit();

        edit.putBoolean(key,isDraggable);

        edit.commit();
    }

    /**
     * Reads true when unset; setUseSounds writes the same key through saveBoolean.
     */
    public boolean isUseSounds(){
        String prefId = "appUseTracker";
        String key = "isUseSounds";

        SharedPreferences pref = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE);
        return pref.getBoolean(key,true);
    }

    //Main Page Labels

    public void setHomePageId(int homePageId){
        String prefID = "appUseTracker";
        String key = "homePageID";
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE).edit();
        edit.putInt(key, homePageId);
        edit.commit();
    }

    /**
     * The argument is only the fallback returned when no home page id was stored; it does not
     * select a page.
     */
    public int getHomePageId(int homePageId){
        String prefID = "appUseTracker";
        String key = "homePageID";
        return loadInt(prefID, key, homePageId);
    }

    /**
     * Button styles are keyed by button id in "newCounterButtons"; getButtonStyle reads 1 for ids
     * that were never set.
     */
    public void setButtonStyle(int buttonID, int buttonChoice){
        String prefID = "newCounterButtons";
        String key = Integer.toString(buttonID);

        SharedPreferences.Editor edit = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE).edit();
        edit.putInt(key,buttonChoice);
        edit.commit();
    }

    public int getButtonStyle(int buttonId){
        String prefID = "newCounterButtons";
        String key = Integer.toString(buttonId);

        SharedPreferences pref = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE);
        return pref.getInt(key,1);
    }

    public int getAutoSortStatus(int pageId){
        String prefID = "appUseTracker";
        // Each page gets its own key; for example, page 3 uses "autoSortStatus_3" in
        // "appUseTracker".
        String key = "autoSortStatus_" + Integer.toString(pageId);

        SharedPreferences pref = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE);
        // Unset pages read ResourceMap.sortNone.
        return pref.getInt(key, ResourceMap.sortNone);
    }

    public void setAutoSortStatus(int pageId, int status){
        String prefID = "appUseTracker";
        String key = "autoSortStatus_" + Integer.toString(pageId);

        SharedPreferences.Editor edit = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE).edit();
        edit.putInt(key,status);
        edit.commit();
    }

    public void setPageColor(int panelId, int colorType){
        // Colour types are stored per panel id in "pageColors"; getPageColor reads 1 for panels
        // never set.
        String prefID = "pageColors";
        String key = Integer.toString(panelId);

        //Save Preference
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE).edit();
        edit.putInt(key, colorType);
        edit.commit();
    }

    public int getPageColor(int panelId){
        String prefId = "pageColors";
        String key = Integer.toString(panelId);

        SharedPreferences pref = activity.getSharedPreferences(prefId,Context.MODE_PRIVATE);
        return pref.getInt(key, 1);
    }

    /**
     * Reads the same key as getPageColor but with a page-specific default: page 1 yields 3 when
     * unset, and every other page yields 1. It goes through context, so it works on a Context-only
     * instance.
     */
    public int getPageColorWithDefault(int pageId){
        String prefId = "pageColors";
        String key = Integer.toString(pageId);

        int defaultCase = 1;
        if (pageId == 1){
            defaultCase = 3;
        }

        SharedPreferences pref = context.getSharedPreferences(prefId,Context.MODE_PRIVATE);
        return pref.getInt(key, defaultCase);
    }

    public void setCompact(int counterPanelId, boolean isCompact) {
        String prefID = "appUseTracker";
        // Keyed per counter panel; for example, panel 2 uses "isCompact_2", and isCompact reads
        // false when unset.
        String key = "isCompact_" + Integer.toString(counterPanelId);
        saveBoolean(prefID, key, isCompact);
    }

    public boolean isCompact(int counterPanelId){
        String prefId = "appUseTracker";
        String key = "isCompact_" + Integer.toString(counterPanelId);
        return loadBoolean(prefId,key,false);
    }

    public void setTimeStampOn (boolean isTimeStampOn){
        // Kept in a separate "ActivitySettings" file; isTimeStampOn reads true until false is
        // stored.
        String prefId = "ActivitySettings";
        String key = "isTimeStampOn";
        saveBoolean(prefId, key, isTimeStampOn);
    }

    public boolean isTimeStampOn (){
        String prefId = "ActivitySettings";
        String key = "isTimeStampOn";
        return loadBoolean(prefId, key, true);
    }

    public void setAddSub(boolean isAddSub) {
        String prefID = "appUseTracker";
        String key = "isAddSub";
        saveBoolean(prefID, key, isAddSub);
    }

    /**
     * Reads false until setAddSub(true) is stored.
     */
    public boolean isAddSub(){
        String prefId = "appUseTracker";
        String key = "isAddSub";
        return loadBoolean(prefId,key,false);
    }

    public void setUseSounds (boolean isUseSounds){
        String prefId = "appUseTracker";
        String key = "isUseSounds";
        saveBoolean(prefId, key, isUseSounds);
    }

    public void setConsent(boolean consent){
        String prefId = "appUseTracker";
        String key = "consent";
        saveBoolean(prefId, key, consent);
    }

    /**
     * Consent reads false until setConsent(true) has been stored.
     */
    public boolean isConsent() {
        String prefId = "appUseTracker";
        String key = "consent";
        return loadBoolean(prefId, key, false);
    }

    /**
     * Counter that InterstitialManager.onCountChanged compares with 14 to start an ad load; reads
     * 0 when unset.
     */
    public int getShowEventCounter() {
        String prefId = "interstitials";
        String key = "showEventCounter";
        return loadInt(prefId, key, 0);
    }

    /**
     * An update event adds delta to the stored count; any other event stores 0 and ignores delta.
     * Example: with 9 stored, recordInterstitialEvent(true, 3) stores 12, and then
     * recordInterstitialEvent(false, 7) stores 0. A negative delta lowers the count, and the sum
     * wraps around on int overflow.
     */
    public void recordInterstitialEvent(boolean wasUpdateEvent, int delta) {
        String prefId = "interstitials";
        String key = "showEventCounter";

        int current = getShowEventCounter();

        int counter = wasUpdateEvent ? (current + delta) : 0;
        saveInt(prefId, key, counter);
    }

    /**
     * TTS readiness lives in its own "tts" file and reads false until setTtsReady(true) has been
     * committed.
     */
    public boolean isTtsReady() {
        String prefId = "tts";
        String key = "isTTSReady";
        return loadBoolean(prefId, key, false);
    }

    public void setTtsReady(boolean ttsReady){
        String prefID = "tts";
        String key = "isTTSReady";
        SharedPreferences.Editor edit = activity.getSharedPreferences(prefID,Context.MODE_PRIVATE).edit();
        edit.putBoolean(key,ttsReady);
        edit.commit();
    }

}
