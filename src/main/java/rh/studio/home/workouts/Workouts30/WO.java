/*
 * A plain mutable holder for a workout's name, an init_start int and three day counts named easy,
 * medium and hard, with no logic beyond getters and setters.
 */
package rh.studio.home.workouts.Workouts30;

public class WO {
    /**
     * Stored as given by the constructor or setInit_start, with no range check.
     */
    private int init_start;
    private String nameWorkouts;
    private int day_easy;
    private int day_medium;
    private int day_hard;

    /**
     * The arguments follow the field order: init_start, name, then the easy, medium and hard day
     * counts.
     */
    public WO(int  init_start, String nameWorkouts, int day_easy, int day_medium, int day_hard) {
        this. init_start =  init_start;
        this.nameWorkouts = nameWorkouts;
        this.day_easy = day_easy;
        this.day_medium = day_medium;
        this.day_hard = day_hard;
    }

    public int getInit_start() {
        return  init_start;
    }

    public void setInit_start(int  init_start) {
        this. init_start =  init_start;
    }

    public String getNameWorkouts() {
        return nameWorkouts;
    }

    public void setNameWorkouts(String nameWorkouts) {
        this.nameWorkouts = nameWorkouts;
    }

    public int getDay_easy() {
        return day_easy;
    }

    public void setDay_easy(int day_easy) {
        this.day_easy = day_easy;
    }

    public int getDay_medium() {
        return day_medium;
    }

    public void setDay_medium(int day_medium) {
        this.day_medium = day_medium;
    }

    public int getDay_hard() {
        return day_hard;
    }

    public void setDay_hard(int day_hard) {
        this.day_hard = day_hard;
    }
}
