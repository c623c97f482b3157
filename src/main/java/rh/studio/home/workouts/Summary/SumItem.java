/*
 * Pairs a workout id from a summary row with the display name resolved for it, which is either a
 * category and level or a stored plan name.
 */
package rh.studio.home.workouts.Summary;

public class SumItem {
    private int WorkID;
    private String Name;

    public SumItem(int workID, String name) {
        WorkID = workID;
        Name = name;
    }

    public int getWorkID() {
        return WorkID;
    }

    public void setWorkID(int workID) {
        WorkID = workID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
