/*
 * Lists MobilniAplikace entries with name, short text and long text, loading each icon from its
 * URL in the background through ImageLoader. Tapping a row passes the app's link and its Google
 * Play link to the activity's openMobAppDetail.
 */
package cz.nordevio.app.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.entity.MobilniAplikace;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.ImageLoader;

import java.util.List;

public class MobAppAdapter extends BaseAdapter {

    private final Context context;
    private final List<MobilniAplikace> list;
    private final MainActivity activity;

    public MobAppAdapter(Context context, List<MobilniAplikace> list, MainActivity activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode; with hasStableIds true, each item needs an unchanging
        // hash, and two items with equal hashes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is never reused, so each row is new and each loader's callback writes only
        // to the row it was started for.
        view = inflater.inflate(R.layout.item_mobil_app, parent, false);

        final MobilniAplikace app = list.get(position);

        final View mobIcon = view.findViewById(R.id.mob_icon);

        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);

        // Loading is skipped when TextUtils.isNullOrTrimEmpty reports no usable URL, leaving the
        // layout's own background.
        if (!TextUtils.isNullOrTrimEmpty(app.getImgUrl())) {
            // The row is returned at once and the icon is set when the loader ends. A failed load
            // gives null, which clears the layout's background.
            new ImageLoader(activity, activity) {
                @Override
                protected void onPostExecute(Drawable img) {
                    mobIcon.setBackgroundDrawable(img);
                }
            }.execute(app.getImgUrl());
        }

        tv1.setText(app.getNazev());
        tv2.setText(app.getPopis());
        tv3.setText(app.getLongPopis());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links go to the activity, which opens the detail for this app.
                activity.openMobAppDetail(app.getLink(), app.getLinkGooglePlay());
            }
        });
        return view;
    }

}
