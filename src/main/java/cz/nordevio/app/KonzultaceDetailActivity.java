/*
 * Shows one KonzultaceEnum value, sent as the Serializable extra "detail" by
 * MainActivity.openKonzultaceDetail, by handing it under the same key to a KonzultaceDetailFrag in
 * R.id.container. The action bar feature has to be requested before setContentView, and the title
 * is hidden only once the layout is set.
 */
package cz.nordevio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cz.nordevio.app.entity.KonzultaceEnum;
import cz.nordevio.app.fragments.KonzultaceDetailFrag;

public class KonzultaceDetailActivity extends FragmentActivity {

    private KonzultaceEnum konz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.detail);
        getActionBar().setDisplayShowTitleEnabled(false);
        konz = (KonzultaceEnum) getIntent().getSerializableExtra("detail");


        Fragment newFragment = new KonzultaceDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", konz);
        newFragment.setArguments(bundle);
        // A recreated activity keeps the restored fragment, which holds the page already read.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
        }
    }
}
