/*
 * Robolectric test that shows ThemePreviewDialog in a bare FragmentActivity. It checks that the
 * header and footer take colorThird, that the title and close button take drawableTintOne with the
 * close button on the drawableBase background, and that the close button dismisses the dialog.
 */
package app.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norvefen.counterkeeper.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewDialogTest {

    private static int color(Dialog dialog, int id) {
        // Throws ClassCastException if the view's background is not a ColorDrawable, so a header
        // or footer with any other background fails the test here.
        return ((ColorDrawable) dialog.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void showsThemeThreeNoticeAndCloseDismissesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ThemePreviewDialog().show(activity.getSupportFragmentManager(), "preview");
        // AppDriver.dialog idles the main looper first, since show() only queues the fragment
        // transaction.
        Dialog dialog = AppDriver.dialog(activity, "preview").getDialog();
        assertTrue(dialog.isShowing());

        Resources res = activity.getResources();
        int third = res.getColor(ColorIds.colorThird);
        int tint = res.getColor(DrawableIds.drawableTintOne);
        assertEquals(third, color(dialog, ViewIds.dialogHeader));
        assertEquals(third, color(dialog, ViewIds.dialogFooter));
        assertEquals(tint, ((TextView) dialog.findViewById(ViewIds.dialogTitle)).getCurrentTextColor());
        TextView close = dialog.findViewById(ViewIds.buttonCancel);
        assertEquals(tint, close.getCurrentTextColor());
        // The background is compared by the resource id it was created from, read through the
        // Robolectric shadow.
        assertEquals(DrawableIds.drawableBase, shadowOf(close.getBackground()).getCreatedFromResId());

        close.performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
    }
}
