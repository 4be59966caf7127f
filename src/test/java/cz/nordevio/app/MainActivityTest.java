package cz.nordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;

import cz.nordevio.app.fragments.UvodFrag;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsSevenTabsWithAktualne() throws Exception {
        final MainActivity activity = start();
        ActionBar bar = activity.getActionBar();
        int[] tabs = {R.string.tab_aktualne, R.string.tab_skoleni, R.string.tab_mobilni, R.string.tab_konzultace,
                R.string.tab_isupport, R.string.tab_news, R.string.tab_kontakt};
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(tabs.length, bar.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(activity.getString(tabs[i]), bar.getTabAt(i).getText());
        }
        assertEquals(0, bar.getSelectedNavigationIndex());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(UvodFrag.TAG).isVisible());
    }
}
