/*
 * Maps a small integer style index to a drawable or colour resource id taken from DrawableIds or
 * ColorIds, with one method per visual aspect. Most methods switch on indices 1 to 8, some also on
 * -1. Indices a method does not list return 1 in most methods and 0 in resolveAnchorRes and
 * resolveStrokeRes, while other methods fall back to a named resource. Several methods ignore the
 * index and always return one resource.
 */
package app.counter;

import android.content.Context;

public class ThemeResolver {

    private Context context;

    public ThemeResolver(Context context) {
        this.context = context;
    }

    public ThemeResolver() {

    }

    //Main Helper Methods
    public int resolveMarginRes(int i){
        // Index 1 gets drawableMarginOne and indices 2 to 8 fall through the stacked cases to
        // drawableMarginMany; for example, 5 yields drawableMarginMany, while 0 or 9 return 1.
        int j;
        switch (i){
            case 1:
                j = DrawableIds.drawableMarginOne;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                j = DrawableIds.drawableMarginMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Same split as resolveMarginRes: 1 maps to drawableTextOne, 2 to 8 to drawableTextMany, and
     * anything else to 1.
     */
    public int resolveTextRes(int i){
        int j;
        switch (i){
            case 1:
                j = DrawableIds.drawableTextOne;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                j = DrawableIds.drawableTextMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * 1 maps to drawableFillOne, 2 to 8 share drawableFillMany, and other indices return 1.
     */
    public int resolveFillRes(int i){
        int j;
        switch (i){
            case 1:
                j = DrawableIds.drawableFillOne;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                j = DrawableIds.drawableFillMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * 1 maps to drawableStateOne, 2 to 8 share drawableStateMany, and other indices return 1.
     */
    public int resolveStateRes(int i){
        int j;
        switch (i){
            case 1:
                j = DrawableIds.drawableStateOne;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                j = DrawableIds.drawableStateMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * 1 maps to drawableTintOne, 2 to 8 share drawableTintMany, and other indices return 1.
     */
    public int resolveTintRes(int i){
        int j;
        switch (i){
            case 1:
                j = DrawableIds.drawableTintOne;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                j = DrawableIds.drawableTintMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Returns colorTint for every index, including ones outside 1 to 8.
     */
    public int resolveTintColorRes(int i){
        return ColorIds.colorTint;
    }

    /**
     * 1 maps to drawableRippleOne, 2 to 8 share drawableRippleMany, and other indices return 1.
     */
    public int resolveRippleRes(int i){
        int j;
        switch (i){
            case 1:
                j = DrawableIds.drawableRippleOne;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                j = DrawableIds.drawableRippleMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Only index 1 gets colorStateOne; every other value, negatives included, maps to colorNone,
     * so this method never returns the literal 1.
     */
    public int resolveDividerRes(int i){
        int j;
        switch (i){
            case 1:
                j = ColorIds.colorStateOne;
                break;
            default:
                j = ColorIds.colorNone;
                break;
        }
        return j;
    }

    /**
     * Indices 1 and 2 share colorDefault, 3 to 8 each get their own Alt colour, -1 maps to
     * colorNegativeAlt, and any other value returns 1; resolveBadgeRes and resolveBackgroundRes
     * use this same table.
     */
    public int resolveTrackRes(int i){
        int j;
        switch (i){
            case -1:
                j = ColorIds.colorNegativeAlt;
                break;
            case 1:
                j = ColorIds.colorDefault;
                break;
            case 2:
                j = ColorIds.colorDefault;
                break;
            case 3:
                j = ColorIds.colorThirdAlt;
                break;
            case 4:
                j = ColorIds.colorFourthAlt;
                break;
            case 5:
                j = ColorIds.colorFifthAlt;
                break;
            case 6:
                j = ColorIds.colorSixthAlt;
                break;
            case 7:
                j = ColorIds.colorSeventhAlt;
                break;
            case 8:
                j = ColorIds.colorEighthAlt;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Index 1 gives colorSelectorTwo and 2 gives colorNone; every other value, 0 and 3 to 8
     * included, gives colorDefaultOffset.
     */
    public int resolveOffsetRes(int i){
        int j;
        switch (i){
            case 1:
                j = ColorIds.colorSelectorTwo;
                break;
            case 2:
                j = ColorIds.colorNone;
                break;
            default:
                j = ColorIds.colorDefaultOffset;
                break;
        }
        return j;
    }

    /**
     * Ignores the index and always returns colorDefaultAlt.
     */
    public int resolveDefaultColorRes(int i){
        return ColorIds.colorDefaultAlt;
    }

    /**
     * Index 1 maps to colorNone, 2 to colorDefault and 3 to colorBadge, and 4 to 8 each map to
     * their own anchor colour; unknown indices, -1 included, return 0 rather than 1.
     */
    public int resolveAnchorRes(int i){
        int j;
        switch (i){
            case 1:
                j = ColorIds.colorNone;
                break;
            case 2:
                j = ColorIds.colorDefault;
                break;
            case 3:
                j = ColorIds.colorBadge;
                break;
            case 4:
                j = ColorIds.colorAnchorFour;
                break;
            case 5:
                j = ColorIds.colorAnchorFive;
                break;
            case 6:
                j = ColorIds.colorAnchorSix;
                break;
            case 7:
                j = ColorIds.colorAnchorSeven;
                break;
            case 8:
                j = ColorIds.colorAnchorEight;
                break;
            default:
                j = 0;
                break;
        }
        return j;
    }

    /**
     * Only index 1 is special; every other value gets drawableCountDefault, the same resource
     * resolveFallbackRes always returns.
     */
    public int resolveCountRes(int i){
        int j;
        switch (i){
            case 1:
                j = DrawableIds.drawableCountOne;
                break;
            default:
                j = DrawableIds.drawableCountDefault;
                break;
        }
        return j;
    }

    /**
     * Same table as resolveTrackRes; for example, -1 gives colorNegativeAlt, 4 gives
     * colorFourthAlt and 9 gives 1.
     */
    public int resolveBadgeRes(int i) {
        int j;
        switch (i) {
            case -1:
                j = ColorIds.colorNegativeAlt;
                break;
            case 1:
                j = ColorIds.colorDefault;
                break;
            case 2:
                j = ColorIds.colorDefault;
                break;
            case 3:
                j = ColorIds.colorThirdAlt;
                break;
            case 4:
                j = ColorIds.colorFourthAlt;
                break;
            case 5:
                j = ColorIds.colorFifthAlt;
                break;
            case 6:
                j = ColorIds.colorSixthAlt;
                break;
            case 7:
                j = ColorIds.colorSeventhAlt;
                break;
            case 8:
                j = ColorIds.colorEighthAlt;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Ignores the index and returns the resource that resolveCountRes uses for every index except
     * 1.
     */
    public int resolveFallbackRes(int i){
        return DrawableIds.drawableCountDefault;
    }

    /**
     * Index 1 gives colorSelectorOne, 2 to 8 give colorNone, and anything else gives 1, so 0 and 9
     * do not match 2.
     */
    public int resolveIconRes(int i){
        int j;
        switch (i){
            case 1:
                j = ColorIds.colorSelectorOne;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                j = ColorIds.colorNone;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    //Theme Resolvers

    public int resolveBaseRes(int i){
        // Returns drawableBase whatever the index.
        return DrawableIds.drawableBase;
    }

    /**
     * Indices 1 and 2 both give colorSecondAlt, 3 to 8 give colorNone, and other values return 1.
     */
    public int resolveHintRes(int i){
        int j;
        switch (i){
            case 1:
                j = ColorIds.colorSecondAlt;
                break;
            case 2:
                j = ColorIds.colorSecondAlt;
                break;
            case 3:
                j = ColorIds.colorNone;
                break;
            case 4:
                j = ColorIds.colorNone;;
                break;
            case 5:
                j = ColorIds.colorNone;;
                break;
            case 6:
                j = ColorIds.colorNone;;
                break;
            case 7:
                j = ColorIds.colorNone;;
                break;
            case 8:
                j = ColorIds.colorNone;;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Uses the colours without the Alt suffix: 1 and 2 share colorDefault, 3 to 8 get colorThird
     * to colorEighth, and unknown indices return 0; with no -1 case, -1 also returns 0.
     */
    public int resolveStrokeRes(int i) {
        int j;
        switch (i) {
            case 1:
                j = ColorIds.colorDefault;
                break;
            case 2:
                j = ColorIds.colorDefault;
                break;
            case 3:
                j = ColorIds.colorThird;
                break;
            case 4:
                j = ColorIds.colorFourth;
                break;
            case 5:
                j = ColorIds.colorFifth;
                break;
            case 6:
                j = ColorIds.colorSixth;
                break;
            case 7:
                j = ColorIds.colorSeventh;
                break;
            case 8:
                j = ColorIds.colorEighth;
                break;
            default:
                j = 0;
                break;
        }
        return j;
    }

    /**
     * Has no cases for 1 and 2, so they fall to the default branch with 0 and any unknown index
     * and get colorDefault; -1 maps to colorNegative, and 3 to 8 map to colorThird to colorEighth.
     */
    public int resolvePaddingRes(int i){
        int j;
        switch (i){
            case -1:
                j = ColorIds.colorNegative;
                break;
            case 3:
                j = ColorIds.colorThird;
                break;
            case 4:
                j = ColorIds.colorFourth;
                break;
            case 5:
                j = ColorIds.colorFifth;
                break;
            case 6:
                j = ColorIds.colorSixth;
                break;
            case 7:
                j = ColorIds.colorSeventh;
                break;
            case 8:
                j = ColorIds.colorEighth;
                break;
            default:
                j = ColorIds.colorDefault;
                break;
        }
        return j;
    }

    /**
     * 1 gives colorSelectorOne, 2 gives colorSecondAlt, and all other values give colorNone.
     */
    public int resolveSelectorRes(int i){
        int j;
        switch (i) {
            case 1:
                j = ColorIds.colorSelectorOne;
                break;
            case 2:
                j = ColorIds.colorSecondAlt;
                break;
            default:
                j = ColorIds.colorNone;
        }
        return j;
    }

    /**
     * 1 and 2 share colorPrimary where resolveStrokeRes uses colorDefault; -1 gives colorNegative,
     * and unknown indices fall back to colorDefault. resolveCornerRes uses the identical table.
     */
    public int resolveRadiusRes(int i){
        int j;
        switch (i){
            case -1:
                j = ColorIds.colorNegative;
                break;
            case 1:
                j = ColorIds.colorPrimary;
                break;
            case 2:
                j = ColorIds.colorPrimary;
                break;
            case 3:
                j = ColorIds.colorThird;
                break;
            case 4:
                j = ColorIds.colorFourth;
                break;
            case 5:
                j = ColorIds.colorFifth;
                break;
            case 6:
                j = ColorIds.colorSixth;
                break;
            case 7:
                j = ColorIds.colorSeventh;
                break;
            case 8:
                j = ColorIds.colorEighth;
                break;
            default:
                j = ColorIds.colorDefault;
                break;
        }
        return j;
    }

    /**
     * Written as separate cases but behaves like resolveMarginRes: 1 gets drawableGravityOne, 2 to
     * 8 get drawableGravityMany, and anything else gets 1.
     */
    public int resolveGravityRes(int i) {
        int j;
        switch (i) {
            case 1:
                j = DrawableIds.drawableGravityOne;
                break;
            case 2:
                j = DrawableIds.drawableGravityMany;
                break;
            case 3:
                j = DrawableIds.drawableGravityMany;
                break;
            case 4:
                j = DrawableIds.drawableGravityMany;
                break;
            case 5:
                j = DrawableIds.drawableGravityMany;
                break;
            case 6:
                j = DrawableIds.drawableGravityMany;
                break;
            case 7:
                j = DrawableIds.drawableGravityMany;
                break;
            case 8:
                j = DrawableIds.drawableGravityMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Only index 1 differs; every other value gets drawableLabelDefault.
     */
    public int resolveLabelRes(int i) {
        int j;
        switch (i) {
            case 1:
                j = DrawableIds.drawableLabelOne;
                break;
            default:
                j = DrawableIds.drawableLabelDefault;
                break;
        }
        return j;
    }

    /**
     * 1 gets drawableShadowOne, 2 to 8 share drawableShadowMany, and any other index returns 1.
     */
    public int resolveShadowRes(int i) {
        int j;
        switch (i) {
            case 1:
                j = DrawableIds.drawableShadowOne;
                break;
            case 2:
                j = DrawableIds.drawableShadowMany;
                break;
            case 3:
                j = DrawableIds.drawableShadowMany;
                break;
            case 4:
                j = DrawableIds.drawableShadowMany;
                break;
            case 5:
                j = DrawableIds.drawableShadowMany;
                break;
            case 6:
                j = DrawableIds.drawableShadowMany;
                break;
            case 7:
                j = DrawableIds.drawableShadowMany;
                break;
            case 8:
                j = DrawableIds.drawableShadowMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * 1 gets drawableAlphaOne, 2 to 8 share drawableAlphaMany, and any other index returns 1.
     */
    public int resolveAlphaRes(int i) {
        int j;
        switch (i) {
            case 1:
                j = DrawableIds.drawableAlphaOne;
                break;
            case 2:
                j = DrawableIds.drawableAlphaMany;
                break;
            case 3:
                j = DrawableIds.drawableAlphaMany;
                break;
            case 4:
                j = DrawableIds.drawableAlphaMany;
                break;
            case 5:
                j = DrawableIds.drawableAlphaMany;
                break;
            case 6:
                j = DrawableIds.drawableAlphaMany;
                break;
            case 7:
                j = DrawableIds.drawableAlphaMany;
                break;
            case 8:
                j = DrawableIds.drawableAlphaMany;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Returns colorBanner for every index.
     */
    public int resolveBannerRes(int i) {
        return ColorIds.colorBanner;
    }

    /**
     * Same table as resolveRadiusRes; for example, 2 gives colorPrimary and 0 gives colorDefault.
     */
    public int resolveCornerRes(int i) {
        int j;
        switch (i) {
            case -1:
                j = ColorIds.colorNegative;
                break;
            case 1:
                j = ColorIds.colorPrimary;
                break;
            case 2:
                j = ColorIds.colorPrimary;
                break;
            case 3:
                j = ColorIds.colorThird;
                break;
            case 4:
                j = ColorIds.colorFourth;
                break;
            case 5:
                j = ColorIds.colorFifth;
                break;
            case 6:
                j = ColorIds.colorSixth;
                break;
            case 7:
                j = ColorIds.colorSeventh;
                break;
            case 8:
                j = ColorIds.colorEighth;
                break;
            default:
                j = ColorIds.colorDefault;
                break;
        }
        return j;
    }

    /**
     * Same table as resolveTrackRes; for example, 1 gives colorDefault and 3 gives colorThirdAlt.
     */
    public int resolveBackgroundRes(int i) {
        int j;
        switch (i) {
            case -1:
                j = ColorIds.colorNegativeAlt;
                break;
            case 1:
                j = ColorIds.colorDefault;
                break;
            case 2:
                j = ColorIds.colorDefault;
                break;
            case 3:
                j = ColorIds.colorThirdAlt;
                break;
            case 4:
                j = ColorIds.colorFourthAlt;
                break;
            case 5:
                j = ColorIds.colorFifthAlt;
                break;
            case 6:
                j = ColorIds.colorSixthAlt;
                break;
            case 7:
                j = ColorIds.colorSeventhAlt;
                break;
            case 8:
                j = ColorIds.colorEighthAlt;
                break;
            default:
                j = 1;
                break;
        }
        return j;
    }

    /**
     * Returns colorOverlay for every index.
     */
    public int resolveOverlayRes(int i) {
        return ColorIds.colorOverlay;
    }

    /**
     * Returns colorBorder for every index.
     */
    public int resolveBorderRes(int i) {
        return ColorIds.colorBorder;
    }

    /**
     * j starts at 1 and only cases 1 to 3 overwrite it, so 0, negatives and 4 or above all return
     * 1; with no default branch, this initial value serves as the fallback.
     */
    public int resolveSizeRes(int i) {
        int j = 1;
        switch (i) {
            case 1:
                j = DrawableIds.drawableSizeOne;
                break;
            case 2:
                j = DrawableIds.drawableSizeTwo;
                break;
            case 3:
                j = DrawableIds.drawableSizeThree;
                break;
        }
        return j;
    }

    /**
     * Same pattern as resolveSizeRes: 1 to 3 pick drawableHeightOne to drawableHeightThree, and
     * every other index keeps the initial 1.
     */
    public int resolveHeightRes(int i) {
        int j = 1;
        switch (i) {
            case 1:
                j = DrawableIds.drawableHeightOne;
                break;
            case 2:
                j = DrawableIds.drawableHeightTwo;
                break;
            case 3:
                j = DrawableIds.drawableHeightThree;
                break;
        }
        return j;
    }

}
