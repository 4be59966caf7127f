/*
 * Models one calendar event as a mutable bean that is filled through setters and passed between
 * components as a Parcelable. Its type comes from the nested enum, which maps a label read from
 * the events page to a constant carrying a display label and a colour resource. All fields start
 * null until set, and the parcel form writes and reads the five fields in one fixed order.
 */
package cz.nordevio.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cz.nordevio.app.R;

import java.util.Date;

/**
 * One event of the events page: its type, name, first and last day and the link to its page.
 */
public class KalendarEvent implements Parcelable {

    /**
     * Event types with the label that the events page gives them and the colour they are shown in.
     */
    public enum EventTypeEnum {
        SKOLENI("Školení", R.color.kalendar_skoleni),
        IT_BREAK("IT break", R.color.kalendar_itbreak),
        IEVENT("iSupport", R.color.kalendar_isupport);

        private final String name;
        private final int color;

        private EventTypeEnum(String name, int color) {
            this.name = name;
            this.color = color;
        }

        /**
         * Returns the page label, e.g. "IT break", not the constant's own name() such as IT_BREAK.
         */
        public String getName() {
            return name;
        }

        /**
         * A colour resource id.
         */
        public int getColor() {
            // Resolve it through the app's resources before using it as an actual colour value.
            return color;
        }

        /**
         * The type whose label equals the given one, case ignored; null for an unknown label.
         */
        public static EventTypeEnum findEventType(String name) {
            // Linear scan over the three constants; e.g. "it BREAK" gives IT_BREAK, and a null
            // label also gives null because equalsIgnoreCase(null) is false.
            for (EventTypeEnum type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private String name;
    private EventTypeEnum eventType;
    private Date startDate;
    private Date endDate;
    private String link;

    public KalendarEvent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EventTypeEnum getEventType() {
        return eventType;
    }

    public void setEventType(EventTypeEnum eventType) {
        this.eventType = eventType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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
        dest.writeString(name);
        // The enum and both dates go through Java serialization, which also accepts null, so an
        // unset type or date comes back as null.
        dest.writeSerializable(eventType);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeString(link);
    }

    public static final Parcelable.Creator<KalendarEvent> CREATOR = new Parcelable.Creator<KalendarEvent>() {
        public KalendarEvent createFromParcel(Parcel in) {
            KalendarEvent event = new KalendarEvent();
            event.name = in.readString();
            // Reads must keep the write order exactly; each cast matches the type written into
            // that slot.
            event.eventType = (EventTypeEnum) in.readSerializable();
            event.startDate = (Date) in.readSerializable();
            event.endDate = (Date) in.readSerializable();
            event.link = in.readString();
            return event;
        }

        public KalendarEvent[] newArray(int size) {
            return new KalendarEvent[size];
        }
    };
}
