/*
 * Backs a grid or list of iSupport tiles with a list of ISupEnum values. Each row inflates or
 * reuses the item_isup layout, shows the value's image and text, and sends a tap to the activity's
 * openISupportDetail with that value. The list is kept by reference, so its size and order are
 * what getCount and getView see.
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
import cz.nordevio.app.entity.ISupEnum;

import java.util.List;

/**
 * Tiles of the iSupport services. Tapping a tile opens that service's detail.
 */
public class ISupAdapter extends BaseAdapter {

    private final Context context;
    private final MainActivity activity;
    private final List<ISupEnum> list;

    public ISupAdapter(Context context, MainActivity activity, List<ISupEnum> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only a null convertView costs an inflation.
        // attachToRoot false leaves adding the row to the parent to the adapter view.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_isup, parent, false);
        }

        final ISupEnum isup = list.get(position);

        view.findViewById(R.id.isup_icon).setBackgroundResource(isup.getImgResource());
        ((TextView) view.findViewById(R.id.tv1)).setText(isup.getText());

        // The listener is set on every bind, so a recycled row opens the value now at this
        // position, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openISupportDetail(isup);
            }
        });
        return view;
    }
}
