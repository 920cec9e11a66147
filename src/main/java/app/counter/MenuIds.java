/*
 * Exposes the main menu resource id from the generated R class to the app.counter package.
 */
package app.counter;

import com.norvefen.counterkeeper.R;

public abstract class MenuIds {
    public static int mainMenu = R.menu.main_menu;
}
