/*
 * Picks the page from the first activity the wizard started: the component's class name is loaded
 * by reflection and built with that same intent, so the page receives whatever extras the wizard
 * set. The page's decor view is then walked for visible texts and drawn into a bitmap sized from
 * its laid-out width and height, under the native graphics mode set on the class.
 */
package com.sec.android.app.SecSetupWizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.settings.PartnerSettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): Robolectric plays the system. It registers the partner settings
 * provider as the host would, launches the wizard, opens the page the wizard started, prints that
 * page's visible texts and saves a picture of it as target/first-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWizard {
    @Test
    public void start() throws Exception {
        // Registered before the wizard is built, so the provider already answers when the wizard's
        // setup runs.
        Robolectric.setupContentProvider(PartnerSettingsProvider.class, "com.google.settings");
        Activity wizard = Robolectric.buildActivity(SecSetupWizardActivity.class).setup().get();
        // getNextStartedActivity returns null if the wizard started nothing, and the next line
        // would then throw a NullPointerException.
        Intent started = shadowOf(wizard).getNextStartedActivity();
        System.out.println("The wizard started " + started.getComponent().getShortClassName());

        Class<? extends Activity> pageClass =
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(pageClass, started).setup().get();
        View root = page.getWindow().getDecorView();
        printTexts(root);

        // Bitmap.createBitmap throws if the width or height is zero, so this depends on setup
        // having laid out the decor view.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        File file = new File("target/first-page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped along with their texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
