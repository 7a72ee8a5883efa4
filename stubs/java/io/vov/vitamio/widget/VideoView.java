// Stand-in for the Vitamio player SDK (io.vov.vitamio.widget.VideoView); not the real SDK.
// A plain view that decodes nothing. It keeps the URI; for a non-null URI it reports prepared on the
// main thread, hides the buffering indicator and starts playing. Every video lasts DURATION ms.
// The position moves only by seekTo (each seek is reported complete on the main thread), and
// start and pause only switch the playing state. Nothing ever completes or fails.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
	public static final long DURATION = 10 * 60 * 1000;

	private Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player = new MediaPlayer(this);
	private Uri uri;
	private boolean playing;
	private volatile long position;
	private View bufferingIndicator;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

	private Runnable prepared = new Runnable() {
		@Override
		public void run() {
			if (bufferingIndicator != null) {
				bufferingIndicator.setVisibility(View.GONE);
			}
			playing = true;
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(player);
			}
		}
	};

	private Runnable seekComplete = new Runnable() {
		@Override
		public void run() {
			if (onSeekCompleteListener != null) {
				onSeekCompleteListener.onSeekComplete(player);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		handler.removeCallbacks(prepared);
		handler.removeCallbacks(seekComplete);
		this.uri = uri;
		playing = false;
		position = 0;
		if (uri != null) {
			handler.post(prepared);
		}
	}

	public void stopPlayback() {
		setVideoURI(null);
	}

	public void setMediaBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void start() {
		if (uri != null) {
			playing = true;
		}
	}

	public void pause() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getDuration() {
		return uri == null ? 0 : DURATION;
	}

	public long getCurrentPosition() {
		return position;
	}

	public void seekTo(long msec) {
		if (uri == null) {
			return;
		}
		position = Math.max(0, Math.min(msec, DURATION));
		handler.post(seekComplete);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	// Nothing ever fails or completes, so these listeners are never called.
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
	}
}
