/*
 * Animates gold circles falling down the view. addFlakes creates them just above the top edge with
 * random position, size and speed. onDraw moves each flake by its speed times the seconds since
 * the previous frame and keeps invalidating while running, so resume and pause start and stop the
 * loop.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金币飘落动画
 */
public class FlakeView extends View {

	/** 一片飘落物：位置、下落速度(像素/秒)、大小 */
	private static class Flake {
		/**
		 * y, speed and radius are in pixels.
		 */
		float x, y, speed, radius; // x为占宽度的比例
	}

	private final List<Flake> flakes = new ArrayList<Flake>();
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;
	/**
	 * 0 means there is no previous frame, so the first frame after resume moves nothing.
	 */
	private long prevTime;

	public FlakeView(Context context) {
		super(context);
		paint.setColor(Color.rgb(255, 200, 40));
	}

	/** 增加quantity片 */
	public void addFlakes(int quantity) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			// The radius is 8-19dp and the speed 100-299dp per second; y starts up to 200dp above
			// the edge, so flakes enter staggered.
			flake.radius = (8 + random.nextInt(12)) * density;
			flake.x = random.nextFloat();
			flake.y = -flake.radius - random.nextFloat() * 200 * density;
			flake.speed = (100 + random.nextInt(200)) * density;
			flakes.add(flake);
		}
		invalidate();
	}

	public void resume() {
		running = true;
		prevTime = 0;
		invalidate();
	}

	public void pause() {
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = System.currentTimeMillis();
		// For example, 16ms between frames at 200px/s moves a flake 3.2px.
		float secs = prevTime == 0 ? 0 : (now - prevTime) / 1000f;
		prevTime = now;
		for (Flake flake : flakes) {
			if (running) {
				flake.y += flake.speed * secs;
				// 落出底部后从顶部重新落下
				if (flake.y - flake.radius > getHeight()) {
					flake.y = -flake.radius;
					flake.x = random.nextFloat();
				}
			}
			canvas.drawCircle(flake.x * getWidth(), flake.y, flake.radius, paint);
		}
		if (running) {
			invalidate();
		}
	}
}
