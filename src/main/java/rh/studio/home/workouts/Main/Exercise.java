/*
 * Carries an exercise between screens as a Parcelable, so it can travel in a Bundle or an Intent.
 * writeToParcel and the Parcel constructor must handle the nine fields in one fixed order. Only
 * fav has a setter, so it is the one field a screen can change after the object is built.
 */
package rh.studio.home.workouts.Main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One exercise as the screens pass it around: its ex row, plus the Time and Break of the plan step
 * it belongs to (0 where it is listed outside a plan).
 */
public class Exercise implements Parcelable {
    private int id;
    private String name;
    private String des;
    private String image;
    private int sw;
    private int fav;
    private int type;
    private int time;
    private int timebreak;

    public Exercise(int id, String name, String des, String image, int sw, int fav, int type, int time, int timebreak) {
        this.id = id;
        this.name = name;
        this.des = des;
        this.image = image;
        this.sw = sw;
        this.fav = fav;
        this.type = type;
        this.time = time;
        this.timebreak = timebreak;
    }

    /**
     * Java evaluates arguments left to right, so these reads follow the write order: id, name,
     * des, image, sw, fav, type, time, timebreak. A new field must be added at the same place in
     * both methods, or every later field is read into the wrong slot.
     */
    protected Exercise(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(des);
        dest.writeString(image);
        dest.writeInt(sw);
        dest.writeInt(fav);
        dest.writeInt(type);
        dest.writeInt(time);
        dest.writeInt(timebreak);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /**
     * Android calls this to rebuild single Exercise objects and arrays of them from a Parcel.
     */
    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getTime() {
        return time;
    }

    public int getTimebreak() {
        return timebreak;
    }
}
