/*
 * Walks the app's screens from its launcher activity, following each started intent for at most
 * ten screens, and stops at the first screen that starts nothing. Each screen is built and shown
 * with the intent that started it, and left to run for two seconds of delayed work. Its visible
 * texts are then printed depth first and the decor view is drawn to a PNG numbered by its place in
 * the chain. Native graphics mode makes the drawing produce real pixels.
 */
package com.selreno;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app (not a test; run by README's start command): the manifest's launcher activity, with the
 * location permission granted as a user grants it, then each activity it starts in turn. Prints each
 * screen's name and visible texts and writes a PNG of it under target/screens.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first resolved activity is taken; get(0) throws if the manifest declares no
        // launcher.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The loop ends when getNextStartedActivity gives null or after the tenth screen.
        for (int n = 1; intent != null && n <= 10; n++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Work the screen posts with a delay of up to two seconds runs before it is printed
            // and drawn.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            System.out.println("== Screen " + n + ": " + type.getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("   picture: " + png.getPath());
            // Only the next intent this activity started is followed, so the chain is one path,
            // not a tree.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their non-empty texts print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
