/*
 * Exposes two raw resource ids from the generated R class to the app.counter package.
 */
package app.counter;

import com.norvefen.counterkeeper.R;

public abstract class RawIds {
    public static int click = R.raw.click;
    public static int clickSound = R.raw.click_sound;
}
