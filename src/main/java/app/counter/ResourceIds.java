/*
 * Holds static int resource ids for other classes: three fixed literal values and five references
 * to R.array resources.
 */
package app.counter;

import com.norvefen.counterkeeper.R;

public abstract class ResourceIds {
    public static int resIdFirst = 2130903040;
    public static int resIdSecond = 2130903041;
    public static int resIdThird = 2130903042;
    public static int adMessages = R.array.adMessages;
    public static int adTitles = R.array.adTitles;
    public static int adUrls = R.array.adUrls;
    public static int cardTitles = R.array.cardTitles;
    public static int cardUrls = R.array.cardUrls;
}
