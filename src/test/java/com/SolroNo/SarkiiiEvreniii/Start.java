/*
 * Runs one launcher activity inside Robolectric, follows each activity it starts until none is
 * left, and reports the last one as console text and a PNG. Settings are stored before the first
 * activity is built, so its creation already reads them. printTexts then walks the final window's
 * views, and the same decor view is drawn into the picture.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here; not part of the test run. It opens a launcher
 * entry as a tap on its icon would (-Dentry=splashActivity, ListSongAssetsActivity or ListCtActivity),
 * saves each -Dsetting.KEY=VALUE of the README's four keys into the app's settings first, lets the
 * main looper run, then prints the activity that shows and the texts on its screen and writes
 * target/start-ENTRY.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String entry = System.getProperty("entry", "splashActivity");
        AdManager settings = new AdManager(RuntimeEnvironment.getApplication());
        // Only these four keys are copied; a key with no matching property keeps its stored value.
        for (String key : new String[] {"host", "storedKey", "urlradio", "urlra64696f6d61696e"}) {
            if (System.getProperty("setting." + key) != null) settings.saveString(key, System.getProperty("setting." + key));
        }
        Class<?> entryClass;
        // The top package is tried first and then radio, where ListCtActivity lives; a name found
        // in neither ends the run with ClassNotFoundException.
        try {
            entryClass = Class.forName("com.SolroNo.SarkiiiEvreniii." + entry);
        } catch (ClassNotFoundException e) {
            entryClass = Class.forName("com.SolroNo.SarkiiiEvreniii.radio." + entry);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), entryClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(entryClass.asSubclass(Activity.class), intent).setup().get();
        Intent next;
        while (true) {
            // The condition never holds, so this only lets posted work run for up to 3000 ms
            // before the next start is checked.
            Host.runUntil(() -> false, 3000);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // No further start, or an intent without a component, ends the chain; otherwise the
            // started class is built with its own intent, so it keeps that intent's extras.
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Showing: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The latest dialog may already be dismissed, so only one still showing is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // A decor view with zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-" + entry + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }

    /**
     * Goes depth-first over visible views only, so a hidden or gone view hides its whole subtree.
     * Line breaks print as " | ", so "a\nb" gives "a | b". Empty text falls back to the hint in
     * brackets, and a view with neither prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) System.out.println("  " + text.toString().replace("\n", " | "));
            else if (hint != null) System.out.println("  [" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
