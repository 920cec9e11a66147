/*
 * Holds shared integer constants for entry modes, page actions and sort orders, plus the button
 * colors that AdRotationPanel.bindCard reads by card index. The color array has 13 entries,
 * matching the card images, and some indices share a color, such as cardColor0 at 0, 4 and 11.
 */
package com.norvefen.counterkeeper;

import android.content.Context;

import app.counter.ColorIds;

public class ResourceMap {
    Context context;
    public static String listIdKey = "KEY_LIST_ID";
    /**
     * Each family reuses small values, so defaultMode, addCounterMode and sortNone are all 0 and
     * are meaningful only within their own family.
     */
    public static int defaultMode = 0;
    public static int incrementMode = 1;
    public static int addMode = 2;
    public static int subtractMode = 3;
    public static int addCounterMode = 0;
    public static int clearPageMode = 1;
    public static int lockedFeatureMode = 2;
    public static int sortNone = 0;
    public static int sortDescending = 1;
    public static int sortAscending = 2;
    public static int callOutOption = 2;
    public ResourceMap(Context context){
        this.context = context;
    }
    // button colors, one per card
    static final int[] colorIds = {
            ColorIds.cardColor0,
            ColorIds.cardColor1,
            ColorIds.cardColor2,
            ColorIds.cardColor3,
            ColorIds.cardColor0,
            ColorIds.cardColor5,
            ColorIds.cardColor6,
            ColorIds.cardColor7,
            ColorIds.cardColor8,
            ColorIds.cardColor9,
            ColorIds.cardColor10,
            ColorIds.cardColor0,
            ColorIds.cardColor9


    };
    }
