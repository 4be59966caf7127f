/*
 * Covers MainActivity's frame: the seven action-bar tabs, the user-details dialog opened from the
 * menu, and the back key. openUserDialog clicks the menu item and returns the view of the fragment
 * tagged DIALOG_TAG. The user test recreates the activity while the dialog is open and fetches the
 * dialog again from the new fragment manager, so the dialog must survive recreation. Saved details
 * are checked in the "user" preferences, in the reopened dialog and at the end of a booking mail,
 * and then cleared.
 */
package cz.nordevio.app;

import static cz.nordevio.app.AktualneTest.dialogList;
import static cz.nordevio.app.AktualneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.fragments.UvodFrag;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsSevenTabsWithAktualne() throws Exception {
        final MainActivity activity = start();
        ActionBar bar = activity.getActionBar();
        // The expected tab order. Each title is compared with the localized string of its
        // resource.
        int[] tabs = {R.string.tab_aktualne, R.string.tab_skoleni, R.string.tab_mobilni, R.string.tab_konzultace,
                R.string.tab_isupport, R.string.tab_news, R.string.tab_kontakt};
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(tabs.length, bar.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(activity.getString(tabs[i]), bar.getTabAt(i).getText());
        }
        assertEquals(0, bar.getSelectedNavigationIndex());
        // Tab 0 is selected at start, and the fragment found by UvodFrag.TAG must be visible.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(UvodFrag.TAG).isVisible());
    }

    private View openUserDialog(MainActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_user);
        waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG).getView();
    }

    @Test
    public void userDetailsAreSavedIntoBookingMailsAndCleared() throws Exception {
        MainActivity activity = start();
        // A line-1 number set on the telephony shadow must show up already filled in the phone
        // field.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+420777000111");
        View dialog = openUserDialog(activity);
        assertEquals("+420777000111", text(dialog, R.id.user_phone_edit));
        controller.recreate();
        activity = controller.get();
        // After recreation the dialog is looked up in the new activity's fragment manager, since
        // the old view belongs to the destroyed activity.
        dialog = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG).getView();
        ((EditText) dialog.findViewById(R.id.user_name_edit)).setText("Jan Novák");
        ((EditText) dialog.findViewById(R.id.user_phone_edit)).setText("+420777000111");
        ((EditText) dialog.findViewById(R.id.user_email_edit)).setText("jan@example.cz");
        dialog.findViewById(R.id.user_save_btn).performClick();
        // Saving writes the name into the private "user" preferences under SHARED_USERNAME.
        assertEquals("Jan Novák", activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString(MainActivity.SHARED_USERNAME, null));
        // Reopening the dialog fills the fields from the saved values.
        assertEquals("jan@example.cz", text(openUserDialog(activity), R.id.user_email_edit));

        // Events load asynchronously. The day dialog then gets its own copy of the list.
        waitFor(() -> MainActivity.getEvents() != null);
        activity.openDayDialog(new java.util.Date(), new ArrayList<KalendarEvent>(MainActivity.getEvents()));
        dialogList(activity).getChildAt(0).findViewById(R.id.event_item_mail).performClick();
        // The mail button starts a chooser, and the wrapped send intent's text must end with the
        // contact block built from the saved details.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("Moje kontaktní údaje:\nJan Novák\nTelefon: +420777000111\nEmail: jan@example.cz"));

        openUserDialog(activity).findViewById(R.id.user_clear_btn).performClick();
        assertTrue(activity.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        // After clearing, the preferences hold no keys and getUserName returns an empty string
        // rather than null.
        assertEquals("", activity.getUserName());
    }

    @Test
    public void backClosesDialogThenAsksBeforeLeaving() throws Exception {
        MainActivity activity = start();
        openUserDialog(activity);
        // The first back closes the open dialog fragment without asking anything.
        activity.onBackPressed();
        waitFor(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG));

        // With no dialog open, back asks before quitting. The positive button keeps the activity
        // and the negative one finishes it.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Opravdu ukončit aplikaci", shadowOf(ask).getTitle());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(activity.isFinishing());
    }
}
