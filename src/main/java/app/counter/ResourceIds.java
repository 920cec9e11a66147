package app.counter;

public abstract class ResourceIds {
    /**
     * Static but not final, so an assignment anywhere changes the value for every reader.
     */
    public static int resIdFirst = 2130903040;
    public static int resIdSecond = 2130903041;
    public static int resIdThird = 2130903042;
}
