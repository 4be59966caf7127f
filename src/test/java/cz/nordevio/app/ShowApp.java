package cz.nordevio.app;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here (README): launches MainActivity against the stand-in site and prints the
 * tabs and the texts that the Aktuálně screen shows. Not part of the test suite.
 */
public class ShowApp extends AppTestBase {

    @Test
    public void show() throws Exception {
        final MainActivity activity = start();
        final ViewGroup news = (ViewGroup) activity.findViewById(R.id.novinky_list);
        waitFor(() -> news.getChildCount() > 0 && activity.findViewById(R.id.gridViewKalendar) != null);
        ActionBar bar = activity.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println((i == bar.getSelectedNavigationIndex() ? "[" + bar.getTabAt(i).getText() + "]"
                    : bar.getTabAt(i).getText()));
        }
        print(activity.findViewById(R.id.container), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
