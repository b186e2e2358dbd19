/*
 * Bridges the native Cocos2d-x game code to Android UI and services. Each public static method
 * gets the current Cocos2dxActivity and posts its work with runOnUiThread, so native code can call
 * it from any thread. Dialog choices go back to native code through the static native methods:
 * nativeReviewYes runs straight in the click handler on the UI thread, while popup's Yes/No
 * callbacks are queued onto the GL thread with runOnGLThread. Scores go to the ScoreCenter
 * singleton under one fixed board ID, and tweet copies a screenshot file to the public Pictures
 * folder and shares it through an ACTION_SEND chooser, falling back to text alone when any step
 * fails.
 */
package jp.zalleno.android.tapfighter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jp.maru.android.appnotifier.AppNotifier;
import jp.maru.scorecenter.ScoreCenter;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCodeLauncher {

	/**
	 * The board every reportScore call posts to; nothing else reads it.
	 */
	private static final String SCORE_BOARD_ID = "jp.zalleno.android.tapfighter_scoreboard1";

    public static void showReviewAlert(){
		// Kept final so the anonymous runnable and click listener can use it to build the dialog
		// and start the store activity.
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			        AlertDialog.Builder builder;
			        builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);

				// The two lines are joined with the system line separator rather than a fixed
				// newline.
				builder.setMessage("今ならレビューを書くと" + System.getProperty("line.separator") + "30コインプレゼント！");
				builder.setPositiveButton("レビューを書く", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// play storeを起動
								Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								// nativeReviewYes runs as soon as the store page is launched, so
								// the reward does not depend on a review being written. When no
								// app handles market URIs, nothing opens and nothing is rewarded.
								try {
									activity.startActivity(it);

									nativeReviewYes();
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						});
				// A null listener only dismisses the dialog, so declining sends nothing to native
				// code.
				builder.setNegativeButton("いいえ", null);
				
				AlertDialog dialog = builder.create();
				dialog.show();
				
			}
		});
    }
    /**
     * Implemented in native code and called on the UI thread, unlike popup's callbacks, which go
     * through runOnGLThread.
     */
    static native void nativeReviewYes();
	
    public static void showMargeAppsAlert(){
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			        AlertDialog.Builder builder;
			        builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);

				builder.setMessage("他のマルジュアプリも"+ System.getProperty("line.separator") + "遊んでみませんか？");
				builder.setPositiveButton("はい", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// マルジュアプリの一覧を表示する
								showApps();
							}
						});
				builder.setNegativeButton("いいえ", null);
				
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
    }

    public static void showApps(){
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// マルジュのアプリを表示する
				Intent intent = new Intent(activity, MaruAppsActivity.class);
				activity.startActivity(intent);
			}
		});
    }

    public static void showRankings() {
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ScoreCenter sc = ScoreCenter.getInstance();
				sc.show();
			}
		});
    }

	/**
	 * The long is sent as a decimal string, since postScore takes the score as text; for example,
	 * 1234 is posted as "1234".
	 */
	public static void reportScore(final long score) {
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ScoreCenter sc = ScoreCenter.getInstance();
				sc.postScore(SCORE_BOARD_ID, String.valueOf(score));
			}
		});
	}
	
	public static void tweet(final int score, final String filepath) {
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//シェアするアプリURL
				String androidUrl = "https://goo.gl/OzUDuw";
				String iosUrl = "https://goo.gl/iu64mc";
				//シェアするツイート
				String msg = String.format("%d人の悪党をやっつけたぞ！\n#タップファイター\niOS版:%s\nAndroid版:%s",
						score,iosUrl,androidUrl);
				try {
					//画面キャプチャのバイトデータを取得
					byte[] data;

					// The whole file is read into memory; if this or any later step throws,
					// control jumps to the catch, which shares text alone.
					data = readFileToByte(filepath);


					//「Pictures」フォルダのパスを取得
					File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					//ファイル保存先とファイル名をセット
					File saveFile = new File(savePath, "tapfighter_screenshot.jpeg");

					// mkdir's result is ignored; if the folder still does not exist, the
					// FileOutputStream below throws and the text-only fallback runs.
					if (!savePath.exists()){
						//「Pictures」フォルダが無ければ作成する
						savePath.mkdir();
					}

					//Android標準の画像追加インテントを使う為、いったんファイルとして保存する
					FileOutputStream fos = new FileOutputStream(saveFile);
					// The finally block closes the stream even when write throws, and the
					// exception still reaches the outer catch.
					try {
						fos.write(data);
					} finally {
						fos.close();
					}

					//画像ファイルを扱う為、Uriに変換
					Uri uri = Uri.fromFile( saveFile );

					Intent i = new Intent();
					i.setAction(Intent.ACTION_SEND);
					i.setType("image/jpeg");
					i.putExtra(Intent.EXTRA_TEXT, msg);
					i.putExtra(Intent.EXTRA_STREAM,uri);

					// Both paths use request code 555, so any result comes back to the activity's
					// onActivityResult under that code.
					activity.startActivityForResult(i, 555);
				} catch (Exception e) {
					e.printStackTrace();
					//キャプチャ保存に失敗した場合、画像無しで共有する
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(android.content.Intent.EXTRA_TEXT,msg);
					activity.startActivityForResult(i, 555);
				}

			}
		});
	}
	
	/**
	 * Reads one byte per call into a one-element buffer; read returns 1 per byte and -1 at end of
	 * file, so the loop ends there and an empty file yields an empty array.
	 */
	private static byte[] readFileToByte(String path) throws Exception{
		byte[] b = new byte[1];
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			
		while(in.read(b) > 0)
		{
			baos.write(b);
		}
			
		// Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns every
		// byte written.
		baos.close();
		in.close();

		return baos.toByteArray();
	}
	
	public static void preloadAppNotifier() {
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only loads data ahead of time; showAppNotifier displays it.
				AppNotifier.preload(activity);
			}
		});
	}

	public static void showAppNotifier() {
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppNotifier.show(activity);
			}
		});
	}


	/*
	 * msgメッセージのポップアップを出す．
	 * 　isYNがtrueの場合は「はい」，「いいえ」のポップアップに．
	 * 　（「はい」でnativeRound1Yes()，「いいえ」でnativeRound1No()をGLスレッドで呼び出す）
	 * 　isYNがfalseの場合は「OK」のポップアップに．
	 */
	public static void popup(final String msg, final boolean isYN){
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			        AlertDialog.Builder builder;
			        builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);
				
				builder.setMessage(msg);
				// isYN picks the button set: Yes/No with native callbacks, or a single OK without
				// them.
				if(isYN){
					builder.setPositiveButton("はい", 
					    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Click handlers run on the UI thread; runOnGLThread queues the native
							// call onto the Cocos2d-x renderer thread.
							activity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									nativeRound1Yes();
								}
							});
						}
					    });
					builder.setNegativeButton("いいえ", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										nativeRound1No();
									}
								});
							}
						});
				}else{
					// OK with a null listener only closes the dialog, so native code hears nothing
					// in this mode.
					builder.setPositiveButton("OK", null);
				}	
				AlertDialog dialog = builder.create();
				// With back and outside taps disabled, the dialog closes only through a button, so
				// in Yes/No mode exactly one of the two native callbacks runs each time it is
				// shown.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}
	/**
	 * Implemented in native code; popup only ever runs them on the GL thread.
	 */
	static native void nativeRound1No();
	static native void nativeRound1Yes();
}
