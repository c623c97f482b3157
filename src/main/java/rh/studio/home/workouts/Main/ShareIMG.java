/*
 * Renders a view into a bitmap, writes it as PNG to a fixed file in the app cache, and offers a
 * content URI for it through the share chooser. The file name never changes, so each share
 * overwrites the previous picture.
 */
package rh.studio.home.workouts.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rh.studio.home.workouts.R;

/**
 * Shares a view as a PNG picture through the share chooser.
 */
public class ShareIMG {

    public void shareIMG(Activity activity, View view) {
        // createBitmap rejects a zero width or height, which a view reports before it is laid out.
        // Math.max(1, …) turns that case into a 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The cache folder is the one the manifest's FileProvider serves, so the receiving app can
        // read the stream.
        File file = new File(activity.getCacheDir(), "share.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // When the write fails, the error text is shown and nothing is shared.
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the app picked in the chooser open the content URI without any
        // storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
