/*
 * Shows two AlertDialogs in a plain FragmentActivity, one set up before show and one after its
 * view exists, and checks the title text and that each confirm button runs its own listener. The
 * second dialog starts with the network dialog title by default, and setting the title after show
 * updates the visible TextView.
 */
package com.youdao.ucourse_teacher.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 18: AlertDialog shows its title and runs its confirm listener, set before or after it shows. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    @Test
    public void titleAndConfirmSetBeforeOrAfterShowing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();

        AlertDialog before = new AlertDialog();
        before.setTitle("before");
        before.setOnConfirmListener(v -> clicks.add("before"));
        before.show(activity.getSupportFragmentManager(), "before");
        // Showing commits a fragment transaction, so the main looper must idle before the view
        // exists for requireView.
        AppHost.idle();
        assertEquals("before", ((TextView) before.requireView().findViewById(R.id.dialog_title)).getText().toString());
        before.requireView().findViewById(R.id.alert_dialog_confirm).performClick();

        AlertDialog after = new AlertDialog();
        after.show(activity.getSupportFragmentManager(), "after");
        AppHost.idle();
        TextView title = after.requireView().findViewById(R.id.dialog_title);
        assertEquals(activity.getString(R.string.network_dialog_title), title.getText().toString());
        after.setTitle("after");
        after.setOnConfirmListener(v -> clicks.add("after"));
        assertEquals("after", title.getText().toString());
        after.requireView().findViewById(R.id.alert_dialog_confirm).performClick();

        // One click each, in order, shows that no listener ran twice or on the wrong dialog.
        assertEquals(List.of("before", "after"), clicks);
    }
}
