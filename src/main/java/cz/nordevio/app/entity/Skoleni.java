/*
 * Represents one training with a fixed name, length, price and link, plus two lists set
 * afterwards: the date cells as read and the Joda intervals parsed from them.
 * getFormatedValidDates turns the intervals into a short list of upcoming start days. The parcel
 * form writes each interval as its start and end milliseconds, preceded by their count.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cz.nordevio.app.utils.TextUtils;

import java.util.ArrayList;

import org.joda.time.DateMidnight;
import org.joda.time.Interval;

/**
 * One training: name, length in days, price, link to its detail page, its date cells as read and
 * the intervals parsed from them.
 */
public class Skoleni implements Parcelable {

    private String name;
    private String length;
    private String price;
    private String link;
    private ArrayList<String> dates = new ArrayList<String>();
    private ArrayList<Interval> intervals = new ArrayList<Interval>();

    public Skoleni(String name, String length, String price, String link) {
        this.name = name;
        this.length = length;
        this.price = price;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLength() {
        return length;
    }

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
    }

    public void setDates(ArrayList<String> dates) {
        this.dates = dates;
    }

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public void setIntervals(ArrayList<Interval> intervals) {
        this.intervals = intervals;
    }

    /**
     * The first days of the intervals that have not ended before now, as "d.MM.", comma separated.
     */
    public String getFormatedValidDates(DateMidnight now) {
        // Example: now is midnight 10 March and the intervals are 1–3, 12–14 and 20–21 March; the
        // first ends before now and is skipped, giving "12.03., 20.03.". An interval ending
        // exactly at now is kept, since isBefore is strict; no intervals, or none left, give an
        // empty string.
        StringBuilder result = new StringBuilder();
        for (Interval interval : intervals) {
            if (interval.getEnd().isBefore(now)) {
                continue;
            }
            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(TextUtils.dateToStringWithoutYear(interval.getStart().toDate()));
        }
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(length);
        dest.writeString(price);
        dest.writeString(link);
        dest.writeStringList(dates);
        // The count goes first so the reader knows how many start/end pairs follow.
        dest.writeInt(intervals.size());
        for (Interval interval : intervals) {
            dest.writeLong(interval.getStartMillis());
            dest.writeLong(interval.getEndMillis());
        }
    }

    public static final Parcelable.Creator<Skoleni> CREATOR = new Parcelable.Creator<Skoleni>() {
        public Skoleni createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the four reads land in name, length,
            // price, link order, as written.
            Skoleni skoleni = new Skoleni(in.readString(), in.readString(), in.readString(), in.readString());
            in.readStringList(skoleni.dates);
            for (int i = in.readInt(); i > 0; i--) {
                skoleni.intervals.add(new Interval(in.readLong(), in.readLong()));
            }
            return skoleni;
        }

        public Skoleni[] newArray(int size) {
            return new Skoleni[size];
        }
    };
}
