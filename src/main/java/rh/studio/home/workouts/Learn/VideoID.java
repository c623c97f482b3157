/*
 * Maps exercise ids to raw resource ids and returns one by id, falling back to R.raw.ge1. The
 * constructor fills 44 entries, and URLPath scans them in order.
 */
package rh.studio.home.workouts.Learn;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.R;

public class VideoID {
    private List<VD> list = new ArrayList<>();

    public VideoID() {
        // Each entry takes the raw id first, then the exercise id. Ids 7 and 8 both use ge8, and
        // 14 and 15 both use ge14. Ids 33, 34, 38, 42 to 44 and 48 have no entry.
        list.add(new VD(R.raw.ge1, 1));
        list.add(new VD(R.raw.ge2, 2));
        list.add(new VD(R.raw.ge3, 3));
        list.add(new VD(R.raw.ge4, 4));
        list.add(new VD(R.raw.ge5, 5));
        list.add(new VD(R.raw.ge6, 6));
        list.add(new VD(R.raw.ge8, 7));
        list.add(new VD(R.raw.ge8, 8));
        list.add(new VD(R.raw.ge9, 9));
        list.add(new VD(R.raw.ge10, 10));
        list.add(new VD(R.raw.ge11, 11));
        list.add(new VD(R.raw.ge12, 12));
        list.add(new VD(R.raw.ge13, 13));
        list.add(new VD(R.raw.ge14, 14));
        list.add(new VD(R.raw.ge14, 15));
        list.add(new VD(R.raw.ge16, 16));
        list.add(new VD(R.raw.ge17, 17));
        list.add(new VD(R.raw.ge18, 18));
        list.add(new VD(R.raw.ge19, 19));
        list.add(new VD(R.raw.ge20, 20));
        list.add(new VD(R.raw.ge21, 21));
        list.add(new VD(R.raw.ge22, 22));
        list.add(new VD(R.raw.ge23, 23));
        list.add(new VD(R.raw.ge24, 24));
        list.add(new VD(R.raw.ge25, 25));
        list.add(new VD(R.raw.ge26, 26));
        list.add(new VD(R.raw.ge27, 27));
        list.add(new VD(R.raw.ge28, 28));
        list.add(new VD(R.raw.ge29, 29));
        list.add(new VD(R.raw.ge30, 30));
        list.add(new VD(R.raw.ge31, 31));
        list.add(new VD(R.raw.ge32, 32));
        list.add(new VD(R.raw.ge35, 35));
        list.add(new VD(R.raw.ge36, 36));
        list.add(new VD(R.raw.ge37, 37));
        list.add(new VD(R.raw.ge39, 39));
        list.add(new VD(R.raw.ge40, 40));
        list.add(new VD(R.raw.ge41, 41));
        list.add(new VD(R.raw.ge45, 45));
        list.add(new VD(R.raw.ge46, 46));
        list.add(new VD(R.raw.ge47, 47));
        list.add(new VD(R.raw.ge49, 49));
        list.add(new VD(R.raw.ge50, 50));
        list.add(new VD(R.raw.ge51, 51));
    }

    public int URLPath(int exID) {
        // Returned when no entry matches, so URLPath(34) or URLPath(48) gives R.raw.ge1, the same
        // result as URLPath(1).
        int rawID = R.raw.ge1;
        // There is no early exit, so a repeated id would return its last entry. Each id appears at
        // most once, so at most one entry matches.
        for (int i = 0; i < list.size(); i++) {
            VD item = list.get(i);
            if (item.getId() == exID) {
                rawID = item.getRawID();
            }
        }

        return rawID;
    }

    /**
     * Pairs one raw resource id with one exercise id. The fields have setters, but URLPath only
     * reads them.
     */
    class VD {
        private int rawID;
        private int id;

        public VD(int rawID, int id) {
            this.rawID = rawID;
            this.id = id;
        }

        public int getRawID() {
            return rawID;
        }

        public void setRawID(int rawID) {
            this.rawID = rawID;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
