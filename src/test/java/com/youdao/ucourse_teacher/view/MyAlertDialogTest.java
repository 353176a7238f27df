/*
 * Checks the alert dialog fragment under Robolectric. Each test fills an argument bundle, shows
 * the dialog through the activity's fragment manager and reads the title, content and button texts
 * from its view. It then clicks the button to check the listener and sends a back press. With
 * backKeyEnable true, back removes the fragment. With only content given, the layout's default
 * texts stay and back leaves the dialog showing.
 */
package com.youdao.ucourse_teacher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 18: MyAlertDialog shows its argument texts, runs its button listener and keeps or lets go on back. */
@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own activity
     * and an empty fragment manager.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private MyAlertDialog show(Bundle args, String tag) {
        MyAlertDialog dialog = new MyAlertDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), tag);
        // DialogFragment.show only commits the transaction, and the fragment's view does not exist
        // until that commit runs, so callers read the view only after this idle.
        AppHost.idle();
        return dialog;
    }

    private static void back(Dialog dialog) {
        // Dialog acts on back at the key-up that follows a tracked key-down, so both events are
        // sent; an up alone would do nothing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }

    private static String text(MyAlertDialog dialog, int id) {
        // requireView throws instead of returning null, so a dialog whose view was never created
        // fails the test here.
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsArgumentsRunsButtonAndBackCloses() {
        Bundle args = new Bundle();
        args.putString("title", "Title");
        args.putString("content", "Content");
        args.putString("buttonText", "OK");
        args.putBoolean("backKeyEnable", true);
        boolean[] clicked = {false};
        MyAlertDialog dialog = show(args, "MyAlertDialog");
        // This listener is set after show and idle, when the view already exists; the second test
        // sets it before show to cover the other order.
        dialog.setOnClickButtonListener(v -> clicked[0] = true);

        assertEquals("Title", text(dialog, R.id.title_view));
        assertEquals("Content", text(dialog, R.id.content_view));
        assertEquals("OK", text(dialog, R.id.dialog_button_text));
        dialog.requireView().findViewById(R.id.dialog_button).performClick();
        assertTrue(clicked[0]);

        // With backKeyEnable true, the back press removes the fragment, so the lookup by its tag
        // finds nothing.
        back(dialog.requireDialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MyAlertDialog"));
    }

    @Test
    public void contentOnlyKeepsLayoutTextsAndHoldsOnBack() {
        // As the scan screen shows it: only "content", the listener set before the view exists.
        Bundle args = new Bundle();
        args.putString("content", "Unsupported");
        MyAlertDialog dialog = new MyAlertDialog();
        dialog.setArguments(args);
        boolean[] clicked = {false};
        dialog.setOnClickButtonListener(v -> clicked[0] = true);
        dialog.show(activity.getSupportFragmentManager(), "MyAlertDialog");
        AppHost.idle();

        // Without a title argument the layout text stays, so the expected value is read from the
        // resource rather than written as a literal.
        assertEquals(activity.getString(R.string.alert_dialog_title), text(dialog, R.id.title_view));
        assertEquals("Unsupported", text(dialog, R.id.content_view));
        assertEquals(activity.getString(R.string.alert_dialog_button), text(dialog, R.id.dialog_button_text));
        dialog.requireView().findViewById(R.id.dialog_button).performClick();
        assertTrue(clicked[0]);

        back(dialog.requireDialog());
        // Without backKeyEnable, the same back press leaves the dialog open.
        assertTrue(dialog.requireDialog().isShowing());
    }
}
