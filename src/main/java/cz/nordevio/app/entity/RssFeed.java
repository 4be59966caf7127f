/*
 * Holds one RSS item as four strings (title, link, description and publication date), filled
 * through setters and parcelled for passing between screens.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the RSS feed.
 */
public class RssFeed implements Parcelable {

    private String title;
    private String link;
    private String description;
    /**
     * Kept as the raw string from the feed; no date parsing or formatting happens in this class.
     */
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeString(pubDate);
    }

    public static final Parcelable.Creator<RssFeed> CREATOR = new Parcelable.Creator<RssFeed>() {
        public RssFeed createFromParcel(Parcel in) {
            RssFeed feed = new RssFeed();
            // The four reads mirror writeToParcel's order; a field added to one method must be
            // added at the same position in the other.
            feed.title = in.readString();
            feed.link = in.readString();
            feed.description = in.readString();
            feed.pubDate = in.readString();
            return feed;
        }

        public RssFeed[] newArray(int size) {
            return new RssFeed[size];
        }
    };
}
