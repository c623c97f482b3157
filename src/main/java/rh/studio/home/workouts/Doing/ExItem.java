/*
 * Holds one plan step as fixed values: all three are set once in the constructor and are only read
 * afterwards.
 */
package rh.studio.home.workouts.Doing;

/**
 * One plan_detail step: the exercise id, its time and the break before it, in seconds.
 */
public class ExItem {
    private int exID;
    private int time;
    private int breakTime;

    public ExItem(int exID, int time, int breakTime) {
        this.exID = exID;
        this.time = time;
        this.breakTime = breakTime;
    }

    public int getExID() {
        return exID;
    }

    public int getTime() {
        return time;
    }

    public int getBreakTime() {
        return breakTime;
    }
}
