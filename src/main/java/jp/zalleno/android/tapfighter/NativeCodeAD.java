/*
 * Connects a cocos2d-x activity to several Android ad libraries: it builds one shared view
 * container centered over the game's layout, then places an AD banner, IconLoader-driven icon
 * cells for the title and result scenes, and Bead exit and optional ads in it or over it. Static
 * entry points post their work to the UI thread with runOnUiThread and reach the lazily created
 * singleton through sharedManager. Each init method must run before the matching display method,
 * since those read the views, loaders and ads that init stores. A touch on an icon cell saves its
 * title in a static field, which the custom URL opener then reads to decide whether to show a
 * GameFeat screen, an AMoAd wall, the optional Bead ad, or a browsable intent for the URL.
 */
package jp.zalleno.android.tapfighter;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.beyond.bead.Bead;
import jp.maru.android.adynamic.AD;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconLoader;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds the ad objects, icon loaders and cell lists that the static methods share; one instance
 * exists at a time, created by sharedManager and dropped by releaseSharedManager.
 */
public class NativeCodeAD {
	// ADynamic
	public static final String AD_URL = "http://adynamic.maru.jp/tapfighter_android.txt";
	// bead
	public static final String BEAD_KEY = "YOUR_BEAD_KEY";

	/**
	 * Keys passed to the two IconLoader instances in initAst, one for the title scene's icons and
	 * one for the game-over scene's icons.
	 */
	public static final String AST_KEY_TITLE = "tapf_and_title";
	public static final String AST_KEY_RESULT = "tapf_and_gameover";
	/**
	 * Scene codes: createIconCell uses them to pick which loader and list a cell joins, and
	 * astStatus stores them to remember which icon set is showing.
	 */
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_RESULT = 2;
	/**
	 * Column codes for createLinearLandscape: left columns get a left margin and LEFT gravity,
	 * right columns a right margin and RIGHT gravity.
	 */
	private static final int LINEAR_TYPE_LANDSCAPE_LEFT = 1;
	private static final int LINEAR_TYPE_LANDSCAPE_RIGHT = 2;
	/**
	 * Design resolution the game lays out against; the height is not fixed but is rewritten from
	 * the native aspect ratio by the constructor and getViewContainer before it is used.
	 */
	private static int DESIGN_RESOLUTION_SIZE_WIDTH = 640;
	private static int DESIGN_RESOLUTION_SIZE_HEIGHT = 1136;
    /**
     * Translucent dark tint; SRC_ATOP draws it only over the non-transparent pixels of whatever it
     * filters.
     */
    private static final PorterDuffColorFilter COLOR_FILTER_TOUCH = new PorterDuffColorFilter(0x88444444, PorterDuff.Mode.SRC_ATOP);

	// Singleton
    private static NativeCodeAD _instance = null;
    // Parent for views 
    private static CustomFrameLayout _viewContainer = null;
	
	// ADynamic
	private FrameLayout _adView; 
	private AD _ad;
	// bead
	private Bead _bead = null;
	/**
	 * Optional Bead instance, shown from openURL when the third fixed title was tapped; the exit
	 * instance lives in _bead.
	 */
	private Bead _optBead = null;
	/**
	 * Stored by initADynamic; openURL calls show on it for the first fixed title.
	 */
	private GameFeatAppController _gfAppController;
	// ast
	private IconLoader<Integer> _iconLoader;
	/**
	 * Loader for the result scene's cells; the title loader sits in _iconLoader.
	 */
	private IconLoader<Integer> _iconLoaderForResult;
	/**
	 * Cells per scene, filled by createIconCell and walked by the display, hide and pause methods
	 * to switch visibility. They stay null until initAst has built cells.
	 */
	private List<MaruAppIconCell> _iconCells = null;
	private List<MaruAppIconCell> _iconResultCells = null;
	
