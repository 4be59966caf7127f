/*
 * Holds the detail of one app as a mutable bean sent between screens as a Parcelable. The image
 * URL list is created empty with the object and getImgUrls returns that live list, so callers can
 * add to it directly; it is null only if setImgUrls is given null.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The detail page of an app: title, description HTML, store link and gallery image URLs.
 */
public class MobAppDetail implements Parcelable {

    private String title;
    private String text;
    private String downloadLink;
    private ArrayList<String> imgUrls = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public ArrayList<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(ArrayList<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(downloadLink);
        // The list goes last, so the reader can fill it after the three strings.
        dest.writeStringList(imgUrls);
    }

    public static final Parcelable.Creator<MobAppDetail> CREATOR = new Parcelable.Creator<MobAppDetail>() {
        public MobAppDetail createFromParcel(Parcel in) {
            MobAppDetail detail = new MobAppDetail();
            detail.title = in.readString();
            detail.text = in.readString();
            detail.downloadLink = in.readString();
            // Fills the list created by the field initializer, so that initializer must stay for
            // this read to have a target.
            in.readStringList(detail.imgUrls);
            return detail;
        }

        public MobAppDetail[] newArray(int size) {
            return new MobAppDetail[size];
        }
    };
}
