/*
 * Shows one exercise passed in the arguments: its name, its description, and either a looping
 * video or a GIF. Ids above 999 load a GIF from the assets into a WebView and hide the VideoView;
 * other ids play a raw resource in the VideoView after a 700 ms delay and hide the WebView. The
 * lifecycle keeps the video in step: onPause hides it, onResume reloads and restarts it when it is
 * not playing, and onDetach stops it. A share menu item passes the linV layout to ShareIMG once
 * storage permissions are checked.
 */
package rh.studio.home.workouts.Learn;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.ShareIMG;
import rh.studio.home.workouts.R;

public class Frag_View_Ex extends Fragment {

    private TextView tv_des;
    private TextView tv_name;


    private Exercise item;
    private VideoView videoView;
    private WebView web_Gif;
    private String duongdanExercise;

    /**
     * Holds the latest permission check, reused first for the write check and then for the read
     * check.
     */
    private int permission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__view__ex, container, false);

        // Must be set before addControl runs, because addControl reads the name, description, id
        // and image from it.
        item = getArguments().getParcelable("BUNDLE_SEND");
        addControl(view);

        return view;
    }

    private void addControl(View view) {

        tv_name = view.findViewById(R.id.tv_name);
        tv_des = view.findViewById(R.id.tv_des);
        tv_des.setText(item.getDes());
        tv_name.setText(item.getName());
        // The id picks the media: 1000 and above shows a GIF, 999 and below plays a video.
        if (item.getId() > 999) {
            showGIF(view);
        } else {
            showVideo(view);
        }
    }

    private void showGIF(View view) {
        videoView = view.findViewById(R.id.img_Gif);
        web_Gif = view.findViewById(R.id.web_Gif);
        videoView.setVisibility(View.GONE);
        String s = "file:///android_asset/im/g" + item.getImage() + ".gif";

        WebSettings webSettings = web_Gif.getSettings();
        web_Gif.setBackgroundColor(Color.WHITE);
        // A wide viewport with overview mode scales the GIF page to fit the WebView width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        web_Gif.loadUrl(s);
    }

    private void showVideo(View view) {
        videoView = view.findViewById(R.id.img_Gif);
        web_Gif = view.findViewById(R.id.web_Gif);
        web_Gif.setVisibility(View.GONE);
        // Puts the video surface above the window so that the fragment's other views do not cover
        // it.
        videoView.setZOrderOnTop(true);
        String path = "android.resource://"
                + getActivity().getPackageName()
                + "/raw/g" + item.getImage();

        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is ready, so the clip repeats with no user
                // action.
                mp.setLooping(true);
            }
        });

        // start playback after a short delay
        new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // A 700 ms timer with a 700 ms interval does its work only in onFinish, so
                // playback starts and the view is shown 700 ms after setup.
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // rs stays true for the share item, which reports the click as handled; other items defer
        // to the superclass.
        boolean rs = true;
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                LinearLayout shareLayout = getView().findViewById(R.id.linV);
                permission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Write access is checked first. If it is missing, the request goes out and the
                // read check is skipped for this tap.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    int ACCESS_EXTERNAL_STORAGE_STATE = 1;
                    // The share then waits for the answer, in onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACCESS_EXTERNAL_STORAGE_STATE);
                    break;
                }
                permission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    int ACCESS_EXTERNAL_STORAGE_STATE = 1;
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ACCESS_EXTERNAL_STORAGE_STATE);
                    break;
                }

                // Reached only when write and read permissions are both already granted.
                new ShareIMG().shareIMG(getActivity(), shareLayout);

                break;
            default:
                rs = super.onOptionsItemSelected(item);
                break;
        }
        return rs;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The share that asked goes on once answered; the picture goes to the app's cache either
        // way.
        new ShareIMG().shareIMG(getActivity(), getView().findViewById(R.id.linV));
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            // Only hides the view and keeps the player, so onResume finds the same VideoView and
            // can decide whether to restart it.
            videoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Only video ids (999 and below) take this path. The WebView used for GIF ids is left as
        // it is.
        if (item.getId() <= 999) if (videoView != null) {
            // A video that is playing is left alone. Otherwise the URI is set again, and the same
            // 700 ms delay starts playback and shows the view that onPause hid.
            if (!videoView.isPlaying()) {
                String path = "android.resource://"
                        + getActivity().getPackageName()
                        + "/raw/g" + item.getImage();

                videoView.setVideoURI(Uri.parse(path));
                new CountDownTimer(700, 700) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        videoView.start();
                        videoView.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        }
    }

    @Override
    public void onDetach() {
        if (videoView != null) {
            // stopPlayback also releases the VideoView's media player before the fragment leaves
            // its activity.
            videoView.stopPlayback();
        }
        super.onDetach();
    }


}
