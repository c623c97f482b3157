/*
 * An exercise record holding an id, name, description, repetition count, media path and side,
 * which can travel in a Bundle or Intent as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package rh.studio.home.workouts.Workouts30;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemExample30 implements Parcelable{
    private int ex_id;
    private String nameEx;
    private String desEx;
    private int repsEx;
    private String pathImage;
    private int side;

    public ItemExample30(int ex_id, String nameEx, String desEx, int repsEx, String pathImage,int side) {
        this.ex_id = ex_id;
        this.nameEx = nameEx;
        this.desEx = desEx;
        this.repsEx = repsEx;
        this.pathImage = pathImage;
        this.side=side;
    }
    /**
     * Reads in exactly the order writeToParcel writes: ex_id, nameEx, desEx, repsEx, pathImage,
     * side. A field added to one must be added at the same position in the other.
     */
    protected ItemExample30(Parcel in) {
        ex_id = in.readInt();
        nameEx = in.readString();
        desEx = in.readString();
        repsEx = in.readInt();
        pathImage = in.readString();
        side = in.readInt();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ex_id);
        dest.writeString(nameEx);
        dest.writeString(desEx);
        dest.writeInt(repsEx);
        dest.writeString(pathImage);
        dest.writeInt(side);
    }
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
    /**
     * Used by Parcel and Bundle to rebuild instances; newArray returns an array of empty slots of
     * the requested size.
     */
    public static final Creator<ItemExample30> CREATOR = new Creator<ItemExample30>() {
        @Override
        public ItemExample30 createFromParcel(Parcel in) {
            return new ItemExample30(in);
        }
        @Override
        public ItemExample30[] newArray(int size) {
            return new ItemExample30[size];
        }
    };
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

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }
}
