/*
 * Mutable record of one counter row: the constructor copies its five arguments into public fields
 * unchanged and checks none of them, so a null name or a negative count is stored as given.
 */
package com.norvefen.counterkeeper;

/**
 * One counter row of a page list.
 */
public class ListItem {
    public String name;
    public int count;
    public int increment;
    public boolean toggled;
    public int savedCount;
    public ListItem(String name, int count, int increment, boolean toggled, int savedCount){
        this.name = name;
        this.count = count;
        this.increment = increment;
        this.toggled = toggled;
        this.savedCount = savedCount;
    }
}
