/*
 * Holds one e-news issue as three strings (year, month and PDF path), each settable and all null
 * until set, and parcels them so an issue can be passed to another screen.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One e-news issue: its year, month and the path of its PDF.
 */
public class News implements Parcelable {

    private String year;
    private String month;
    private String link;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(link);
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel in) {
            News news = new News();
            // Read in the order written: year, month, link; year and month stay strings, so no
            // number parsing happens here.
            news.year = in.readString();
            news.month = in.readString();
            news.link = in.readString();
            return news;
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
