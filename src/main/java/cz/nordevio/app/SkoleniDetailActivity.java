/*
 * Shows a detail screen for a Skoleni received in the launching intent. It reads the Skoleni and
 * three user strings from intent extras, hosts a SkoleniDetailFrag in the layout's container with
 * the Skoleni as its argument, and returns the strings through the UserAware getters.
 */
package cz.nordevio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.fragments.SkoleniDetailFrag;

public class SkoleniDetailActivity extends FragmentActivity implements UserAware
{

    private Skoleni skoleni;
    private String username = "";
    private String phone = "";
    private String mail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.detail);
        getActionBar().setDisplayShowTitleEnabled(false);
        skoleni = getIntent().getParcelableExtra("skoleni");
        // getStringExtra returns null for an absent extra, replacing the empty-string defaults.
        username = getIntent().getStringExtra("username");
        phone = getIntent().getStringExtra("phone");
        mail = getIntent().getStringExtra("mail");

        Fragment frag = new SkoleniDetailFrag();
        Bundle b = new Bundle();
        b.putParcelable("skoleni", skoleni);
        frag.setArguments(b);
        // Runs on every onCreate, so after recreation the fragment in the container is replaced by
        // a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
    }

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
}
