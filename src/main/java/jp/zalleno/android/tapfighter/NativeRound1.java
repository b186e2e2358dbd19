/*
 * Wraps the RMCManager singleton for native game code. init, check, start and end call the
 * matching rmc_app_* method with the fixed URL and app ID and return its integer result; init,
 * start and end also pass that result to native code through a notify callback before returning.
 * These run on the caller's thread, while retryPopup and noticePopup post dialogs to the UI thread
 * and report button taps on the GL thread. bootRound1App opens an installed app by its package
 * name, and createUUID and getMsg return plain strings.
 */
package jp.zalleno.android.tapfighter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

import jp.round1.rmc.RMCManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeRound1 {

	//本番URL
	private static String R1_URL = "http://rmc.round1.jp/proto/";

	/**
	 * Passed with R1_URL to every rmc_app_* call below.
	 */
	private static String R1_APP_ID = "YOUR_R1_APP_ID"; //アプリID
	
	/** Round1初期化 */
	public static int init(){
		
		// The version "1.1" and the name "tapfighter" are fixed strings sent along with the URL
		// and ID.
		int result = RMCManager.getInstance().rmc_app_init(R1_URL, R1_APP_ID, "1.1", "tapfighter");

		Log.e(">>>","init "  + result);
		
		// Native code gets the result here and again as the return value, within the same call.
		nativeNotifyRMCInitResponse(result);
		
		return result;
	}
	
	//Round1起動可否確認APIコール
	/** Round1起動可否確認 */
	public static int check() {
		// The only RMC call whose result is not also sent through a native notify method.
		return RMCManager.getInstance().rmc_app_check(R1_URL, R1_APP_ID);
	}

	//Boot起動考査APIコール
	/** Round1起動開始処理 */
	public static int start() throws InterruptedException {
		
		//Round1起動開始を申請
		int s = RMCManager.getInstance().rmc_app_start(R1_URL, R1_APP_ID);
		Log.e(">>>", " start s-> " + s);
		
		nativeNotifyRMCStartResponse(s);
		
		return s;
	}
	
	//Round1を終了するAPIコール
	public static int end( int score ) {
		
		//ゲーム終了時にスコアを引数に終了を宣言する
		String score_s = String.format("%d", score);
		// The score is sent as a decimal string; for example, 250 becomes "250".
		int e = RMCManager.getInstance().rmc_app_end(R1_URL, R1_APP_ID, score_s);
		
		nativeNotifyRMCEndResponse(e);		
		return e;
	}
	/**
	 * Implemented in native code and called on whatever thread called init, start or end.
	 */
	private static native void nativeNotifyRMCStartResponse(int response);
	private static native void nativeNotifyRMCEndResponse(int response);
	private static native void nativeNotifyRMCInitResponse(int response);

	/** Round1で表示用メッセージを取得
	 *  msg Round1メッセージ
	 *  */
	public static String getMsg() {
		 String msg = RMCManager.getInstance().rmc_get_message();
		 Log.e(">>>", msg);
		 return msg;
	}

	/** Round1起動
	 * Round1アプリを起動する
	 */
	public static void bootRound1App() {
		Log.e(">>>","Boot");
		try {
			// getLaunchIntentForPackage returns null when the package is not installed, so the
			// check below skips the launch instead of failing.
			Intent i = Cocos2dxActivity.getActivity().getPackageManager().getLaunchIntentForPackage("com.Round1");
			if(i != null) {
				Cocos2dxActivity.getActivity().startActivity(i); // ROUND1アプリの起動
			}
		}catch(Exception e) {
			//ROUND1アプリがなかった
				Log.e(">>>","Round1アプリがありません。");
		}
	}

	//UUIDを作成して返す
	public static String createUUID() {
		// A random version 4 UUID in its 36-character hyphenated form, new on every call.
		return UUID.randomUUID().toString();
	}

	/** リトライ可能を促すポップアップ表示 */
	public static void retryPopup(final String msg) {
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			        AlertDialog.Builder builder;
			        builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);

				builder.setMessage(msg);
				builder.setPositiveButton("リトライ", 
					    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The tap is handled on the UI thread, and the native call is queued
							// onto the GL thread.
							activity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									nativeRound1RetryYes();
								}
							});
						}
					    });
					builder.setNegativeButton("キャンセル", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										nativeRound1RetryNo();
									}
								});
							}
						});
				AlertDialog dialog = builder.create();
				// The dialog cannot be dismissed without a button, so each dialog shown ends in
				// exactly one of nativeRound1RetryYes or nativeRound1RetryNo.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
		
	}
	/**
	 * Implemented in native code; retryPopup calls them only on the GL thread.
	 */
	static native void nativeRound1RetryNo();
	static native void nativeRound1RetryYes();

	/** レポート内容を表示するポップアップ表示 */
	public static void noticePopup(final String msg) {
		final Cocos2dxActivity activity = Cocos2dxActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			        AlertDialog.Builder builder;
			        builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);

				builder.setMessage(msg);
				builder.setPositiveButton("OK", 
					    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							activity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									nativeRound1NoticeTapped();
								}
							});
						}
					    });
				AlertDialog dialog = builder.create();
				// With back and outside taps disabled, OK is the only way out, so
				// nativeRound1NoticeTapped runs once for each dialog shown.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
		
	}

	/**
	 * ポップアップの「OK」がタップされたことを通知するJNIコール
	 */
	static native void nativeRound1NoticeTapped();
}
