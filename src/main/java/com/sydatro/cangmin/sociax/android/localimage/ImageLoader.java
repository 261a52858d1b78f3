/*
 * Loads local image files into ImageViews through a shared memory cache and a fixed pool of
 * workers. loadImage tags the view, then either answers from the cache or queues a decode. Each
 * queued task is paired with one pool job, which pops the next task from the end set by Type, so
 * jobs and tasks stay one to one. A decoded bitmap is cached, then posted to the main thread.
 */
package com.sydatro.cangmin.sociax.android.localimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按控件大小缩小解码，放进内存缓存，在几个工作线程上读。排队的请求按 Type
 * 取出：LIFO 先读最后请求的（列表快速滑动时先显示眼前的），FIFO 按请求顺序。控件的 tag 记着
 * 它最后请求的图片，读好的图片只显示在仍在等它的控件上。
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mLruCache;
	private final ExecutorService mThreadPool;
	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private final Type mType;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(Math.max(1, threadCount));
		// One eighth of the heap, in bytes to match sizeOf: a 64 MB heap gives an 8 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 只在第一次调用时按参数建立
	 */
	public static synchronized ImageLoader getInstance(int threadCount,
			Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/**
	 * 在 imageView 上显示 path 指向的本地图片
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The tag is set first, even for null, so it marks this view's latest request and an older
		// decode still in flight will not overwrite it.
		imageView.setTag(path);
		if (path == null) {
			return;
		}
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// Measured on the calling thread before queueing, so the worker never touches the view.
		final int[] size = getImageViewSize(imageView);
		addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampledBitmap(path, size[0], size[1]);
				// A failed decode is not cached, so a later request tries again.
				if (bitmap == null) {
					return;
				}
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// Skips a view that has been reused for another path since this request
						// was made.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void addTask(Runnable task) {
		synchronized (mTasks) {
			mTasks.add(task);
		}
		// A pool job takes whichever task sits at the chosen end when it runs, not necessarily the
		// one just added. With LIFO the latest request is served first.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next;
				synchronized (mTasks) {
					if (mTasks.isEmpty()) {
						return;
					}
					next = mType == Type.FIFO ? mTasks.removeFirst() : mTasks
							.removeLast();
				}
				next.run();
			}
		});
	}

	/**
	 * 控件的宽高；还没排版时用布局参数，再没有就用屏幕大小
	 */
	private int[] getImageViewSize(ImageView imageView) {
		DisplayMetrics dm = imageView.getContext().getResources()
				.getDisplayMetrics();
		int width = imageView.getWidth();
		// Before layout getWidth is 0. Layout params of MATCH_PARENT or WRAP_CONTENT are negative,
		// so they fall through to the screen size; the height below works the same way.
		if (width <= 0 && imageView.getLayoutParams() != null) {
			width = imageView.getLayoutParams().width;
		}
		if (width <= 0) {
			width = dm.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && imageView.getLayoutParams() != null) {
			height = imageView.getLayoutParams().height;
		}
		if (height <= 0) {
			height = dm.heightPixels;
		}
		return new int[] { width, height };
	}

	private static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: fills outWidth and outHeight without allocating pixels. For an unreadable
		// file they stay negative, the loop does not run and the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample while the halved image still covers the target. For a 4000x3000 file
		// and a 500x500 view, 2 gives 2000x1500 and 4 gives 1000x750. At 8 the height would be
		// 375, so inSampleSize stays 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
