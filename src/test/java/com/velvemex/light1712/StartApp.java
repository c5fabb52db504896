/*
 * Starts the app's launcher screen under Robolectric and dumps it. The launcher activity is found
 * by resolving a MAIN/LAUNCHER intent against the app's own package and is built with that intent.
 * Its shown texts are printed depth first, and the decor view is drawn into a bitmap saved as a
 * PNG; NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.velvemex.light1712;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric creates MyApp and the launcher activity from the
 * manifest, prints the texts the screen shows and writes a PNG of it (property "screen").
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(MyApp.getApp().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo launcher = MyApp.getApp().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass fails at once if the resolved class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        View decor = Robolectric.buildActivity(screen, main).setup().get().getWindow().getDecorView();
        System.out.println("Started " + MyApp.getApp().getClass().getSimpleName() + ", showing " + screen.getSimpleName());
        print(decor);
        // ARGB_8888 keeps alpha and full color for the PNG, at the decor's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The "screen" system property picks the file; the default is relative to the working
        // directory.
        String file = System.getProperty("screen", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }

    private static void print(View view) {
        // Only shown TextViews, subclasses included, are printed. An empty one prints its hint in
        // parentheses, or "(null)" when it has no hint.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            // Recurses through the children in order, so the texts come out depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
