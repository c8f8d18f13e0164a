/*
 * Boots the app under Robolectric the way a launcher would and prints a text dump of whatever the
 * first screen shows. The launcher activity is looked up from the manifest by class name, so the
 * dump follows whichever activity is declared there. print walks the view tree depth first: it
 * prints the text of each visible TextView, or its hint in brackets when the text is empty.
 */
package com.valrador.his;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here: Robolectric creates MyApp and the manifest's launcher activity,
 * then this prints what the screen shows. Not a test (surefire runs it only when named):
 * mvn -q test -Dtest=StartApp -DurlHand=http://127.0.0.1:8080/api/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass throws ClassCastException if the declared class is not an Activity.
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before it is printed.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Backend: " + Urls.urlHand);
        System.out.println("Screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // The return comes before the child loop, so a view that is not VISIBLE hides its whole
        // subtree from the dump.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as it is. Empty text falls back to the hint in brackets,
            // and nothing is printed when there is no hint either.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        // The children of a ViewGroup are visited in index order, recursively, which gives a
        // depth-first dump.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
