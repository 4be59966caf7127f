/*
 * Describes one app listed on the apps page as a plain mutable bean: six string fields, each with
 * a getter and setter, all null until set. It is a Parcelable so a selected app can travel in an
 * Intent or Bundle; writeToParcel and the creator handle the six strings in one fixed order.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app of the apps page: name, subtitle, description, icon URL, detail link and store link.
 */
public class MobilniAplikace implements Parcelable {

    private String nazev;
    private String popis;
    private String longPopis;
    private String imgUrl;
    private String link;
    private String linkGooglePlay;

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getPopis() {
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    public String getLongPopis() {
        return longPopis;
    }

    public void setLongPopis(String longPopis) {
        this.longPopis = longPopis;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkGooglePlay() {
        return linkGooglePlay;
    }

    public void setLinkGooglePlay(String linkGooglePlay) {
        this.linkGooglePlay = linkGooglePlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (name, subtitle, long description, icon URL, detail link, store link) is the
        // parcel format; a new field must be appended here and read at the same point in
        // createFromParcel.
        dest.writeString(nazev);
        dest.writeString(popis);
        dest.writeString(longPopis);
        dest.writeString(imgUrl);
        dest.writeString(link);
        dest.writeString(linkGooglePlay);
    }

    public static final Parcelable.Creator<MobilniAplikace> CREATOR = new Parcelable.Creator<MobilniAplikace>() {
        public MobilniAplikace createFromParcel(Parcel in) {
            MobilniAplikace app = new MobilniAplikace();
            // Each readString takes the next slot, so these six lines must mirror the write order
            // one for one; a swap would silently put, say, the icon URL into the subtitle.
            app.nazev = in.readString();
            app.popis = in.readString();
            app.longPopis = in.readString();
            app.imgUrl = in.readString();
            app.link = in.readString();
            app.linkGooglePlay = in.readString();
            return app;
        }

        public MobilniAplikace[] newArray(int size) {
            return new MobilniAplikace[size];
        }
    };
}
