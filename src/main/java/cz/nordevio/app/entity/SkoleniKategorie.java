/*
 * Groups trainings under a category name and parcels the group together with its trainings. The
 * list is created empty and handed out live by getList, so callers can fill it in place.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A category of trainings with its trainings.
 */
public class SkoleniKategorie implements Parcelable {

    private String name;
    private ArrayList<Skoleni> list = new ArrayList<Skoleni>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Skoleni> getList() {
        return list;
    }

    public void setList(ArrayList<Skoleni> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeTypedList writes each Skoleni through its own writeToParcel, so the matching read
        // must use Skoleni.CREATOR.
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<SkoleniKategorie> CREATOR = new Parcelable.Creator<SkoleniKategorie>() {
        public SkoleniKategorie createFromParcel(Parcel in) {
            SkoleniKategorie kategorie = new SkoleniKategorie();
            kategorie.name = in.readString();
            // Fills the list from the field initializer, which must therefore exist before this
            // read.
            in.readTypedList(kategorie.list, Skoleni.CREATOR);
            return kategorie;
        }

        public SkoleniKategorie[] newArray(int size) {
            return new SkoleniKategorie[size];
        }
    };
}
