/*
 * Holds one cell of the 30-day history grid: the two-digit day of month, whether that day has any
 * summary row, and its position, from 1 for 29 days ago up to 30 for today.
 */
package rh.studio.home.workouts.Summary;

public class Day30 {
    private boolean isTapLuyen;
    private int workID;
    private String day;

    public Day30(String day, boolean isTapLuyen, int workID) {
        this.isTapLuyen = isTapLuyen;
        this.workID = workID;
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isTapLuyen() {
        return isTapLuyen;
    }

    public void setTapLuyen(boolean tapLuyen) {
        isTapLuyen = tapLuyen;
    }

    public int getWorkID() {
        return workID;
    }

    public void setWorkID(int workID) {
        this.workID = workID;
    }
}
