/*
 * Carries one IT break between screens as a Parcelable; title and link are fixed at construction,
 * while the page text starts null and is set later through setText.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IT break: its title, the link to its page and, once read, the page's HTML.
 */
public class ItBreakDetail implements Parcelable {

    private String title;
    private String link;
    private String text;

    public ItBreakDetail(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<ItBreakDetail> CREATOR = new Parcelable.Creator<ItBreakDetail>() {
        public ItBreakDetail createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two reads yield title then link,
            // matching the write order; text is read last, as it was written last.
            ItBreakDetail detail = new ItBreakDetail(in.readString(), in.readString());
            detail.text = in.readString();
            return detail;
        }

        public ItBreakDetail[] newArray(int size) {
            return new ItBreakDetail[size];
        }
    };
}
