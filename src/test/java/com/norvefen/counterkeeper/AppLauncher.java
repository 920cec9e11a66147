/*
 * The decor view is handled first and sets the bitmap size; every other visible root view, such as
 * a dialog window, is then drawn on top of it over a color wash and centered. Texts of each window
 * are printed in depth-first order under a line naming the window's title.
 */
package com.norvefen.counterkeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Starts the launcher activity the way Android does, prints
 * the texts on screen and saves the window as a PNG (path in -Dscreen, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taking the class from the package's launch intent follows the manifest rather than
        // naming an activity; a package without a launcher entry gives null here and then a
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Idling lets posted work, such as a dialog shown at start, appear before the windows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        java.util.List<View> roots = new java.util.ArrayList<>();
        roots.add(decor);
        for (String name : windows.getViewRootNames()) {
            // The decor is already first in the list, so it is skipped here to avoid drawing it
            // twice.
            if (windows.getRootView(name) != decor) roots.add(windows.getRootView(name));
        }
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE) continue;
            System.out.println("== window " + ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
            printTexts(root);
            // The wash covers everything drawn so far, so each later window stands apart from what
            // lies beneath it.
            if (root != decor) canvas.drawColor(0x99000000);
            canvas.save();
            // Every window is centered horizontally; only windows other than the decor are also
            // centered vertically, while the decor stays at the top.
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, root == decor ? 0 : (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        String path = System.getProperty("screen", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect; try-with-resources
            // closes the file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + path);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
