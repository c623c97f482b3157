/*
 * Gathers the string keys shared across screens: extra and bundle keys, the shared preferences
 * file name and its keys, the two bundled database file names with the suffix that places them in
 * the app's databases folder, and the table names used in queries.
 */
package rh.studio.home.workouts.Main;

public class KEY_STRING {
    public static final String NAME_SEND = "name_send";
    public static final String ID_SEND = "id_SEND";
    public static final String LEVEL_SEND = "levellll_send";
    public static final String STT = "stt_send";
    /**
     * Differs from NAME_SEND only in letter case; Bundle and preference keys are case-sensitive,
     * so the two never collide.
     */
    public static final String NAME_SAVE = "name_SEND";
    public static final String TOTALTIME = "totaltime_send";
    public static final String BOOLEAN_SEND = "BOOLEAN_SEND";
    public static final String EXERCISE_SEND = "EXERCISE_SEND";
    public static final String FRAG_EXERCISE = "FRAG_EXERCISE";
    public static final String BUNDLE_SEND = "BUNDLE_SEND";
    public static final String SHAREPRE = "mysharepre";
    public static final String HEHE = "HEHE";
    public static final String SOUND = "issoundon";
    /**
     * Splash copies this file from the assets, and the exercise list and reminder setup open it.
     */
    public static final String DATABASE_NAME = "database122311";
    public static final String DATABASE_NAME2 = "database112311";
    public static final String DB_PATH_SUFFIX = "/databases/";
    public static final int REMOVE0000 = 100000;
    public static final String TABLE_EX = "ex";
    public static final String TABLE_CATE = "cate";
    public static final String TABLE_PLAN = "plans";
    public static final String TABLE_DETAIL_PLAN = "plan_detail";
    public static final String TABLE_REMINDER = "reminder";
    public static final String TABLE_SUMMARY = "summer";

    public static final String TABLE_DAY_DONE = "day30";//ngay da hoan thanh
    public static final String TABLE_NUMBER_DAY = "workout30";
    public static final String WORKOUTID = "WORKOUTID";

    public static final String MY_LANGUAGE = "MY_LANGUAGE";

}
