package com.talnolor.shell.videoPlayer;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

/**
 * A VideoView that fills the space it is given instead of keeping the video's aspect ratio.
 */
public class FullScreenVideoView extends VideoView {

	public FullScreenVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A desired size of 0 makes each side take what the parent's measure spec allows, ignoring
		// the video's own size.
		setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
	}
}
