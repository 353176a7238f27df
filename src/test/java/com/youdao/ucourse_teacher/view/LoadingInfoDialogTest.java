/*
 * Shows LoadingInfoDialog in a plain FragmentActivity and checks the message line and isShowing
 * before show, after show and after dismiss, and that the dismiss listener runs once. A null
 * message hides the line, and a later setMessage shows it again.
 */
package com.youdao.ucourse_teacher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 18: LoadingInfoDialog / LoadingDialog show the message, report isShowing and call the dismiss listener. */
@RunWith(RobolectricTestRunner.class)
public class LoadingInfoDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void showsMessageReportsShowingAndDismisses() {
        LoadingInfoDialog dialog = LoadingInfoDialog.newInstance("Uploading");
        // A one-cell array lets the lambda count calls.
        int[] dismissed = {0};
        dialog.setDismissListener(d -> dismissed[0]++);
        assertFalse(dialog.isShowing());
        dialog.show(activity.getSupportFragmentManager(), "loading");
        // show and dismiss go through fragment transactions, so each is followed by idling the
        // main looper before the state is checked.
        AppHost.idle();

        assertTrue(dialog.isShowing());
        // The message is looked up through the Dialog rather than the fragment's view.
        TextView message = dialog.requireDialog().findViewById(R.id.message);
        assertEquals("Uploading", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        // setMessage changes the same TextView in place.
        dialog.setMessage("Saving");
        assertEquals("Saving", message.getText().toString());

        dialog.dismiss();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        // Exactly one call: dismiss fires the listener once.
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void noMessageHidesTheLine() {
        LoadingInfoDialog dialog = LoadingInfoDialog.newInstance(null);
        dialog.show(activity.getSupportFragmentManager(), "loading");
        AppHost.idle();

        TextView message = dialog.requireDialog().findViewById(R.id.message);
        // A null message leaves the line GONE until setMessage makes it visible.
        assertEquals(View.GONE, message.getVisibility());
        dialog.setMessage("Back");
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