	/**
	 * Offsets computed once in the constructor; orientation decides which one is set, and the
	 * other stays 0.
	 */
	private int			_marginW = 0;
	private int			_marginH = 0;
	/**
	 * Static so pauseAst and resumeAst can tell which icon set was last shown; the display and
	 * hide methods write it only inside their UI-thread runnables.
	 */
	private static int	astStatus = 0;
	/**
	 * Title of the icon cell last released under a finger, set by the touch listener in
	 * createIconCell and read, then cleared, by openURL.
	 */
	private static String _touchedIconCellTitle = null;
	
	/**
	 * Implemented in native code; its result picks the design height: at most 1.6 gives 1024, at
	 * most 1.7 gives 1080, anything above gives 1136.
	 */
	private static native float nativeGetAspectRatio();
	
	public void setMarginW(int width) {
		_marginW = width;
	}
	public int getMarginW() {
		return _marginW;
	}
	public void setMarginH(int height) {
		_marginH = height;
	}
	public int getMarginH() {
		return _marginH;
	}
	
	/**
	 * Runs once per instance, from sharedManager. It fixes the design height, derives margins that
	 * center the design area, then creates the shared container and adds it to the cocos2d-x frame
	 * layout; because this adds a view, the first sharedManager call has to come from the UI
	 * thread.
	 */
	private NativeCodeAD() {
	    // A ratio of 1.5 passes the first test and gives 1024; 1.78 fails both tests and gives
	    // 1136.
	    if(NativeCodeAD.nativeGetAspectRatio() <= 1.6f) {
            DESIGN_RESOLUTION_SIZE_HEIGHT = 1024;
        }
	    else if (NativeCodeAD.nativeGetAspectRatio() <= 1.7f) {
	        DESIGN_RESOLUTION_SIZE_HEIGHT = 1080;
        }
	    else {
            DESIGN_RESOLUTION_SIZE_HEIGHT = 1136;
	    }
	    
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();

		// 見た目上のサイズ
		float viewWidth = activity.getResources().getDisplayMetrics().widthPixels;
		float viewHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// Scale factors from design units to pixels, for example a 720-pixel-wide screen gives 720
		// / 640 = 1.125.
		float scaleWidth = viewWidth / DESIGN_RESOLUTION_SIZE_WIDTH;
		float scaleHeight = viewHeight / DESIGN_RESOLUTION_SIZE_HEIGHT;
		int baseWidth = (int)viewWidth;
		int baseHeight = (int)viewHeight;
	
		int orientation = activity.getResources().getConfiguration().orientation;
		// 縦横切り替え
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the base sizes are the pixel sizes swapped, so baseWidth holds the
			// shorter side.
			baseWidth = (int)viewHeight;
			baseHeight = (int)viewWidth;
		}

		int differW = 0;
		int differH = 0;

