// Stand-in for the Vitamio player SDK (io.vov.vitamio.MediaPlayer); not the real SDK.
// It decodes nothing: it is the handle a VideoView passes to its listeners and reads the view's position.
package io.vov.vitamio;

import io.vov.vitamio.widget.VideoView;

public class MediaPlayer {
	private VideoView view;

	public MediaPlayer(VideoView view) {
		this.view = view;
	}

	public long getCurrentPosition() {
		return view.getCurrentPosition();
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
