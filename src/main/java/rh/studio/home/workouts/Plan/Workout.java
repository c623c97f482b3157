/*
 * A Parcelable value for one plans row: its id, name, image, description and type. The Parcel
 * constructor and writeToParcel handle the five fields in one fixed order. CREATOR lets Android
 * rebuild the object, or an array of them, from a Bundle or an Intent.
 */
package rh.studio.home.workouts.Plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the plans table, passed from the workout list to its detail screen.
 */
public class Workout implements Parcelable {
    private int wId;
    private String nameW;
    private String image;
    private String des;
    private int type;

    public Workout(int wId, String nameW, String image, String des, int type) {
        this.wId = wId;
        this.nameW = nameW;
        this.image = image;
        this.des = des;
        this.type = type;
    }

    protected Workout(Parcel in) {
        // Arguments are read left to right to match writeToParcel: an int, three strings, then an
        // int. Changing only one side scrambles the fields.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wId);
        dest.writeString(nameW);
        dest.writeString(image);
        dest.writeString(des);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Workout> CREATOR = new Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel in) {
            return new Workout(in);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };

    public int getwId() {
        return wId;
    }

    public String getNameW() {
        return nameW;
    }

    public String getImage() {
        return image;
    }

    public String getDes() {
        return des;
    }
}
