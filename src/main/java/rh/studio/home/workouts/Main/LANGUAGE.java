/*
 * Reads the language number kept in shared preferences and either returns it as text for database
 * queries or switches the app resources to the matching locale.
 */
package rh.studio.home.workouts.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LANGUAGE {
    /**
     * Returns the stored number as a string, "1" when nothing is saved; exercise queries match it
     * against the Language column.
     */
    public static String getLang (Context context){
        SharedPreferences sh = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        return sh.getInt("MY_LANGUAGE", 1) + "";
    }

    public void catDatLang(Context context) {
        SharedPreferences sh = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        int s = sh.getInt("MY_LANGUAGE", 1);
        // Numbers 1 to 4 give en, es, pt and de; any other value keeps en.
        String lang="en";
        if (s == 1) {
            lang = "en";
        }  else if (s==2) {
            lang = "es";
        } else if (s==3) {
            lang = "pt";
        } else if (s==4) {
            lang = "de";
        }

        Resources res = context.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale(lang.toLowerCase())); // API 17+ only.
        }
        else {
            conf.locale = new Locale(lang);
        }
        res.updateConfiguration(conf, dm);
    }
}
