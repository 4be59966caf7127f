/*
 * Runs the app's main screen: seven action bar tabs each swap a content fragment into
 * R.id.container, and an options menu opens the user and coming-soon dialogs. Public helpers
 * launch detail activities, dial numbers or show dialogs. User name, phone and mail are loaded
 * from the private "user" preferences in onCreate, and setUserCredentials and clearUserCredentials
 * update those fields together with the file. A bitmap LruCache kept in a RetainFragment backs the
 * CacheOperator methods. Every dialog is shown under DIALOG_TAG, which lets onCreate rebuild it
 * after recreation and lets onBackPressed tell whether a dialog is open.
 */
package cz.nordevio.app;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import cz.nordevio.app.entity.ISupEnum;
import cz.nordevio.app.entity.ItBreakDetail;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.entity.KonzultaceEnum;
import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.fragments.ISupFrag;
import cz.nordevio.app.fragments.KontaktFrag;
import cz.nordevio.app.fragments.KonzultaceFrag;
import cz.nordevio.app.fragments.MobilniAplikaceFrag;
import cz.nordevio.app.fragments.NewsFrag;
import cz.nordevio.app.fragments.RetainFragment;
import cz.nordevio.app.fragments.SkoleniFrag;
import cz.nordevio.app.fragments.UvodFrag;
import cz.nordevio.app.fragments.dialog.ComingSoonDialog;
import cz.nordevio.app.fragments.dialog.KalendarEventsDialog;
import cz.nordevio.app.fragments.dialog.UserDialog;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.WebClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends FragmentActivity implements ActionBar.TabListener, UserAware, CacheOperator {

    /**
     * Tag that every dialog fragment is shown under; each show method first removes the previous
     * fragment with this tag, so only the newest one is kept.
     */
    public static final String DIALOG_TAG = "dialog";
    /**
     * Keys of the three credential entries in the "user" preferences; onCreate reads them and
     * setUserCredentials writes them.
     */
    public static final String SHARED_MAIL = "mail";
    public static final String SHARED_PHONE = "phone";
    public static final String SHARED_USERNAME = "username";
    /**
     * Bundle key for the selected tab index, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    /**
     * Static, so the list outlives any single activity instance; it stays null until setEvents is
     * called, and showComingSoonDialog passes it on as it is.
     */
    private static ArrayList<KalendarEvent> events = null;
    private static boolean popDetail = true;
    private SharedPreferences shared;
    private String username;
    private String phone;
    private String mail;
    /**
     * Bitmap cache measured in kilobytes, built or recovered in onCreate, so the CacheOperator
     * methods need onCreate to have run first.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.main);
        WebClient.setContext(this);
        shared = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Missing keys give empty strings, the same values clearUserCredentials resets the fields
        // to.
        username = shared.getString(SHARED_USERNAME, "");
        phone = shared.getString(SHARED_PHONE, "");
        mail = shared.getString(SHARED_MAIL, "");

        // A non-null bundle means the activity is being recreated; popDetail is static, so this
        // value carries over to later instances in the same process.
        if(savedInstanceState != null) {
            popDetail = false;
        }
        final ActionBar actionBar = getActionBar();
        RetainFragment retainFragment = RetainFragment.findOrCreateRetainFragment(getSupportFragmentManager());
        mMemoryCache = retainFragment.getRetainedCache();
        // Use 1/8th of the available memory for this memory cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // With a 64 MB heap limit, maxMemory is 65536 and cacheSize is 8192, so the cache holds
        // about 8 MB of bitmaps.
        final int cacheSize = maxMemory / 8;

        // A null cache means the retained fragment holds none yet; the new cache is stored there,
        // so later onCreate calls get it back from getRetainedCache instead of building another.
        if (mMemoryCache == null) {
            // Each entry counts its byte size divided by 1024, so a 512x512 ARGB_8888 bitmap at 4
            // bytes per pixel counts 1024 of the 8192 units. A bitmap under 1024 bytes counts 0.
            // The least recently used bitmaps are evicted once the total passes cacheSize.
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Measured in kilobytes, as cacheSize is.
                    return bitmap.getByteCount() / 1024;
                }
            };
            retainFragment.setRetainCache(mMemoryCache);
        }
        // Set up the action bar to show tabs.
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_aktualne).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_skoleni).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_mobilni).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_konzultace).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_isupport).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_news).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_kontakt).setTabListener(this));

        // The positions of the tabs added above, 0 to 6 in the order they were added, are what
        // onTabSelected switches on, so adding or moving a tab needs the matching case there.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);
        // Runs after tabs mode is set and asks the action bar not to embed the tabs.
        hackActionBar(actionBar);
        if(savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
            // A dialog survived recreation: it is dismissed and removed, then a fresh one of the
            // same kind is shown, chosen by the "dialog" string in the old fragment's arguments.
            if(fm.findFragmentByTag(DIALOG_TAG) != null) {
                // Remove fragment
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = fm.findFragmentByTag(DIALOG_TAG);
                // The arguments are read before removal because they carry the dialog kind and,
                // for the calendar and coming-soon dialogs, the events and date to show again.
                Bundle b = prev.getArguments();
                ((DialogFragment)prev).dismissAllowingStateLoss();
                ft.remove(prev);
                ft.commit();
                fm = getSupportFragmentManager();
                if(b.getString("dialog").equals(KalendarEventsDialog.TAG)) {
                    ArrayList<KalendarEvent> list = b.getParcelableArrayList(KalendarEventsDialog.EVENTS_TAG);
                    KalendarEventsDialog.newInstance((Date) b.getSerializable(KalendarEventsDialog.DATE_TAG), list).show(fm, DIALOG_TAG);
                }
                if(b.getString("dialog").equals(UserDialog.TAG)) {
                    // The user dialog is rebuilt from the username, phone and mail fields, not
                    // from its old arguments.
                    UserDialog.newInstance(username, phone, mail).show(fm, DIALOG_TAG);
                }
                if(b.getString("dialog").equals(ComingSoonDialog.TAG)) {
                    ArrayList<KalendarEvent> list = b.getParcelableArrayList(ComingSoonDialog.EVENTS_TAG);
                    ComingSoonDialog.newInstance(list).show(fm, DIALOG_TAG);
                }
            }
        }
    }

    /**
     * Uses reflection to keep the action bar tabs from being embedded.
     * @param actionbar
     */
    private void hackActionBar(Object actionbar){
        // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
        // ones. Each failure below is only logged, and the tabs then stay where the action bar
        // places them by default.
        try {
            Method m = actionbar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            // Needed because the method is not required to be public.
            m.setAccessible(true);
            m.invoke(actionbar, false);
        } catch (NoSuchMethodException e) {
            Log.e("hack", "no method on actionbar");
        } catch (IllegalArgumentException e) {
            Log.e("hack", "bad argument on actionbar");
        } catch (IllegalAccessException e) {
            Log.e("hack", "method access denied on actionbar");
        } catch (InvocationTargetException e) {
            Log.e("hack", "no action bar to invoke reflection");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back under the same key to reselect the tab.
        outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,
                getActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Both menu items report the event as handled; any other id goes to the framework.
        switch(item.getItemId()) {
            case R.id.menu_akce:
                result = true;
                showComingSoonDialog();
                break;
            case R.id.menu_user:
                result = true;
                showUserDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

     private void showUserDialog() {
        // get phone number
        String p = phone;
        // When no phone number was saved, the device's line number is tried instead; it is only
        // passed to this dialog and is never written to the phone field or the preferences.
        if(TextUtils.isNullOrTrimEmpty(phone)) {
            TelephonyManager tMgr =(TelephonyManager)this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = tMgr.getLine1Number();
            if(number != null) {
                p = number;
            }
        }
        // The previous DIALOG_TAG fragment is removed in the same transaction, and the back stack
        // entry lets Back pop the dialog, which onBackPressed relies on by looking up DIALOG_TAG.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if(prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        UserDialog newFragment = UserDialog.newInstance(username, p,
                mail);
        newFragment.setRetainInstance(true);
        newFragment.show(ft, DIALOG_TAG);

    }

    private void showComingSoonDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if(prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // events may still be null here if setEvents has not run.
        ComingSoonDialog newFragment = ComingSoonDialog.newInstance(events);
        newFragment.setRetainInstance(true);
        newFragment.show(ft, DIALOG_TAG);
    }

    /**
     * Puts the fragment for the tab's position into R.id.container. It reuses a fragment the
     * manager already holds under that fragment's TAG, so its state is kept. The framework
     * transaction passed in is ignored, and a support transaction is used instead.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment;
        // The animations must be set before replace for them to apply to it.
        ft.setCustomAnimations(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        // Positions follow the addTab order in onCreate; for any other position nothing is
        // committed.
        switch (tab.getPosition()) {
            case 0:
                fragment = getSupportFragmentManager().findFragmentByTag(UvodFrag.TAG);
                if(fragment == null) {
                    fragment = new UvodFrag();
                }
                ft.replace(R.id.container, fragment, UvodFrag.TAG).commit();
                break;
            case 1:
                fragment = getSupportFragmentManager().findFragmentByTag(SkoleniFrag.TAG);
                if(fragment == null) {
                    fragment = new SkoleniFrag();
                }
                // Only this case skips the transaction when its fragment is already on screen.
                if(!fragment.isVisible()) {
                    ft.replace(R.id.container, fragment, SkoleniFrag.TAG).commit();
                }
                break;
            case 2:
                fragment = getSupportFragmentManager().findFragmentByTag(MobilniAplikaceFrag.TAG);
                if(fragment == null ) {
                    fragment = new MobilniAplikaceFrag();
                }
                ft.replace(R.id.container, fragment, MobilniAplikaceFrag.TAG).commit();
                break;
            case 3:
                fragment = getSupportFragmentManager().findFragmentByTag(KonzultaceFrag.TAG);
                if(fragment == null) {
                    fragment = new KonzultaceFrag();
                }
                ft.replace(R.id.container, fragment, KonzultaceFrag.TAG).commit();
                break;
            case 4:
                fragment = getSupportFragmentManager().findFragmentByTag(ISupFrag.TAG);
                if(fragment == null) {
                    fragment = new ISupFrag();
                }
                ft.replace(R.id.container, fragment, ISupFrag.TAG).commit();
                break;
            case 5:
                fragment = getSupportFragmentManager().findFragmentByTag(NewsFrag.TAG);
                if(fragment == null) {
                    fragment = new NewsFrag();
                }
                ft.replace(R.id.container, fragment, NewsFrag.TAG).commit();
                break;
            case 6:
                // The contact fragment is always created anew and added without a tag, so no
                // earlier instance is looked up.
                fragment = new KontaktFrag();
                ft.replace(R.id.container, fragment).commit();
                break;
        }

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {

    }

    /**
     * Returns the shared static list itself, not a copy; it is null until setEvents is called.
     */
    public static List<KalendarEvent> getEvents() {
        return events;
    }

    public static void setEvents(ArrayList<KalendarEvent> events) {
        MainActivity.events = events;
    }

    /**
     * Sends the two strings under the "link" and "download" extras, which MobAppDetailActivity
     * reads.
     */
    public void openMobAppDetail(String link, String downloadLink) {
        Intent detailIntent = new Intent(this, MobAppDetailActivity.class);
        detailIntent.putExtra("link", link);
        detailIntent.putExtra("download", downloadLink);
        startActivity(detailIntent);
    }

    /**
     * Along with the training item, the current credential fields are sent as extras, so the
     * detail screen sees their values as of this call.
     */
    public void openSkoleniDetail(Skoleni skoleni) {
        Intent detailIntent = new Intent(this, SkoleniDetailActivity.class);
        detailIntent.putExtra("skoleni", skoleni);
        detailIntent.putExtra("username", username);
        detailIntent.putExtra("phone", phone);
        detailIntent.putExtra("mail", mail);
        startActivity(detailIntent);
    }

    /**
     * Only passes the call on to openSkoleniDetail.
     */
    @Deprecated
    public void openSkoleniDetailFromKalendar(Skoleni skoleni) {
        openSkoleniDetail(skoleni);
    }

    /**
     * ISupDetailActivity reads the enum back from the "detail" extra as a Serializable.
     */
    public void openISupportDetail(ISupEnum isup) {
        Intent detailIntent = new Intent(this, ISupDetailActivity.class);
        detailIntent.putExtra("detail", isup);
        startActivity(detailIntent);
    }

    public void openKonzultaceDetail(KonzultaceEnum konzultace) {
        Intent detailIntent = new Intent(this, KonzultaceDetailActivity.class);
        detailIntent.putExtra("detail", konzultace);
        startActivity(detailIntent);
    }

    /**
     * Sent as a Parcelable under "itbreak", the key ItBreakDetailActivity reads.
     */
    public void openItBreakDetail(ItBreakDetail itbreak) {
        Intent detailIntent = new Intent(this, ItBreakDetailActivity.class);
        detailIntent.putExtra("itbreak", itbreak);
        startActivity(detailIntent);
    }

    /**
     * Follows the same remove-then-show steps as the other dialogs, so a calendar day dialog
     * replaces any open dialog and is popped by Back.
     */
    public void openDayDialog(Date date, ArrayList<KalendarEvent> eventList) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if(prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        KalendarEventsDialog newFragment = KalendarEventsDialog.newInstance(date, eventList);
        newFragment.setRetainInstance(true);
        newFragment.show(ft, DIALOG_TAG);
    }

    public void callPhoneNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself, so no
        // call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

    public void openWarningDialog(String message) {
        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
        // The message is shown as the title, with no separate body text.
        builder.setTitle(message);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //just a notification. just dialog to be closed
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The fields and the preferences change together, so the getters and the next onCreate agree;
     * commit writes synchronously before it returns.
     */
    public void setUserCredentials(String u, String p, String m) {
        SharedPreferences.Editor editor = shared.edit();
        username = u;
        phone = p;
        mail = m;
        editor.putString(SHARED_USERNAME, u);
        editor.putString(SHARED_PHONE, p);
        editor.putString(SHARED_MAIL, m);
        editor.commit();
    }

    public void clearUserCredentials() {
        SharedPreferences.Editor editor = shared.edit();
        // clear removes every key in the "user" preferences file, not just the three credential
        // keys, and the fields are then reset to the same empty strings onCreate falls back to.
        editor.clear();
        editor.commit();
        username = "";
        phone = "";
        mail = "";
    }



    /**
     * These getters serve UserAware from the in-memory fields, which the credential setters keep
     * in step with the preferences.
     */
    @Override
    public String getUserName() {
        return username;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getMail() {
        return mail;
    }

    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is never replaced, so the first bitmap stored wins; the
        // lookup also marks that entry as the most recently used.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public void onBackPressed() {
        // If a dialog fragment is present, Back pops it through the back stack entry the show
        // methods added; otherwise a confirmation dialog asks first.
        if(getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder  = new AlertDialog.Builder(this);
            builder.setTitle("Opravdu ukončit aplikaci");
            // The negative button, labelled "Ano", runs the default Back action; the positive
            // button, "Ne", only closes the dialog.
            builder.setNegativeButton("Ano", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.super.onBackPressed();
                }
            });
            builder.setPositiveButton("Ne", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
