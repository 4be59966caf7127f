/*
 * Hosts an ItBreakDetailFrag for the ItBreakDetail parcelable that MainActivity.openItBreakDetail
 * stores as the "itbreak" extra. The value goes into the fragment's arguments under
 * ItBreakDetailFrag.ITBREAK_TAG, which is a different key from the intent's.
 */
package cz.nordevio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cz.nordevio.app.entity.ItBreakDetail;
import cz.nordevio.app.fragments.ItBreakDetailFrag;

public class ItBreakDetailActivity extends FragmentActivity {

    private ItBreakDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.detail);
        // Null if the intent carries no "itbreak" extra; the fragment then receives a null
        // argument.
        detail = getIntent().getParcelableExtra("itbreak");


        Fragment newFragment = new ItBreakDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ItBreakDetailFrag.ITBREAK_TAG, detail);
        newFragment.setArguments(bundle);
        // A recreated activity keeps the restored fragment, which holds the page already read.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
        }
    }
}
