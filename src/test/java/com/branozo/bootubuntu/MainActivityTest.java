/*
 * Robolectric tests that start MainActivity, press buttons on the dialog it shows and check the
 * results through the file named by the SU_LOG environment variable and through the test JVM's
 * child processes. Each test calls launch first, which clears the log, so the log holds only that
 * test's output.
 */
package com.branozo.bootubuntu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Paths.get throws on a null string, so an unset SU_LOG makes every test fail when the class
     * is built.
     */
    private final Path suLog = Paths.get(System.getenv("SU_LOG"));

    /**
     * setup drives the activity through create, start and resume, and the dialog it shows is taken
     * as the latest one.
     */
    private AlertDialog launch() throws Exception {
        Files.deleteIfExists(suLog);
        Robolectric.buildActivity(MainActivity.class).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the click before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okSendsBootCommandsToRootShell() throws Exception {
        click(launch(), AlertDialog.BUTTON_POSITIVE);
        // Polls every 50 ms, up to 100 times (about 5 seconds), until the log holds exactly five
        // lines.
        for (int i = 0; i < 100 && !(Files.exists(suLog) && Files.readAllLines(suLog).size() == 5); i++) {
            Thread.sleep(50);
        }
        List<String> lines = Files.readAllLines(suLog);
        assertTrue(lines.get(1).startsWith("(echo -n boot-recovery"));
        assertEquals("reboot ", lines.get(4));
    }

    @Test
    public void okWithoutRootShellShowsOpenError() throws Exception {
        AlertDialog dialog = launch();
        // Ends every child process and waits for each exit, so OK must meet a shell that has
        // already gone.
        for (ProcessHandle su : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
            su.destroy();
            su.onExit().get();
        }
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(dialog.getContext().getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreateReleasesOldRootShell() throws Exception {
        AlertDialog dialog = launch();
        // After recreate and a half-second pause, the child count must be back to this value.
        long shells = ProcessHandle.current().children().count();
        dialog.getOwnerActivity().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(shells, ProcessHandle.current().children().count());
    }

    @Test
    public void cancelClosesDialogAndSendsNothing() throws Exception {
        AlertDialog dialog = launch();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        Thread.sleep(500);
        assertFalse(dialog.isShowing());
        // readAllLines throws if the file is missing, so this also needs the log to exist again
        // after launch.
        assertTrue(Files.readAllLines(suLog).isEmpty());
    }
}
