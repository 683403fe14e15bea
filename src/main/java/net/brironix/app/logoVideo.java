/*
 * Plays a bundled logo video full screen, then opens BD and closes itself when playback completes.
 * onCreate also measures the display and publishes dm and offsety as static fields for other code,
 * scaling against a 320-pixel-wide layout. onPause stores the playback position, and onResume
 * seeks back to it and restarts.
 */
package net.brironix.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

public class logoVideo extends Activity {
    public static DisplayMetrics dm;
    public static float offsety = 0.0f;
    private VideoView mVideoView;
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("logo", "onCreate");
        // This must come before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoview);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 480x800 screen gives rate 1.5 and offsety (800-480)/2/1.5, about 107.
        float rate = dm.widthPixels / 320f;
        // The subtraction and halving are integer steps, so an odd height difference loses its
        // half pixel before the float division.
        offsety = ((dm.heightPixels - 480) / 2) / rate;
        this.mVideoView = findViewById(R.id.surface_view);
        this.mVideoView.setVideoURI(Uri.parse("android.resource://net.brironix.app/" + R.raw.netm));
        this.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent it = new Intent(logoVideo.this, BD.class);
                logoVideo.this.startActivity(it);
                // Finishing removes the logo screen, so Back from BD does not return to it.
                logoVideo.this.finish();
            }
        });
        this.mVideoView.start();
    }

    @Override
    protected void onPause() {
        this.pos = this.mVideoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On the first resume pos is still 0, so playback starts from the beginning.
        this.mVideoView.seekTo(this.pos);
        this.mVideoView.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d("logo", "onDestroy");
        super.onDestroy();
    }
}
