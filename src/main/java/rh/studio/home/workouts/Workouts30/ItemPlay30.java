/*
 * Holds one exercise entry (id, name, description, reps count, side value and image path) and lets
 * Android pass it between components inside a Parcel. writeToParcel writes the fields in a fixed
 * order: int, string, string, int, string, int. The Parcel constructor reads them back in that
 * same order, and CREATOR hands that constructor to the framework. The setters change the fields
 * in place.
 */
package rh.studio.home.workouts.Workouts30;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemPlay30 implements Parcelable {
    private int ex_id;
    private String nameEx;
    private String desEx;
    private int repsEx;
    private int side;
    private String pathImage;

    /**
     * The arguments take pathImage before side, but the parcel order puts ex_id, nameEx, desEx and
     * repsEx first.
     */
    public ItemPlay30(int ex_id, String nameEx, String desEx, int repsEx, String pathImage, int side) {
        this.ex_id = ex_id;
        this.nameEx = nameEx;
        this.desEx = desEx;
        this.repsEx = repsEx;
        this.pathImage = pathImage;
        this.side = side;
    }

    /**
     * Each read must line up with the matching write in writeToParcel. Moving a field on only one
     * side makes later values land in the wrong fields.
     */
    protected ItemPlay30(Parcel in) {
        ex_id = in.readInt();
        nameEx = in.readString();
        desEx = in.readString();
        repsEx = in.readInt();
        pathImage = in.readString();
        side = in.readInt();
    }

    public static final Creator<ItemPlay30> CREATOR = new Creator<ItemPlay30>() {
        @Override
        public ItemPlay30 createFromParcel(Parcel in) {
            return new ItemPlay30(in);
        }

        @Override
        public ItemPlay30[] newArray(int size) {
            return new ItemPlay30[size];
        }
    };

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getEx_id() {
        return ex_id;
    }

    public void setEx_id(int ex_id) {
        this.ex_id = ex_id;
    }

    public String getNameEx() {
        return nameEx;
    }

    public void setNameEx(String nameEx) {
        this.nameEx = nameEx;
    }

    public String getDesEx() {
        return desEx;
    }

    public void setDesEx(String desEx) {
        this.desEx = desEx;
    }

    public int getRepsEx() {
        return repsEx;
    }

    public void setRepsEx(int repsEx) {
        this.repsEx = repsEx;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects, such as file descriptors, are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence identical to the reads in the Parcel constructor.
        dest.writeInt(ex_id);
        dest.writeString(nameEx);
        dest.writeString(desEx);
        dest.writeInt(repsEx);
        dest.writeString(pathImage);
        dest.writeInt(side);
    }
}
