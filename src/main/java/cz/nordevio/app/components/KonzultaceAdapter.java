/*
 * Lists KonzultaceEnum values as rows with an icon background, a title and a description, and
 * hands a tapped row's value to the activity's openKonzultaceDetail; a row the list supplies is
 * reused.
 */
package cz.nordevio.app.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.entity.KonzultaceEnum;

import java.util.List;

public class KonzultaceAdapter extends BaseAdapter {

    private final Context context;
    private final MainActivity activity;
    private final List<KonzultaceEnum> list;

    public KonzultaceAdapter(Context context, MainActivity activity, List<KonzultaceEnum> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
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
        // Every item reports id 0, so ids don't identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_konzultace, parent, false);
        } else {
            view = convertView;
        }

        final KonzultaceEnum konz = list.get(position);

        View iv = view.findViewById(R.id.konz_item_icon);
        TextView tv1 = (TextView) view.findViewById(R.id.konz_item_tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.konz_item_tv2);

        // The icon is set as the view's background resource, not as an image source.
        iv.setBackgroundResource(konz.getImgResource());
        tv1.setText(konz.getTitle());
        tv2.setText(konz.getDescription());

        // The listener is reset on every bind so a recycled row opens the value it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openKonzultaceDetail(konz);
            }
        });
        return view;
    }

}
