/*
 * Builds the cells of one month's calendar grid as "day-COLOR-MonthName-year" strings. Grey cells
 * pad the grid from the previous and next months; white cells hold the shown month. getView parses
 * each string back into a midnight Date, dims or restores the cell, and looks the Date up in a
 * static event map that all instances share and setEvents replaces, showing one marker per event
 * type. Tapping a cell passes its Date and that day's events to the KalendarAware parent. getView
 * reads the map for each white cell, so setEvents is expected to run before binding.
 */
package cz.nordevio.app.components;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.nordevio.app.R;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.fragments.KalendarAware;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.joda.time.DateMidnight;

public class KalendarAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String tag = "GridCellAdapter";
    private final Context _context;
    private final List<String> list;
    /**
     * The names are both shown and parsed back: indexOf turns the name in an item into its
     * zero-based month.
     */
    public static final String[] MONTHS = {"Leden", "Únor", "Březen", "Duben", "Květen", "Červen", "Červenec", "Srpen", "Září", "Říjen", "Listopad", "Prosinec"};
    /**
     * Non-leap lengths indexed by zero-based month; printMonth adds February's leap day.
     */
    private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private final int month;
    private final int year;
    /**
     * Today's day and month are read once from the device clock at construction and used only to
     * highlight today's cell.
     */
    private final int currentDayOfMonth;
    private final int currentMonth;
    private final View.OnTouchListener listener;
    private int daysInMonth;
    /**
     * Static, so one map serves every adapter instance.
     */
    private static Map<Date, ArrayList<KalendarEvent>> map;
    /**
     * Number of leading grey cells, used by getView to find today's position.
     */
    private int offset = 0;
    private final KalendarAware parent;

    public KalendarAdapter(Context context, int textViewResourceId, int month, int year, KalendarAware parent, View.OnTouchListener gestureListener) {
        this._context = context;
        this.list = new ArrayList<String>();
        this.month = month;
        this.year = year;
        this.parent = parent;
        this.listener = gestureListener;
        Log.d(tag, "Month: " + month + " Year: " + year);
        Calendar calendar = Calendar.getInstance();
        this.currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.currentMonth = calendar.get(Calendar.MONTH);
        // The full cell list is built once here; the month and year are fixed afterwards.
        printMonth(month, year);

    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    private void printMonth(int mm, int yy) {
        offset = 0;
        // Joda months are one-based, hence mm + 1. getDayOfWeek runs from Monday 1 to Sunday 7, so
        // weeks start on Monday: a month starting on Wednesday gives firstDay 3 and two leading
        // cells.
        DateMidnight calen = new DateMidnight(yy, mm + 1, 1);
        int firstDay = calen.getDayOfWeek();

        GregorianCalendar cal = new GregorianCalendar();
        // Only the year of this calendar is read, for the leap-year tests below.
        cal.set(yy,mm,currentDayOfMonth);

        daysInMonth = daysOfMonth[mm];

        int yyPrev = yy;
        int yyNext = yy;

        int mmNext = mm + 1;
        int mmPrev = mm - 1;

        // Wraps the neighbouring months at the year's ends: for January (mm 0), mmPrev is 11 and
        // yyPrev is yy − 1.
        if(mm == 11) {
            yyNext = yy + 1;
            mmNext = 0;
            mmPrev = 10;
        }

        if(mm == 0) {
            yyPrev = yy - 1;
            mmNext = 1;
            mmPrev = 11;
        }
        int daysInPrevMonth = daysOfMonth[mmPrev];
        int trailingSpaces = firstDay-1;

        // February (mm == 1) gets 29 days in leap years, also when it leads March.
        if(cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 1) {
            ++daysInMonth;
        }
        if(cal.isLeapYear(cal.get(Calendar.YEAR)) && mmPrev == 1) {
            ++daysInPrevMonth;
        }

        int i = 0;
        for (i = 0; i < trailingSpaces; i++) {
            // Leading cells count up to the previous month's last day: with 31 days and two spaces
            // they read 30 and 31.
            list.add(String.valueOf((daysInPrevMonth - trailingSpaces + 1) + i) + "-" + "GREY" + "-" + MONTHS[mmPrev] + "-" + yyPrev);
            offset++;
        }

        for (i = 1; i <= daysInMonth; i++) {
            list.add(String.valueOf(i) + "-" + "WHITE" + "-" + MONTHS[mm] + "-" + yy);
        }

        // The bound is re-read as the list grows, so for a remainder r above zero exactly 7 − r
        // cells are added and the last week is filled. For example, 2 leading + 31 days = 33 gives
        // r = 5; two cells are added and the total is 35.
        for (i = 0; i < list.size() % 7; i++) {
            Log.d(tag, "NEXT MONTH:= " + MONTHS[mmNext]);
            list.add(String.valueOf(i + 1) + "-GREY" + "-" + MONTHS[mmNext] + "-" + yyNext);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(tag, "getView ...");
        View row = convertView;
        if (row == null) {
            Log.d(tag, "Starting XML Row Inflation ... ");
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_kalendar, parent, false);
            Log.d(tag, "Successfully completed XML Row Inflation!");
        }

        row.setOnTouchListener(listener);
        LinearLayout gridcell = (LinearLayout) row.findViewById(R.id.calendar_gridcell);
        gridcell.setOnClickListener(this);

        TextView dayTv = (TextView) row.findViewById(R.id.day_tv);

        Log.d(tag, "Current Day: " + currentDayOfMonth);
        // Splitting on "-" gives day, colour, month name and year.
        String[] day_color = list.get(position).split("-");
        dayTv.setText(day_color[0]);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // clear() zeroes the milliseconds, so the Date equals map keys only if those are midnight
        // dates built the same way. A grey cell takes the month and year that its item names.
        cal.set(Integer.parseInt(day_color[3]), Arrays.asList(MONTHS).indexOf(day_color[2]), Integer.parseInt(day_color[0]), 0, 0, 0);


        Date current = cal.getTime();
        gridcell.setTag(current);
        View skoleniView = row.findViewById(R.id.cal_skoleni);
        View itbreakView = row.findViewById(R.id.cal_itbreak);
        View isupportView = row.findViewById(R.id.cal_isupport);
        // A recycled row may still show the markers of the day it showed before.
        skoleniView.setVisibility(View.GONE);
        itbreakView.setVisibility(View.GONE);
        isupportView.setVisibility(View.GONE);
        // Grey cells are dimmed to alpha 130; white cells are restored to 255, since a recycled
        // row may have been grey.
        if (day_color[1].equals("GREY")) {
            setTransparentLayout(gridcell);
        }
        if (day_color[1].equals("WHITE")) {
            setNoTransparentLayout(gridcell);
            // This must come after setNoTransparentLayout, which leaves every TextView in
            // translucent grey.
            dayTv.setTextColor(_context.getResources().getColor(R.color.black));

            // Markers appear only on white cells, even though grey cells carry real dates too.
            if (map.containsKey(current)) {
                List<KalendarEvent> eventsOfDay = map.get(current);
                for (KalendarEvent event : eventsOfDay) {
                    switch (event.getEventType()) {
                        case SKOLENI:
                            skoleniView.setVisibility(View.VISIBLE);
                            break;
                        case IEVENT:
                            isupportView.setVisibility(View.VISIBLE);
                            break;
                        case IT_BREAK:
                            itbreakView.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }
        // Today sits at index day − 1 + offset, so the 10th after two leading cells is position
        // 11. It turns red when the shown month is the current month, overriding the black set
        // above.
        if (position == currentDayOfMonth - 1 + offset && currentMonth == month) {
            dayTv.setTextColor(Color.rgb(180, 0, 0));
        }
        return row;
    }

    @Override
    public void onClick(View view) {
        // The Date was set as the tag in getView; map.get returns null for a day with no events,
        // and that null goes to openDay.
        Date current = (Date) view.getTag();
        parent.openDay(current, map.get(current));
    }

    /**
     * Replaces the map for every instance; cells already on screen pick it up only when next
     * bound.
     */
    public static void setEvents(Map<Date, ArrayList<KalendarEvent>> events) {
        map = events;
    }

    /**
     * Applies alpha to the background and to an ImageView's drawable. A TextView gets fixed
     * translucent grey text plus view alpha of alpha / 255, so 130 gives about 0.51.
     */
    private void setTransparent(View v, int alpha) {
        if (v != null) {
            if(v.getBackground() != null) v.getBackground().setAlpha(alpha);
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                if(iv.getDrawable() != null) iv.getDrawable().setAlpha(alpha);
            }
            if(v instanceof TextView) {
                TextView iv = (TextView) v;
                iv.setTextColor(0x55000000);
                iv.setAlpha(alpha / 255f);
            }
        }
    }

    private void setTransparentLayout(View v) {
        setTransparentLayout(v, 130);
    }

    private void setNoTransparentLayout(View v) {
        setTransparentLayout(v, 255);
    }

    /**
     * Recurses into the children first, then applies alpha to the view itself.
     */
    private void setTransparentLayout(View v, int alpha) {
        if(v instanceof ViewGroup) {
            ViewGroup l = (ViewGroup)v;
            for(int i = 0; i < l.getChildCount(); i++) {
                setTransparentLayout(l.getChildAt(i), alpha);
            }
        }

        setTransparent(v, alpha);
    }
}
