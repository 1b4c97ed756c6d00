package com.oblavo.housefull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric the way a launcher would: the MAIN/LAUNCHER activity from the
 * manifest, inside the manifest's Application (MyApp), and prints what its first screen holds.
 * Not a test (surefire's default patterns skip it); stubs/run-app.sh runs it with -Dapi.url set
 * to the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        String component = launcher.activityInfo.name;
        Intent intent = new Intent(main).setClassName(app, component);

        Activity activity = Robolectric.buildActivity(Class.forName(component).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName() + ", api.url: " + System.getProperty("api.url"));
        System.out.println("First screen: " + component);
        print(activity.getWindow().getDecorView());
    }

    /** Each visible TextView (EditText and Button are TextViews): class, id name, text or hint. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String id = "no id";
            if (view.getId() != View.NO_ID) {
                try {
                    id = view.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    id = String.valueOf(view.getId());
                }
            }
            String shown = textView.getText().length() > 0 ? "text \"" + textView.getText() + "\"" : "hint \"" + textView.getHint() + "\"";
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
