package com.norvefen.counterkeeper;

import android.content.Context;

import app.counter.ColorIds;

/**
 * Shared keys and mode constants, plus the per-card button colour table.
 */
public class ResourceMap {
    Context context;
    public static String listIdKey = "KEY_LIST_ID";
    public static int defaultMode = 0;
    public static int modeFirst = 1;
    public static int modeSecond = 2;
    public static int modeThird = 3;
    public static int modeDefault = 0;
    public static int altModeFirst = 1;
    public static int altModeSecond = 2;
    public static int altModeDefault = 0;
    public static int typeFirst = 1;
    public static int typeSecond = 2;
    public static int typeAlt = 2;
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
