package ec.com.fastapp.drivers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start. On a phone Android creates the launcher activity; here Robolectric is the host, and
 * this class does the host's part only: it installs FirebaseInitProvider as Android does when the
 * process starts, creates PrincipalActivity, lets the main looper run, opens the screen that it
 * started, and prints that screen's title and texts. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "ec.com.fastapp.drivers.firebaseinitprovider");
        Activity front = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The last screen of the app that it started is in front; the permission dialogs are not.
        Intent next = null;
        for (Intent started; (started = shadowOf(front).getNextStartedActivity()) != null; ) {
            next = started.getComponent() != null ? started : next;
        }
        if (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + front.getTitle() + " (" + front.getClass().getSimpleName() + ")");
        print(front.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            System.out.println("[" + view.getClass().getSimpleName() + "] " + (empty ? "(" + text.getHint() + ")" : text.getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
