/*
 * Runs the app end to end under Robolectric and prints what a user would see at each step. main
 * runs the single test through JUnit, prints each failure's trace and exits with 0 on success or 1
 * otherwise. start builds the launcher activity and prints the latest dialog. It then clicks its
 * btn_yes view and drives the main looper until the activity starts another one. Last it prints
 * the latest toast, builds that next activity and prints its contentView. print walks a view tree
 * recursively, printing visible texts, bracketed button labels and every item of each
 * RecyclerView's adapter.
 */
package com.calbevio.kolkatabusconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app as its user would, with Robolectric as the Android host: launches the launcher
 * activity that the manifest declares, prints the agreement dialog, taps "Yes", lets the data sync
 * run and prints the home screen that opens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Lets the test run as a plain program, so a shell can read the outcome from the exit code.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the package declares no launcher activity, and
        // activityClass would then fail on it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start and resume, so a dialog it shows while
        // starting up is already open.
        Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // getLatestDialog is the most recently shown dialog; with none shown it is null and the
        // next line fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        show(activity.getClass().getSimpleName() + " shows a dialog", dialog.getWindow().getDecorView());

        System.out.println("> tap \"Yes\"");
        dialog.findViewById(R.id.btn_yes).performClick();
        // Advances the main looper's clock by eight seconds, running delayed tasks that fall due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent next;
        // Robolectric records started activities instead of launching them. The loop polls that
        // record with no try limit. The sleep gives background threads real time to post their
        // results onto the main looper, which idle then runs.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Prints "(toast) null" when no toast was shown.
        System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        // The started intent is only recorded, so the home activity is built here from it.
        Activity home = Robolectric.buildActivity(activityClass(next), next).setup().get();
        show(home.getClass().getSimpleName(), home.findViewById(R.id.contentView));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(String title, View view) {
        System.out.println("=== " + title + " ===");
        print(view);
    }

    /** Prints the texts that a user sees, a list's items all in a row, as the user scrolls it. */
    private static void print(View view) {
        // Both INVISIBLE and GONE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Checked before ViewGroup because a RecyclerView is one, yet its children are only the
        // rows laid out on screen. Binding a fresh holder for every position prints all items
        // instead.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(holder, position);
                // Printed without a newline, so the item's first text lands on the same line as
                // the bullet.
                System.out.print("  * ");
                print(holder.itemView);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
    }
}
