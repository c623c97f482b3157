/*
 * Shows one exercise in a dialog: its name, description and a looping demo, taken from the
 * Exercise parcelled under BUNDLE_SEND in the arguments. Exercises with id above 999 get an
 * animated GIF from the assets loaded through Glide; others play a video from the raw resources,
 * and tapping videoGuide closes the dialog.
 */
package rh.studio.home.workouts.PickExercise;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.R;

public class Dialog_View_Ex extends DialogFragment {
    private VideoView videoView;
    private TextView tv_name, tv_des;
    private Exercise item;
    private ImageView videoGuide;
    private String duongdanExercise;
    private ImageView img_Gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_view_ex, container);
        item = getArguments().getParcelable(KEY_STRING.BUNDLE_SEND);
        addControl(view);
        return view;
    }

    private void addControl(View view) {
        videoGuide = view.findViewById(R.id.videoGuide);
        videoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_name = view.findViewById(R.id.tv_name);
        tv_des = view.findViewById(R.id.tv_des);
        videoView = view.findViewById(R.id.video_View);
        img_Gif = view.findViewById(R.id.img_Gif);

        tv_des.setText(item.getDes());
        tv_name.setText(item.getName());

        // Both paths build the name from getImage; an image value of 12 gives im/g12.gif in the
        // assets or raw/g12 in the resources.
        if (item.getId() > 999) {// gif from assets
            videoView.setVisibility(View.GONE);
            String dd ="file:///android_asset/im/g"+ item.getImage() + ".gif";
            Glide
                    .with(getActivity())
                    .load(dd)
                    .into(img_Gif);
        } else {
            //lay tu raw ra
            showVideo();
        }
    }

    private void showVideo() {
        // Puts the video surface above the window so it is not hidden behind the dialog content.
        videoView.setZOrderOnTop(true);
        String path ="android.resource://" + getActivity().getPackageName() + "/raw/g"+ item.getImage();
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        // Looping can only be set on the MediaPlayer the view creates, which is handed over once
        // prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                 mp.setLooping(true);
            }
        });
        videoView.start();
        videoView.setVisibility(View.VISIBLE);
        img_Gif.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (videoView != null)
            videoView.stopPlayback();
    }
}
