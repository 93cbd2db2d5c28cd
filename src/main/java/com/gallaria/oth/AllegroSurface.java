package com.gallaria.oth;

import android.content.Context;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The view the engine draws on. The size the surface reports is kept in WIDTH and HEIGHT, and
 * message 13 hands it to the engine on the UI thread.
 */
public class AllegroSurface extends SurfaceView implements SurfaceHolder.Callback {
	public int WIDTH = 0;
	public int HEIGHT = 0;

	public AllegroSurface(Context context, Display display) {
		super(context);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		WIDTH = width;
		HEIGHT = height;
		Message msg = new Message();
		msg.arg1 = 13;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public native void nativeOnKeyDown(int key, int unichar);
	public native void nativeOnChange(int format, int width, int height);
}
