/*
 * Shows the detail of one ISupEnum value: the enum arrives as the Serializable extra "detail",
 * which MainActivity.openISupportDetail sets. It is passed under the same key as the argument of a
 * new ISupDetailFrag, which is placed into R.id.container.
 */
package cz.nordevio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cz.nordevio.app.entity.ISupEnum;
import cz.nordevio.app.fragments.ISupDetailFrag;

public class ISupDetailActivity extends FragmentActivity {

    private ISupEnum isup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.detail);
        isup = (ISupEnum) getIntent().getSerializableExtra("detail");


        Fragment newFragment = new ISupDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", isup);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
    }
}
