/*
 * One day cell of the 30-day grid, holding its day number and whether it counts as done, as
 * Frag_Prepare_Workout builds them.
 */
package rh.studio.home.workouts.Workouts30;

public class IT30WO {
    private int id_day;
    private boolean isDone;
    public IT30WO(int id_day, boolean isDone) {
        this.id_day = id_day;
        this.isDone = isDone;
    }
    public int getId_day() {
        return id_day;
    }
    public void setId_day(int id_day) {
        this.id_day = id_day;
    }
    public boolean isDone() {
        return isDone;
    }
    public void setDone(boolean done) {
        isDone = done;
    }
}
