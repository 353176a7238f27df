/*
 * Checks the network tips dialog fragment. A shared helper shows it and attaches two play
 * listeners, two cancel listeners and one dismiss listener that all write into one log. Each test
 * clicks one button and compares the log with the expected order. Null arguments give the resource
 * texts, and a bundle with title and confirmText replaces them.
 */
package com.youdao.ucourse_teacher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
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

/** Job 18: NetworkTipsDialog runs every play / cancel / dismiss listener in order and shows its texts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTipsDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Ordered log shared by every listener, e.g. a play click yields play1, play2, then dismiss.
     */
    private final List<String> calls = new ArrayList<>();

    /** Shown as the upload plugin and the video adapter do: listeners added right after show(). */
    private NetworkTipsDialog show(Bundle args) {
        NetworkTipsDialog dialog = new NetworkTipsDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "NetworkTipsDialog");
        // Listeners are added after show but before idle, while the show transaction may not have
        // run yet. This covers adding them before the view exists.
        dialog.addOnPlayListener(v -> calls.add("play1"));
        dialog.addOnPlayListener(v -> calls.add("play2"));
        dialog.addOnCancelListener(v -> calls.add("cancel1"));
        dialog.addOnCancelListener(v -> calls.add("cancel2"));
        dialog.addOnDismissListener(d -> calls.add("dismiss"));
        AppHost.idle();
        return dialog;
    }

    private static String text(NetworkTipsDialog dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void playRunsPlayListenersThenDismisses() {
        // Null arguments: both texts must fall back to the string resources.
        NetworkTipsDialog dialog = show(null);
        assertEquals(activity.getString(R.string.network_dialog_title), text(dialog, R.id.dialog_title));
        assertEquals(activity.getString(R.string.network_dialog_play), text(dialog, R.id.network_dialog_button_text));

        dialog.requireView().findViewById(R.id.network_dialog_play).performClick();
        AppHost.idle();
        // List equality checks count and order: both play listeners in the order added, then one
        // dismiss, and no cancel entry.
        assertEquals(List.of("play1", "play2", "dismiss"), calls);
        // A play click also removes the fragment, not just hides the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NetworkTipsDialog"));
    }

    @Test
    public void argumentTextsAndCancelRunsCancelListenersThenDismisses() {
        Bundle args = new Bundle();
        args.putString("title", "On mobile data");
        // confirmText fills the play button's text view, network_dialog_button_text.
        args.putString("confirmText", "Go on");
        NetworkTipsDialog dialog = show(args);
        assertEquals("On mobile data", text(dialog, R.id.dialog_title));
        assertEquals("Go on", text(dialog, R.id.network_dialog_button_text));

        dialog.requireView().findViewById(R.id.network_dialog_cancel).performClick();
        AppHost.idle();
        // Cancel mirrors play: both cancel listeners in order, then the single dismiss, and no
        // play entry.
        assertEquals(List.of("cancel1", "cancel2", "dismiss"), calls);
    }
}
