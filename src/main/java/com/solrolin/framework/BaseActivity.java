/*
 * Base for the app's activities: it sets the layout from getLayoutId, sends HTTP requests through
 * HttpUtil, keeps one loading indicator up while any request that asked for it is pending, and
 * offers image helpers that rescale bitmaps. getData records the request in showLoding and routes
 * the reply to thandler. thandler calls dissLoding for the flag in msg.what, then passes
 * successful results to the subclass's getResult, or calls the Dispose callback for some failures.
 * httpReList is the state these share, and onCreate creates it, so no request may be made before
 * onCreate runs.
 */
package com.solrolin.framework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends BaseActivityImpl implements HttpUrl {
	/**
	 * Sent with every request made through getData and getDataWithHandler.
	 */
	public boolean isPost = false ;
	/**
	 * Holds one single-entry map per pending request, mapping the request flag to whether that
	 * request wants the indicator, in request order. The same flag may appear more than once.
	 */
	private List<Map<Integer, Boolean>> httpReList;
	/**
	 * Taken lazily from the application's getImpl. While it stays null, requests are neither
	 * tracked nor shown.
	 */
	private LoadingDataImpl loadingDataFragment;

	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int TitleBg;
	private View bottom ;
	/**
	 * Called by thandler when a failed reply has no error text or has the wrong-password text.
	 */
	private Dispose dispose ;
 
	 
	
	
	public void setDispose(Dispose dispose) {
		this.dispose = dispose;
	}

	public abstract int getLayoutId();

	public boolean isPost() {
		return isPost;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());
		httpReList = new ArrayList<Map<Integer, Boolean>>();
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}
 
	public Handler getHandler() {
		return thandler;
	}

	public void showToast(String st) {
		Toast.makeText(BaseActivity.this, st, Toast.LENGTH_SHORT).show();
	}

	public long getData(int urlFlag, List<Object> list, boolean isShow) {
		this.showLoding(urlFlag, isShow);
		// The entry is recorded before the request is queued, so it exists before any reply can
		// reach dissLoding through thandler.
		return HttpUtil.getInstance().addHttp(getBaseApplication(), urlFlag, list, isPost(), thandler);
	}

	public long getDataWithHandler(int urlFlag, List<Object> list, boolean isShow,Handler handler ) {
		this.showLoding(urlFlag, isShow);
		// Replies go to the given handler instead of thandler, so the dissLoding call that
		// thandler makes does not happen for them.
		return HttpUtil.getInstance().addHttp(getBaseApplication(), urlFlag, list, isPost(), handler);
	}

	public void showLoding(int urlFlag, boolean isShow) {
		if (loadingDataFragment == null) {
			loadingDataFragment = (LoadingDataImpl) getBaseApplication().getImpl();
		}
		if (loadingDataFragment != null) {
			boolean tisShow = false;
			for (int i = 0; i < httpReList.size(); i++) {
				if (httpReList.get(i).containsValue(true)) {
					tisShow = true;
					break;
				}
			}
			Map<Integer, Boolean> haMap = new HashMap<Integer, Boolean>();
			haMap.put(urlFlag, isShow);
			httpReList.add(haMap);
			// Example: A asks to show while nothing is pending, so the indicator appears. B then
			// asks to show while A is pending, so nothing more is done. A request with isShow
			// false never shows it. The show is posted to the UI thread because callers may be on
			// any thread.
			if (!tisShow && isShow) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDataFragment.show("loding");
					}
				});
			}

		}
	}

	public synchronized void dissLoding(int urlFlag) {
		if (loadingDataFragment != null) {
			boolean isShow = false;
			int index = -1;
			// Every entry for urlFlag is skipped while checking whether another pending request
			// still wants the indicator. If the flag appears twice, index ends at the last match,
			// and only that entry is removed.
			for (int i = 0; i < httpReList.size(); i++) {
				if (httpReList.get(i).containsKey(urlFlag)) {
					index = i;
					continue;
				}
				if (!isShow && httpReList.get(i).containsValue(true)) {
					isShow = true;
				}
			}
			// Example: with {1:true} and {2:true} pending, dissLoding(1) keeps the indicator
			// because 2 wants it. dissLoding(2) then finds nothing else and dismisses it, if the
			// indicator reports it can be visible.
			if (!isShow && loadingDataFragment.isCanVisible()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// In the paused case, the inherited isPause flag is also cleared after
						// dismissing.
						if (isPause) {
							loadingDataFragment.dismissAllowingStateLoss();
							isPause = false;
						} else {
							loadingDataFragment.dismissAllowingStateLoss();
						}
					}
				});
			}
			if (index != -1)
				httpReList.remove(index);

		}
	}

	/**
	 * msg.what is the request flag and msg.obj a Result. dissLoding runs first, so the indicator
	 * state is updated for failed replies too. Failures with any other error text reach neither
	 * Dispose nor getResult.
	 */
	private Handler thandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissLoding(msg.what);
			Result<?> result = (Result<?>) msg.obj;
			if (!result.isSu()) {
				if (dispose != null) {
					if (result.getErrorMsg() == null || result.getErrorMsg().equals("密码错误"))
						dispose.dispose();
				}
			} else {
				getResult(msg);
			}

		}

	};
	public abstract void getResult(android.os.Message msg);

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public FrameworkApplication<?> getBaseApplication() {
		return (FrameworkApplication<?>) getApplication();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the fragment returned by getOldFragment.
		getOldFragment().onActivityResult(requestCode, resultCode, data);
	}

	public int getBackGroundIdFromString(String idName) {
		// Returns 0 when no drawable of that name exists in this package.
		return getResources().getIdentifier(idName, "drawable", getPackageName());
	}

	protected void removeParent(View view) {
		// Detaches the view so it can be added to another parent. Nothing happens when it has
		// none.
		if (view != null && view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	protected ViewGroup getParent(View view) {
		return (ViewGroup) view.getParent();
	}

	public int getTitleBg() {
		return TitleBg;
	}

	public void setTitleBg(int titleBg) {
		TitleBg = titleBg;
	}

	public void setTarView(View view) {
		this.bottom = view;
	}

	/**
	 * 底部导航栏为空时不做操作
	 * true 隐藏
	 * false 显示
	 * @param isHiddem
	 */
	public void setTarViewHidden(boolean isHiddem){
		if(bottom != null){
			if(isHiddem){
				bottom.setVisibility(View.GONE);
			}else{
				bottom.setVisibility(View.VISIBLE);
			}
		}
	}
	public interface Dispose {
		public void dispose();
	}
	/**
	 * Scales each axis separately so the bitmap matches the intrinsic size of the view's
	 * background, then sizes the view to it, so the view must have a background. Example: a
	 * 200x100 background and a 400x400 bitmap give factors 0.5 and 0.25 and a 200x100 view.
	 */
	public void LoadImage(String url, final ImageView imageView) {
		getImageLoader().displayImage(url, imageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && view != null) {
					if (loadedImage.getWidth() < 0 || loadedImage.getHeight() < 0)
						return;

					final ImageView img = (ImageView) view;
					Matrix matrix = new Matrix();
					float vc = (float) view.getBackground().getIntrinsicHeight() / loadedImage.getHeight();
					float va = (float) view.getBackground().getIntrinsicWidth() / loadedImage.getWidth();
					matrix.postScale(va, vc);

					Bitmap resizeBmp = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
					ViewGroup.LayoutParams lp = img.getLayoutParams();
					lp.width = resizeBmp.getWidth();
					lp.height = resizeBmp.getHeight();
					img.setLayoutParams(lp);
					img.setImageBitmap(resizeBmp);

				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	/**
	 * Same scaling as the two-argument form, but shows the defaultId drawable while loading unless
	 * defaultId is 0.
	 */
	public void LoadImage(String url, final ImageView imageView, final int defaultId) {
		getImageLoader().displayImage(url, imageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (defaultId != 0) {
					((ImageView) view).setImageResource(defaultId);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && view != null) {
					if (loadedImage.getWidth() < 0 || loadedImage.getHeight() < 0)
						return;

					final ImageView img = (ImageView) view;
					Matrix matrix = new Matrix();
					float vc = (float) view.getBackground().getIntrinsicHeight() / loadedImage.getHeight();
					float va = (float) view.getBackground().getIntrinsicWidth() / loadedImage.getWidth();
					matrix.postScale(va, vc);

					Bitmap resizeBmp = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
					ViewGroup.LayoutParams lp = img.getLayoutParams();
					lp.width = resizeBmp.getWidth();
					lp.height = resizeBmp.getHeight();
					img.setLayoutParams(lp);
					img.setImageBitmap(resizeBmp);

				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/**
	 * Scales both axes by width over the bitmap's width, keeping the aspect ratio. Example: width
	 * 300 and a 600x400 bitmap give 0.5 and a 300x200 bitmap, whose size is written into the
	 * view's layout params.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,final int width){
		getImageLoader().displayImage(url, imageView, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap loadedImage) {
				if (loadedImage != null && arg1 != null) {
					if (loadedImage.getWidth() < 0 || loadedImage.getHeight() < 0)
						return;

					final ImageView img = (ImageView) arg1;
					Matrix matrix = new Matrix();
					float va = (float)  width/ loadedImage.getWidth();
					matrix.postScale(va, va);
					
					
					Bitmap resizeBmp = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
					ViewGroup.LayoutParams lp = img.getLayoutParams();
					lp.width = resizeBmp.getWidth();
					lp.height = resizeBmp.getHeight();
					img.setImageBitmap(resizeBmp);

				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}
	
	/**
	 * Leaves the bitmap as loaded and only sets the view's layout size to the given width and
	 * height once loading completes.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,final int width,final int height){
		getImageLoader().displayImage(url, imageView, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap loadedImage) {
				if (loadedImage != null && arg1 != null) {
					if (loadedImage.getWidth() < 0 || loadedImage.getHeight() < 0)
						return;

					final ImageView img = (ImageView) arg1;
					
					ViewGroup.LayoutParams lp = img.getLayoutParams();
					lp.width = width;
					lp.height = height;
					img.setLayoutParams(lp);
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}
	/**
	 * Scales to width like the three-argument form and shows defaultId while loading unless it is
	 * 0. It then reports the scaled height to loadFinish, which must not be null, and leaves the
	 * view's layout params alone.
	 */
	public void LoadImageInBg(String url, final ImageView imageView, final int width, final int defaultId , final ImageLoadFinish loadFinish ) {
		getImageLoader().displayImage(url, imageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (defaultId != 0) {
					((ImageView) view).setImageResource(defaultId);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && view != null) {
					if (loadedImage.getWidth() < 0 || loadedImage.getHeight() < 0)
						return;

					final ImageView img = (ImageView) view;
					Matrix matrix = new Matrix();
					float va = (float) width / loadedImage.getWidth();
					matrix.postScale(va, va);

					Bitmap resizeBmp = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
					img.setImageBitmap(resizeBmp);
					loadFinish.finish(img,resizeBmp.getHeight() );


				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	 /**
	  * Receives the image view and the height in pixels of the bitmap it now shows.
	  */
	 public interface ImageLoadFinish{
		public void finish(ImageView view,int height);
	}
}
