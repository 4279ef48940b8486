/*
 * Walks the app's screens under Robolectric as a manual run that prints what it sees instead of
 * asserting. run() queues the package's launch intent and builds each queued activity. settle()
 * pumps the main looper and real threads until that activity starts another, which then joins the
 * queue. printWebViews() walks the view tree depth-first, printing the URLs recorded by the web
 * view shadow set in @Config and any bottom tab labels.
 */
package org.galdarix.housekeeper.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.galdarix.housekeeper.com.view.HWebView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the app under Robolectric: the manifest's LAUNCHER activity, then every activity it (or
 * the Application) starts, printing each one and the URLs its web views loaded. Not matched by
 * surefire's default includes, so it runs only on request:  mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class StartApp {
    @Test public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<Intent> todo = new ArrayDeque<>();
        todo.add(launch);
        // At most ten activities are built, so screens that keep starting each other still end the
        // run; intents still queued then are dropped.
        for (int n = 0; !todo.isEmpty() && n < 10; n++) {
            Intent i = todo.poll();
            String cls = i.getComponent().getClassName();
            System.out.println("start activity: " + cls + " " + i.getExtras());
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), i).setup().get();
            settle(a, todo);
            printWebViews(a.getWindow().getDecorView());
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) todo.add(next);
        }
    }

    /** Lets background threads and the main looper (3 s of its clock at most) run until the activity starts another. */
    static void settle(Activity a, Deque<Intent> todo) throws InterruptedException {
        // Each of at most 60 ticks advances the main looper's clock by 100 ms, then sleeps 20 ms
        // of real time so worker threads can post back.
        for (int tick = 0; tick < 60; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                todo.add(next);
                // Stops at the first activity started; any later ones are left for run() to drain
                // from the application.
                return;
            }
            Thread.sleep(20);
        }
    }

    static void printWebViews(View v) {
        // Only shown web views are printed, so pages in hidden tabs or gone containers are
        // skipped.
        if (v instanceof HWebView && v.isShown()) {
            ShadowRecordingWebView web = Shadow.extract(((HWebView) v).getView());
            System.out.println("  web view loaded: " + web.pages);
        }
        if (v instanceof org.galdarix.housekeeper.com.container.CustomBottomTab) {
            StringBuilder tabs = new StringBuilder();
            // Every tab child must hold a TextView with id iv_title; a child without one fails the
            // cast or the getText call.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tabs.append(" [").append(((android.widget.TextView) ((ViewGroup) v).getChildAt(i).findViewById(R.id.iv_title)).getText()).append(']');
            }
            System.out.println("  tabs:" + tabs);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printWebViews(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Same thing from a plain main(): java -cp <test class path> ...StartApp */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }
}
