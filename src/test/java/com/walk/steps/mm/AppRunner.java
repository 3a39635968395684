/*
 * Runs the app under Robolectric from the command line and prints what a user would see. It starts
 * a local step-match server on the port from the app's step_match_server_url setting, then
 * launches the launcher activity or a named one with the given extras. It taps the given views one
 * by one, and after each step it prints started activities and services, the newest dialog, the
 * latest toast and the notifications. A stack of activity controllers moves the activities the app
 * starts or finishes through their lifecycle. At the end it prints the top screen's view tree, the
 * app's log lines and, if asked, a PNG screenshot.
 */
package com.walk.steps.mm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import com.zentafen.core.JiStepMatchModule;
import unnamed.StepMatchServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, under Robolectric standing in for the Android host, and prints
 * what is on the screen. Not a test: the plain test command skips it (its name matches no test pattern).
 *
 *   mvn -q test -Dtest=AppRunner [-Dactivity=<class>] [-Dextras=key=value,key:int=1,...]
 *                                [-Dclick=<view id name or text>,...] [-Dshot=<png path>]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    /** Log tags of the host (Robolectric's framework), not of the app. */
    private static final java.util.Set<String> HOST_TAGS =
            new java.util.HashSet<>(java.util.Arrays.asList("SystemFonts", "OverlayConfig", "LifecycleMonitor"));

    /** The app's activities started so far, the one shown on top; a finished one gives way to the one below. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** The stand-in step-match server, on the port of the setting step_match_server_url. */
    private static StepMatchServer server;

    @Test
    public void run() throws Exception {
        // With no stream set, log lines are not echoed as they happen; they stay collected and are
        // printed at the end, without the host's tags.
        ShadowLog.stream = null;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // The server is up before the first screen starts, so any request that screen makes
        // already finds it.
        startStepMatchServer(app);
        Intent intent = launchIntent(app, System.getProperty("activity", ""));
        addExtras(intent, System.getProperty("extras", ""));
        System.out.println("== start " + intent.getComponent().getClassName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the first screen through create, start, resume and making it visible before
        // it goes on the stack.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        idle();
        report(app);
        // Each -Dclick entry is tapped on whatever screen is then on top; blank entries are
        // skipped, including the single empty one an unset property splits into.
        for (String name : System.getProperty("click", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            click(screens.peek().get(), name.trim());
            idle();
            report(app);
        }
        // Read again after the clicks, since a click may have started or finished screens.
        Activity activity = screens.peek().get();
        System.out.println("== shown " + activity.getClass().getName());
        printTree(activity.getWindow().getDecorView(), activity.getResources(), "");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (HOST_TAGS.contains(item.tag)) continue;
            System.out.println("== log " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty()) {
            screenshot(activity.getWindow().getDecorView(), new File(shot));
        }
    }

    private static void startStepMatchServer(Context app) {
        // The port is taken from the app's own URL string, so the app's step-match requests reach
        // this server.
        Uri url = Uri.parse(app.getString(R.string.step_match_server_url));
        try {
            server = StepMatchServer.start(url.getPort());
            System.out.println("== stand-in step-match server on " + url);
        } catch (Exception e) {
            // something else holds the setting's port: the app would talk to it, so the run stops
            throw new IllegalStateException("stand-in step-match server not started on " + url + ": " + e, e);
        }
    }

    @After
    public void stopStepMatchServer() {
        // Stops the server after the run and clears the static field that idle reads.
        if (server != null) server.stop();
        server = null;
    }

    private static Intent launchIntent(Context app, String name) {
        if (name.isEmpty()) {
            // With no -Dactivity, the activity the manifest marks as launcher is started, as a tap
            // on the app's icon would.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) throw new IllegalStateException("the manifest names no launcher activity: pass -Dactivity=<class>");
            return launch;
        }
        // A name starting with a dot is taken relative to the app's package, so .main.X becomes
        // the package name followed by .main.X.
        String className = name.startsWith(".") ? app.getPackageName() + name : name;
        return new Intent().setComponent(new ComponentName(app.getPackageName(), className));
    }

    /** key=value is a string extra; key:int=, key:long=, key:bool=, key:float= give those types. */
    private static void addExtras(Intent intent, String extras) {
        // Each comma-separated pair is split at its first '=', so a value may itself hold '='; a
        // pair with none is ignored. For example, n:int=3 puts the int 3 under n, and name=a=b
        // puts the string a=b under name.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            String kind = "";
            int colon = key.indexOf(':');
            // The type suffix is cut off the key; an unknown suffix falls to the default case, and
            // the value goes in as a string under the bare key.
            if (colon >= 0) {
                kind = key.substring(colon + 1);
                key = key.substring(0, colon);
            }
            switch (kind) {
                // int, long and float values that do not parse throw NumberFormatException and end
                // the run; bool gives false for any text other than true.
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "float": intent.putExtra(key, Float.parseFloat(value)); break;
                default: intent.putExtra(key, value);
            }
        }
    }

    /**
     * name#n taps the n-th view of that id (the rows of a list share theirs); a name that is no view
     * id is taken as the text of a clickable view (an option without an id).
     */
    private static void click(Activity activity, String idName) {
        String[] nameAndRow = idName.split("#");
        // getIdentifier gives 0 when the app has no id of that name; the whole argument, any #n
        // included, is then matched against the text of clickable views.
        int id = activity.getResources().getIdentifier(nameAndRow[0], "id", activity.getPackageName());
        // Rows count from 1, and with no #n the first match is taken; for example, list_item#3
        // taps the third view with id list_item.
        int row = nameAndRow.length > 1 ? Integer.parseInt(nameAndRow[1]) : 1;
        View target = id == 0
                ? find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.isClickable()
                        && idName.contentEquals(((TextView) v).getText()))
                : findShown(activity, id, row);
        if (target == null) {
            System.out.println("== click " + idName + " -> no such view on screen");
            return;
        }
        if (!target.isEnabled() || !target.isShown()) {
            // a finger's tap on it does nothing
            System.out.println("== click " + idName + " -> skipped: " + (target.isEnabled() ? "not shown" : "disabled"));
            return;
        }
        // performClick's result is printed: true when a click listener ran.
        System.out.println("== click " + idName + " -> " + target.performClick());
    }

    /** The view in the newest dialog first, then in the activity. */
    private static View findShown(Activity activity, int id, int row) {
        // An open dialog lies above the activity, so it is searched first; the activity is
        // searched when no dialog is showing or the dialog has no such view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View inDialog = find(dialog.getWindow().getDecorView(), nth(id, row));
            if (inDialog != null) return inDialog;
        }
        // A new nth predicate starts the row count over, so matches counted in the dialog do not
        // count toward the row in the activity.
        return find(activity.getWindow().getDecorView(), nth(id, row));
    }

    /** Matches the row-th view with the id, in the order the tree prints. */
    private static Predicate<View> nth(int id, int row) {
        // The counter is held in an array so the lambda can decrement it. Only the row-th view
        // with the id matches, after which the count goes negative and nothing matches again. With
        // row 2, the first match leaves 1 and gives false, and the second leaves 0 and gives true.
        int[] left = {row};
        return v -> v.getId() == id && --left[0] == 0;
    }

    /** The first view, in the order the tree prints, that matches. */
    private static View find(View view, Predicate<View> match) {
        // Searches depth first: a view before its children, and children by index; gone and
        // invisible views are searched too.
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in's reply comes on OkHttp's threads; the step-match card shows it 300 ms later.
        for (int i = 0; i < 100 && server != null && server.getRequestCount() > 0 && !JiStepMatchModule.isLayoutInflated(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void report(Application app) throws Exception {
        Intent started;
        // Every activity start recorded since the last report is handled in order; a start with no
        // component or for another package is only printed.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("== started activity: " + started.getComponent() + " " + started.getExtras());
            if (started.getComponent() == null || !app.getPackageName().equals(started.getComponent().getPackageName())) continue;
            // The top screen is paused and stopped before the new one is set up, as when one
            // activity covers another.
            screens.peek().pause().stop();
            try {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, started).setup());
            } catch (RuntimeException e) {
                System.out.println("== could not start " + started.getComponent().getClassName() + ": " + e);
                // If the new activity fails to set up, the one below is restarted and resumed so
                // the run can go on.
                screens.peek().restart().resume();
            }
            idle();
        }
        // Finished activities are popped from the top, but the last one left is never popped. The
        // one revealed is resumed unless it is finishing too, in which case the next round pops
        // it.
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (!screens.peek().get().isFinishing()) screens.peek().restart().resume();
            idle();
        }
        Intent service;
        // Started services are only listed, not run.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("== started service: " + service.getComponent());
        }
        // Only the newest dialog is reported, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            if (dialog.getWindow() != null) printTree(dialog.getWindow().getDecorView(), app.getResources(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications posted so far are printed on each report, so earlier ones repeat.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("== notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static void printTree(View view, Resources res, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // An id with no resource entry prints as its number.
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(res.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        // Left and top are in pixels relative to the parent, followed by the width and height.
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.isClickable()) line.append(" clickable");
        System.out.println(line);
        // Children of a gone group are not printed; an invisible group still prints its children.
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), res, indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // The bitmap takes the root's laid-out size, so a root that has not been laid out, with
        // size 0, makes createBitmap throw. The class's native graphics mode is what makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Parent folders are created first; a bare file name has no parent and is written in the
        // working directory.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }
}