		// オーバー エリアの中央に配置するために倍率で高い方に合わせる
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape puts half the leftover width into differW; the portrait branch below puts
			// half the leftover height into differH.
			float diff = (viewWidth - (baseWidth * scaleHeight));
			differW = (int)(diff * 0.5f);
		} else {
			// For a 720x1280 portrait screen, baseHeight is 1280 and scaleWidth 1.125, so diff is
			// 1280 - 1440 = -160 and differH is -80; the margin goes negative whenever the scaled
			// size overshoots the screen.
			float diff = (viewHeight - (baseHeight * scaleWidth));
			differH = (int)(diff * 0.5f);
		}
		
		setMarginW(differW);
		setMarginH(differH);
		
		// Resource読み込みのため、一度生成する
        FrameLayout viewContainer = getViewContainer();
        // Every later ad and icon view is placed inside this container, so it must be attached
        // before the init methods run.
        Cocos2dxActivity.getCocos2dxActivityFrameLayout().addView(viewContainer);
	}
	
	/**
	 * Lazily builds the single instance on first call; later calls return the same object until
	 * releaseSharedManager clears it.
	 */
	public static NativeCodeAD sharedManager() {
		if(_instance == null) {
			// インスタンス生成
			_instance = new NativeCodeAD();
		}
	    return _instance;
    }
	
	/**
	 * Tears down the AD, both icon loaders and the exit Bead, then drops the instance. The inner
	 * sharedManager calls return the existing object because _instance is non-null here. Each step
	 * reads an object stored by initADynamic, initAst or initBead, so all three should have run
	 * first.
	 */
	public static void releaseSharedManager() {
		if(_instance != null) {
			// ADynamic
			NativeCodeAD.sharedManager().getAD().onInactivate();
			NativeCodeAD.sharedManager().getAD().destroy();
			// ast
			sharedManager().getIconLoader().stopLoading();
			sharedManager().setIconLoader(null);
			sharedManager().getIconLoaderForResult().stopLoading();
			sharedManager().setIconLoaderForResult(null);
			// bead
			_instance.getBead().endAd();
		}
		// Done even when already null, so the next sharedManager call builds a fresh instance and
		// reruns the constructor.
		_instance = null;
	}

	public void setGameFeatAppController(GameFeatAppController gfAppController) {
		_gfAppController = gfAppController;
	}
	public GameFeatAppController getGameFeatAppController() {
		return _gfAppController;
	}
	
	// ADynamicが乗るベースのビュー
	public static CustomFrameLayout getViewContainer() {
		// Creates the container once and caches it in the static field, repeating the aspect-ratio
		// choice so this static method sets the design height on its own. The container is sized
		// from the screen pixels and centered in its parent.
		if(_viewContainer == null) {
		    if(NativeCodeAD.nativeGetAspectRatio() <= 1.6f) {
	            DESIGN_RESOLUTION_SIZE_HEIGHT = 1024;
	        }
		    else if (NativeCodeAD.nativeGetAspectRatio() <= 1.7f) {
	            DESIGN_RESOLUTION_SIZE_HEIGHT = 1080;
	        }
	        else {
	            DESIGN_RESOLUTION_SIZE_HEIGHT = 1136;
	        }
		    
			Cocos2dxActivity activity = Cocos2dxActivity.getActivity();

			_viewContainer = new CustomFrameLayout(activity.getApplicationContext());
			
			// 見た目上のサイズ
			float viewWidth = activity.getResources().getDisplayMetrics().widthPixels;
			float viewHeight = activity.getResources().getDisplayMetrics().heightPixels;
			int baseWidth = DESIGN_RESOLUTION_SIZE_WIDTH;
			int baseHeight = DESIGN_RESOLUTION_SIZE_HEIGHT;

			int orientation = activity.getResources().getConfiguration().orientation;
			// 縦横切り替え
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Swaps the design sizes so the long design side lines up with the long screen
				// side.
				baseWidth = DESIGN_RESOLUTION_SIZE_HEIGHT;
				baseHeight = DESIGN_RESOLUTION_SIZE_WIDTH;
			}
			
			float scaleWidth = viewWidth / baseWidth;
			float scaleHeight = viewHeight / baseHeight;
			
			int containerWidth = 0;
			int containerHeight = 0;
			
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Since scaleWidth is viewWidth / baseWidth, baseWidth * scaleWidth comes back to
				// about viewWidth, so the subtracted term truncates to 0 and the container spans
				// the screen: for 720x1280 portrait, 640 * 1.125 = 720 and containerWidth is 720.
				containerWidth = (int)viewWidth - (int)((viewWidth - (baseWidth * scaleWidth)));
				containerHeight = (int)viewHeight - (int)((viewHeight - (baseHeight * scaleHeight)));
			} else {
				containerWidth = (int)viewWidth - (int)((viewWidth - (baseWidth * scaleWidth)));
				containerHeight = (int)viewHeight - (int)((viewHeight - (baseHeight * scaleHeight)));
			}
			
			// Caps both sides at the display size so the container never exceeds the screen.
			if (containerWidth > viewWidth) containerWidth = (int)viewWidth;
			if (containerHeight > viewHeight) containerHeight = (int)viewHeight;

			// レイアウトパラメータ生成
			FrameLayout.LayoutParams framelayout_params = new FrameLayout.LayoutParams(containerWidth, containerHeight);
			// CENTER gravity in the parent frame layout places the container in the middle, so any
			// gap falls evenly on both sides.
			framelayout_params.gravity = Gravity.CENTER;
			_viewContainer.setLayoutParams(framelayout_params);
		}
	    return _viewContainer;
	}

	// ADynamic
	public void setAD(AD ad) {
		_ad = ad;
	}
	public AD getAD() {
		return _ad;
	}
	public void setADView(FrameLayout adView) {
		_adView = adView;
	}
	public FrameLayout getADView() {
		return _adView;
	}
	/**
	 * Posts to the UI thread: creates the AD, stores it and its view, places the view in the
	 * container, and activates GameFeat, keeping the controller for openURL. Must run before
	 * displayADynamic, which reads the stored view.
	 */
	public static void initADynamic() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();

		// UI
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Cocos2dxActivity cocos2dxActivity = Cocos2dxActivity.getActivity();
				
				// 初期化
				AD.ADPROVIDER_URL  = AD_URL;
				NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
				AD ad = new AD(cocos2dxActivity);
				nativeCodeAD.setAD(ad);

				// 見た目上のサイズ
				float viewWidth = cocos2dxActivity.getResources().getDisplayMetrics().widthPixels;
				float viewHeight = cocos2dxActivity.getResources().getDisplayMetrics().heightPixels;

				// 広告ビューの生成
				FrameLayout adView = (FrameLayout)ad.getADView();
				FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Top-left of the centered container, not of the screen, since the view is added
				// to the container below.
				adLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				adView.setLayoutParams(adLayoutParams);
				
				nativeCodeAD.setADView(adView);

				// 親に追加
				nativeCodeAD.getViewContainer().addView(adView);
				
				
				// GameFeatの初期化
				GameFeatAppController gfAppController = new GameFeatAppController();
				gfAppController.activateGF(cocos2dxActivity, false, false, false);
				// 保持させておく
				nativeCodeAD.setGameFeatAppController(gfAppController);
			}
		});
	}
	
	/**
	 * Visibility changes are posted to the UI thread; INVISIBLE, unlike GONE, keeps the banner's
	 * space in the layout.
	 */
	public static void displayADynamic(boolean isDisplay) {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		// visibleの設定
		if(isDisplay) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
					nativeCodeAD.getADView().setVisibility(View.VISIBLE);
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
					nativeCodeAD.getADView().setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	// bead
	public void setBead(Bead bead) {
		_bead = bead;
	}
	public Bead getBead() {
		return _bead;
	}
	public void setOptBead(Bead bead) {
		_optBead = bead;
	}
	public Bead getOptBead() {
		return _optBead;
	}
	/**
	 * Posts to the UI thread: requests an exit Bead and an optional Bead for the current
	 * orientation and stores both for displayBead and openURL.
	 */
	public static void initBead() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				Cocos2dxActivity cocos2dxActivity = Cocos2dxActivity.getActivity();
				
				Bead.ContentsOrientation orientation = Bead.ContentsOrientation.Portrait;
				int rotation = cocos2dxActivity.getResources().getConfiguration().orientation;
				// Any orientation other than landscape, including an undefined one, keeps
				// Portrait.
				if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
					orientation = Bead.ContentsOrientation.Landscape;
				}
				Bead bead = Bead.createExitInstance(BEAD_KEY, orientation);
				bead.requestAd(cocos2dxActivity);
                
                // 保持させておく
				NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
                nativeCodeAD.setBead(bead);

                // Runs when the user confirms finishing from the exit ad: it ends the ad, releases
                // every ad object through releaseSharedManager and then kills the process, so this
                // is the app's exit path and nothing after it runs.
                bead.setOnFinishClickListener(new View.OnClickListener() {
                    public void onClick(View arg) {
    					NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
                        Bead adViewBead = nativeCodeAD.getBead();
                        adViewBead.endAd();
    					NativeCodeAD.releaseSharedManager();
                        //安全にDalvik VMを終了させる：FOR NDK
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                
                // The second argument 0 is passed as given; this instance is shown from openURL,
                // not from displayBead.
                Bead optBead = Bead.createOptionalInstance(BEAD_KEY, 0, orientation);
                optBead.requestAd(cocos2dxActivity);
                
                nativeCodeAD.setOptBead(optBead);  // イチオシアプリ
			}
		});
	}
	
	/**
	 * Shows the exit ad stored by initBead, so initBead has to have run first.
	 */
	public static void displayBead() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Cocos2dxActivity cocos2dxActivity = Cocos2dxActivity.getActivity();
				NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
				Bead bead = nativeCodeAD.getBead();
				bead.showAd(cocos2dxActivity);
			}
		});
	}
	
	/**
	 * Sends an ordered broadcast with the fixed action and three extras: a promotion name, this
	 * app's package and the current time in milliseconds. The null permission means receivers need
	 * none. It runs on the calling thread, since sending a broadcast touches no views.
	 */
	public static void notificationConversionAst() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		
		// 計測調査用
		Intent intent = new Intent("jp.maru.mrd.ACTION_CV");
		intent.putExtra("ast-promotion", "tapfighter");
		intent.putExtra("src-package", activity.getPackageName());
		intent.putExtra("timestamp", System.currentTimeMillis());
		activity.getApplicationContext().sendOrderedBroadcast(intent, null);
	}
	
	// ast
	public void setIconLoader(IconLoader<Integer> iconLoader) {
		_iconLoader = iconLoader;
	}
	public IconLoader<Integer> getIconLoader() {
		return _iconLoader;
	}
	public void setIconLoaderForResult(IconLoader<Integer> iconLoaderForResult) {
		_iconLoaderForResult = iconLoaderForResult;
	}
	public IconLoader<Integer> getIconLoaderForResult() {
		return _iconLoaderForResult;
	}
	/**
	 * Starts a new list when the current one is null or empty, then appends the cell.
	 */
	public void addIconCell(MaruAppIconCell iconCell) {
		if(_iconCells == null || _iconCells.size() == 0) {
			_iconCells = new  ArrayList<MaruAppIconCell>();
		}
		_iconCells.add(iconCell);
	}
	public List<MaruAppIconCell> getIconCells() {
		return _iconCells;
	}
	public void addIconResultCell(MaruAppIconCell iconCell) {
		if(_iconResultCells == null || _iconResultCells.size() == 0) {
			_iconResultCells = new  ArrayList<MaruAppIconCell>();
		}
		_iconResultCells.add(iconCell);
	}
	public List<MaruAppIconCell> getIconResultCells() {
		return _iconResultCells;
	}
	/**
	 * Posts to the UI thread and builds both loaders and both cell sets at once, title then
	 * result, all in the shared container, so the display methods later only toggle visibility and
	 * start or stop loaders. Each loader is stored before its cells are created, because
	 * createIconCell registers every cell with the loader it reads from this instance.
	 */
	public static void initAst() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Cocos2dxActivity cocos2dxActivity = Cocos2dxActivity.getActivity();
				NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
				FrameLayout frameLayout = getViewContainer();
				Resources r = cocos2dxActivity.getResources();
				Configuration config = r.getConfiguration();

				LinearLayout linearLeft = null;
				LinearLayout linearRight = null;
				LinearLayout linearPortrait = null;

				// title
				// IconLoaderの初期化
				IconLoader<Integer> iconLoader = new IconLoader<Integer>(AST_KEY_TITLE, cocos2dxActivity.getApplicationContext());
				iconLoader.setRefreshInterval(15);
				// URL Listenerの登録
				URLOpenerNativeCodeAD urlListener = new URLOpenerNativeCodeAD();
				iconLoader.setURLOpener(urlListener);
				// 保持させておく
				nativeCodeAD.setIconLoader(iconLoader);
				// ベースになるUIの生成
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 縦横でのマージンが異なる試作品なので、分けています
					linearLeft = nativeCodeAD.createLinearLandscape(cocos2dxActivity, LINEAR_TYPE_LANDSCAPE_LEFT, TYPE_TITLE);
					// Landscape: a left and a right vertical column, each holding padding, icon,
					// padding, icon, padding. Icons have weight 1; the paddings 1.15, 2.2 and 0.3
					// set the relative gaps above, between and below them.
					frameLayout.addView(linearLeft);
					linearLeft.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 1.15f));
					linearLeft.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
					linearLeft.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 2.2f));
					linearLeft.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
					linearLeft.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 0.3f));
					
					linearRight = nativeCodeAD.createLinearLandscape(cocos2dxActivity, LINEAR_TYPE_LANDSCAPE_RIGHT, TYPE_TITLE);
					frameLayout.addView(linearRight);
					linearRight.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 1.15f));
					linearRight.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
					linearRight.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 2.2f));
					linearRight.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
					linearRight.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 0.3f));
				} else {
					// Portrait: one horizontal row of four equally weighted icons along the
					// bottom.
					linearPortrait = nativeCodeAD.createLinearPortrait(cocos2dxActivity);
					frameLayout.addView(linearPortrait);
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_TITLE));
				}

				// result
				IconLoader<Integer> iconLoaderForResult = new IconLoader<Integer>(AST_KEY_RESULT, cocos2dxActivity.getApplicationContext());
				iconLoaderForResult.setRefreshInterval(15);
				// URL Listenerの登録
				URLOpenerNativeCodeAD urlListenerForResult = new URLOpenerNativeCodeAD();
				iconLoaderForResult.setURLOpener(urlListenerForResult);
				// 保持させておく
				nativeCodeAD.setIconLoaderForResult(iconLoaderForResult);
				// ベースになるUIの生成
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 縦横でのマージンが異なる試作品なので、分けています
					linearLeft = nativeCodeAD.createLinearLandscape(cocos2dxActivity, LINEAR_TYPE_LANDSCAPE_LEFT, TYPE_RESULT);
					frameLayout.addView(linearLeft);
					// The result columns use paddings 1.2, 2.0 and 1.0, so their icons sit in
					// different places from the title ones.
					linearLeft.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 1.2f));
					linearLeft.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
					linearLeft.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 2.0f));
					linearLeft.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
					linearLeft.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 1.0f));
					linearRight = nativeCodeAD.createLinearLandscape(cocos2dxActivity, LINEAR_TYPE_LANDSCAPE_RIGHT, TYPE_RESULT);
					frameLayout.addView(linearRight);
					linearRight.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 1.2f));
					linearRight.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
					linearRight.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 2.0f));
					linearRight.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
					linearRight.addView(nativeCodeAD.createPaddingView(cocos2dxActivity, 1.0f));
				} else {
					linearPortrait = nativeCodeAD.createLinearPortrait(cocos2dxActivity);
					frameLayout.addView(linearPortrait);
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
					linearPortrait.addView(nativeCodeAD.createIconCell(cocos2dxActivity, TYPE_RESULT));
				}
			}
		});
	}

	/**
	 * Shows the title cells, hides the result cells, starts only the title loader and records
	 * TYPE_TITLE; it needs initAst to have run, as it walks both cell lists and both loaders.
	 */
	public static void displayAst() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
				// visible切り替え
				for (MaruAppIconCell iconCell : nativeCodeAD.getIconCells()) {
					// astStatus values: 0 means nothing is shown, TYPE_TITLE means title icons,
					// TYPE_RESULT means result icons.
					iconCell.setVisibility(View.VISIBLE);
				}
				for (MaruAppIconCell iconCell : nativeCodeAD.getIconResultCells()) {
					iconCell.setVisibility(View.GONE);
				}
				// 広告取得開始
				nativeCodeAD.getIconLoader().startLoading();
				nativeCodeAD.getIconLoaderForResult().stopLoading();
				astStatus = TYPE_TITLE;
			}
		});
	}
	
	/**
	 * Mirror of displayAst for the result scene: result cells shown, title cells hidden, only the
	 * result loader running, TYPE_RESULT recorded.
	 */
	public static void displayAstForResult() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
				// visible切り替え
				for(MaruAppIconCell iconCell : nativeCodeAD.getIconCells()) {
					iconCell.setVisibility(View.GONE);
				}
				for (MaruAppIconCell iconCell : nativeCodeAD.getIconResultCells()) {
					iconCell.setVisibility(View.VISIBLE);
				}
				// 広告取得開始
				nativeCodeAD.getIconLoader().stopLoading();
				nativeCodeAD.getIconLoaderForResult().startLoading();
				astStatus = TYPE_RESULT;
			}
		});
	}
	
	/**
	 * Hides both cell sets, stops both loaders and resets astStatus to 0, so a later resumeAst
	 * changes nothing.
	 */
	public static void nonDisplayAst() {
		Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				astStatus = 0;
				NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
				// visible切り替え
				for (MaruAppIconCell iconCell : nativeCodeAD.getIconCells()) {
					iconCell.setVisibility(View.GONE);
				}
				for (MaruAppIconCell iconCell : nativeCodeAD.getIconResultCells()) {
					iconCell.setVisibility(View.GONE);
				}
				// 広告取得停止
				nativeCodeAD.getIconLoader().stopLoading();
				nativeCodeAD.getIconLoaderForResult().stopLoading();
			}
		});
	}
	
	/**
	 * Unlike the other icon methods it runs directly on the calling thread instead of posting. It
	 * hides and stops only the set named by astStatus and leaves astStatus as it is, so resumeAst
	 * can bring the same set back; with astStatus 0 no icons change.
	 */
	public static void pauseAst() {
		// visible切り替え
		NativeCodeAD nativeCodeAD = NativeCodeAD.sharedManager();
		if (astStatus == TYPE_TITLE) {
			// 一時停止
			for (MaruAppIconCell iconCell : nativeCodeAD.getIconCells()) {
				iconCell.setVisibility(View.GONE);
			}
			// 広告取得停止
			nativeCodeAD.getIconLoader().stopLoading();
		}
		else if (astStatus == TYPE_RESULT) {
			// 一時停止
			for (MaruAppIconCell iconCell : nativeCodeAD.getIconResultCells()) {
				iconCell.setVisibility(View.GONE);
			}
			// 広告取得停止
			nativeCodeAD.getIconLoaderForResult().stopLoading();
		}
	}
	
	/**
	 * Brings back whichever set was showing before pauseAst by calling the matching display
	 * method, which posts to the UI thread and restarts that set's loader.
	 */
	public static void resumeAst() {
		if (astStatus == TYPE_TITLE) {
			NativeCodeAD.displayAst();
		}
		else if (astStatus == TYPE_RESULT) {
			NativeCodeAD.displayAstForResult();
		}
	}
	
	// アイコングリッド用の設定
	private LinearLayout createLinearLandscape(final Cocos2dxActivity activity, int type, int sceneType) {
        // Builds an empty vertical column that fills the container's height. Margin and gravity
        // depend on the column side and scene, with margins read from dimension resources and
        // truncated to whole pixels; a type other than the two column codes leaves margin 0 and
        // default gravity.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        Resources r = activity.getResources();
        int margin = 0;
        
		switch(type) {
		case LINEAR_TYPE_LANDSCAPE_LEFT:
			if(sceneType == TYPE_TITLE) {
				margin = (int)r.getDimension(R.dimen.IconMarginLeft_Title_Land);
			} else {
				margin = (int)r.getDimension(R.dimen.IconMarginLeft_Result_Land);
			}
			layoutParams.setMargins(margin,  0, 0, 0);
			layoutParams.gravity = Gravity.LEFT;
			break;
		case LINEAR_TYPE_LANDSCAPE_RIGHT:
			if(sceneType == TYPE_TITLE) {
				margin = (int)r.getDimension(R.dimen.IconMarginRight_Title_Land);
			} else {
				margin = (int)r.getDimension(R.dimen.IconMarginRight_Result_Land);
			}
			layoutParams.setMargins(0,  0, margin, 0);
			layoutParams.gravity = Gravity.RIGHT;
			break;
		}
        
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        
        return layout;
	}
	
	private LinearLayout createLinearPortrait(final Cocos2dxActivity activity) {
		Resources r = activity.getResources();
        // A row as wide as the container and one icon length tall, lifted off the bottom by a
        // margin; the same title margin serves both scenes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)r.getDimension(R.dimen.IconContainerLength));
		int margin = (int)r.getDimension(R.dimen.IconMarginBottm_Title_Port);
        layoutParams.setMargins(0,  0, 0,  margin);
        layoutParams.gravity = Gravity.BOTTOM;
        
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutParams);
        
        return layout;
	}
	
	/**
	 * Empty spacer as wide as an icon; its weight decides how much of the column's free space it
	 * takes.
	 */
	private View createPaddingView(final Cocos2dxActivity activity, float weight) {
		Resources r = activity.getResources();
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int)r.getDimension(R.dimen.IconContainerLength), LayoutParams.MATCH_PARENT);
		linearParams.weight = weight;
		
		View view = new View(activity);
		view.setLayoutParams(linearParams);
		
		return view;
	}
	
	/**
	 * Inflates one icon cell, registers it with the loader for its scene and adds it to that
	 * scene's list. A cellType other than the two scene codes gives a cell that joins no loader
	 * and no list, so no display method toggles it.
	 */
	private MaruAppIconCell createIconCell(final Cocos2dxActivity activity, int cellType) {
		Resources r = activity.getResources();
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int)r.getDimension(R.dimen.IconContainerLength), LayoutParams.MATCH_PARENT);
		linearParams.weight = 1.0f;
		
		// cell
		MaruAppIconCell iconCell = (MaruAppIconCell)activity.getLayoutInflater().inflate(R.layout.app_icon, null);
        iconCell.setLayoutParams(linearParams);
        iconCell.setTitleShadowColor(Color.BLACK);
        iconCell.setTitleColor(Color.WHITE);
        // iconLoaderに追加
        if(cellType == TYPE_TITLE) {
        	iconCell.addToIconLoader(this.getIconLoader());
        	this.addIconCell(iconCell);
        } else if (cellType == TYPE_RESULT) {
        	iconCell.addToIconLoader(this.getIconLoaderForResult());
        	this.addIconResultCell(iconCell);
        }

        iconCell.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch records the title; a cell without content leaves the
                // previous title in place.
                switch(event.getAction()){
                case MotionEvent.ACTION_UP:
                    MaruAppIconCell iconCell = (MaruAppIconCell)v;
                    IconContent iconContent = iconCell.getMyIconContent();
                    if (iconContent != null) {
                    	NativeCodeAD._touchedIconCellTitle = iconContent.getTitle();
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the cell's normal click handling
                // still runs after the title is saved.
                return false;
            }
        });
		
		return iconCell;
	}
	
	/** 標準のURL Open機能を無効化して独自機能を追加 */
	protected static class URLOpenerNativeCodeAD implements IconLoader.URLOpener {
	    @Override
	    public void openURL(String urlString) {
	        // Picks the action from the title saved by the touch listener: the three fixed titles
	        // open, in turn, the GameFeat controller, the AMoAd wall activity and the optional
	        // Bead ad; any other title, or none, opens urlString as a browsable intent.
	        Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
	    	
            if ("おすすめゲーム".equals(_touchedIconCellTitle)) {
    	        // GameFeatの表示
            	NativeCodeAD.sharedManager().getGameFeatAppController().show(activity);
            } else if ("おすすめアプリ".equals(_touchedIconCellTitle)) {
        		// AMoAdのウォール表示
                Intent intent = new Intent(activity, AMoAdSdkWallActivity.class);
                activity.startActivity(intent);
			} else if ("イチオシアプリ".equals(_touchedIconCellTitle)){
                NativeCodeAD.sharedManager().getOptBead().showAd(activity);
	        } else {
	        	// 本来の動作
	            try {
	                // Clearing the component and, on API 15 and later, the selector stops the
	                // parsed URI from naming a specific activity, and BROWSABLE limits matches to
	                // activities that accept links. A URL that fails to parse is caught and opens
	                // nothing.
	                Intent intent = Intent.parseUri(urlString, 0);
	                intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                intent.setComponent(null);
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	                    intent.setSelector(null);
	                }
	                // NEW_TASK replaces any flags the URI carried and starts the target in its own
	                // task.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                activity.startActivity(intent);
	            } catch (URISyntaxException e) {
	            }
	        }
            // Cleared after every call, so a later open not preceded by a touch falls to the
            // default branch.
            _touchedIconCellTitle = null;
	    }
	}
}
