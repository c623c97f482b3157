/*
 * An immutable value that MusAdapter shows and, on a tap, unpacks: the id and name go into the
 * next screen's arguments, and the image names the asset to draw.
 */
package rh.studio.home.workouts.Learn;

/**
 * One exercise category: its CatId, its title and its picture's asset name under c/.
 */
public class MuscleItem {
    private int id;
    private String name;
    private String image;

    public MuscleItem(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
