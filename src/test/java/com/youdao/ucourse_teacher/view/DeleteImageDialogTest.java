/*
 * Shows DeleteImageDialog in a plain FragmentActivity and checks its title, which setIsVideo
 * switches between the image and video strings. It also checks that the delete and cancel buttons
 * run their listeners. One test sets the dialog up from a fragment-attach listener, after show but
 * before its view is built. The other calls the setters on the dialog once it is shown, so each
 * setter must update views that already exist.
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

/** Job 18: DeleteImageDialog shows the image or video title and runs its delete / cancel listeners. */
@RunWith(RobolectricTestRunner.class)
public class DeleteImageDialogTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and call list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private static String title(DeleteImageDialog dialog) {
        return ((TextView) dialog.requireView().findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void videoTitleAndListenersSetWhenAttached() {
        // As the bind-student screen does: shown, then set up when the fragment attaches.
        DeleteImageDialog dialog = new DeleteImageDialog();
        // The attach listener runs when the fragment manager attaches the dialog, which is after
        // show but before the fragment's view is created.
        activity.getSupportFragmentManager().addFragmentOnAttachListener((fm, fragment) -> {
            dialog.setIsVideo(true);
            dialog.setOnDeleteListener(v -> calls.add("delete"));
            dialog.setOnCancelListener(v -> calls.add("cancel"));
        });
        dialog.show(activity.getSupportFragmentManager(), "DeleteImageDialog");
        AppHost.idle();

        // The flag set at attach reaches the title once the view is built.
        assertEquals(activity.getString(R.string.delete_image_dialog_title_video), title(dialog));
        dialog.requireView().findViewById(R.id.delete_image_dialog_delete).performClick();
        dialog.requireView().findViewById(R.id.delete_image_dialog_cancel).performClick();
        assertEquals(List.of("delete", "cancel"), calls);
    }

    @Test
    public void imageTitleAndSettersOnTheShownDialog() {
        DeleteImageDialog dialog = new DeleteImageDialog();
        dialog.show(activity.getSupportFragmentManager(), "DeleteImageDialog");
        AppHost.idle();
        // Without setIsVideo the title is the image one.
        assertEquals(activity.getString(R.string.delete_image_dialog_title_image), title(dialog));

        // Toggling on the shown dialog changes the title both ways.
        dialog.setIsVideo(true);
        assertEquals(activity.getString(R.string.delete_image_dialog_title_video), title(dialog));
        dialog.setIsVideo(false);
        assertEquals(activity.getString(R.string.delete_image_dialog_title_image), title(dialog));
        dialog.setOnCancelListener(v -> calls.add("cancel"));
        dialog.setOnDeleteListener(v -> calls.add("delete"));
        // The clicks come in the opposite order to the first test and are recorded in that order,
        // so each button runs its own listener.
        dialog.requireView().findViewById(R.id.delete_image_dialog_cancel).performClick();
        dialog.requireView().findViewById(R.id.delete_image_dialog_delete).performClick();
        assertEquals(List.of("cancel", "delete"), calls);
    }
}
