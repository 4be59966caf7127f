/*
 * Backs an expandable list of training categories, where each group is a category and its children
 * are that category's trainings. Group and child views read straight from the shared category list
 * by position, so that list must not change without the adapter being notified. Child rows format
 * length, price and valid dates, and route a tap to the activity, which opens either a detail
 * screen or a warning dialog. Expand and collapse events keep a set of open group positions that
 * callers can read back.
 */
package cz.nordevio.app.components;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.entity.SkoleniKategorie;
import cz.nordevio.app.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateMidnight;

public class SkoleniExpandableAdapter extends BaseExpandableListAdapter {

	private final ArrayList<SkoleniKategorie> list;

	private final LayoutInflater inflater;

	/**
	 * Holds the positions of expanded groups, not ids, so the entries no longer match the right
	 * categories if the list is reordered.
	 */
	private final Set<Integer> openGroups;

	private final MainActivity activity;

	public SkoleniExpandableAdapter(final LayoutInflater inflater,
			final ArrayList<SkoleniKategorie> list, final MainActivity activity) {
		this.inflater = inflater;
		this.list = list;
		this.activity = activity;

		// The initial list size is only a capacity hint for the set; the set still grows past it.
		openGroups = new HashSet<Integer>(this.list.size());
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	/**
	 * Ids are bare positions and hasStableIds returns false, so the list view cannot carry
	 * expansion or other state across data changes by id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View row = convertView;

		if (convertView == null) {

			row = inflater.inflate(R.layout.item_skoleni_title, null);
		}

		TextView title = (TextView) row.findViewById(R.id.tv1);

		SkoleniKategorie kategorie = list.get(groupPosition);

		// Shows the category name followed by its child count, for example "Name (3)".
		title.setText(kategorie.getName() + " (" + kategorie.getList().size()
				+ ")");

		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View subrow = convertView;

		if (convertView == null) {
			subrow = inflater.inflate(R.layout.item_skoleni, null);
		}

		TextView tv1 = (TextView) subrow.findViewById(R.id.tv1);
		TextView tv2 = (TextView) subrow.findViewById(R.id.tv2);
		TextView tv3 = (TextView) subrow.findViewById(R.id.tv3);
		TextView tv4 = (TextView) subrow.findViewById(R.id.tv4);

		final Skoleni skoleni = list.get(groupPosition).getList()
				.get(childPosition);

		tv1.setText(skoleni.getName());

		// If the length is not a whole number, the raw text is shown as is, because a parse
		// failure is only logged and leaves tmpLen unchanged.
		String tmpLen = skoleni.getLength();

		try {
			int days = Integer.parseInt(skoleni.getLength());
			// Picks the Czech form of "day": 1 gives "1 den", 2 to 4 give for example "3 dny", and
			// any other number, including 0 or 5, gives "5 dnů".
			switch (days) {
			case 1:
				tmpLen += " den";
				break;
			case 2:
			case 3:
			case 4:
				tmpLen += " dny";
				break;
			default:
				tmpLen += " dnů";
			}

		} catch (NumberFormatException e) {
			Log.e("skoleni expandable adapter", "Failed to parse number of days");
		}

		tv2.setText(tmpLen);

		String formatedPrice = skoleni.getPrice();
		// Adds the currency suffix only when the price has no ASCII letter, so "4500" becomes
		// "4500 Kč" while a worded price stays as written.
		if (!skoleni.getPrice().matches(".*?[a-zA-Z]+.*?")) {
			formatedPrice += " Kč";
		}
		tv3.setText(formatedPrice);

		// The current day at midnight is handed to the entity, which formats its dates against it.
		DateMidnight now = new DateMidnight();
		tv4.setText(skoleni.getFormatedValidDates(now));

		// A listener is set on every bind, in both branches, because a recycled row would
		// otherwise keep the listener of the training it showed before. Only trainings with a
		// non-blank link open the detail screen.
		if (!TextUtils.isNullOrTrimEmpty(skoleni.getLink())) {
			subrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.openSkoleniDetail(skoleni);
				}
			});
		} else {
			subrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.openWarningDialog("K tomuto školení není zatím detailní popis k dispozici");
				}
			});
		}

		return subrow;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		openGroups.add(groupPosition);
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// The int is autoboxed, so this calls Set.remove(Object); removing a position that is not
		// in the set does nothing.
		openGroups.remove(groupPosition);
		super.onGroupCollapsed(groupPosition);
	}

	/**
	 * Returns the live set rather than a copy, so callers see later expand and collapse changes.
	 */
	public Set<Integer> getOpenGroups() {
		return openGroups;
	}

}
