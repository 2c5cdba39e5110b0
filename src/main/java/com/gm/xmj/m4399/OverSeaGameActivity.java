/*
 * Hosts the game in an Egret native player and connects it to the GM SDK for login, payment, role
 * reporting, reward ads, review prompts and the clipboard. onCreate first builds a player on a
 * fixed start address with a launch image over it, then registers the SDK listener and starts the
 * SDK. When the SDK delivers a login address (code 200), the address gets extra query flags, a
 * timed progress dialog starts, and reload swaps in a fresh player on that address. JS calls the
 * named external interfaces, and results go back through callExternalInterface on whichever player
 * is current. The shared state is the nativeAndroid player, the stored mGameUrl (also the source
 * of the access token), and the progress timer and dialog.
 */
package com.gm.xmj.m4399;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdkhelper.GMHelper;
import com.example.sdkhelper.manager.YhHelperManager;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;
import com.gm88.thirdskeleton.SDKCentral;
import com.gm88.thirdskeleton.UnionRewardVideo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaGameActivity extends BaseActivity {
    private static final String TAG = "_OverSeaGameActivity";
    private EgretNativeAndroid nativeAndroid;
    private long mExitTime;
    /**
     * Replaced by each startTimeTask and set to null by stopTimeTask; it drives the dialog's count
     * from a clock, not from load events.
     */
    private Timer timer=new Timer();
    private CustomProgressDialog dialog;
    /**
     * Progress shown in the dialog, kept in the range 0 to 99 by startTimeTask.
     */
    private int currentProgress=0;
    /**
     * Rebuilt from scratch on every doSpot call, so no field survives from an earlier report.
     */
    Map<String,String> spot_info;
    /**
     * Null until the SDK returns a login address under code 200; read by the restart action and by
     * doGetToken.
     */
    private String mGameUrl;
    /**
     * Set to null by hideLoadingView, which makes a second hide a no-op.
     */
    private ImageView launchScreenImageView = null;
    private FrameLayout rootLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The player is built before the SDK listener exists, so nativeAndroid is already set when
        // a listener callback such as 701/702 uses it.
        initEgret();
        init();
    }

    /**
     * GMAPI初始化
     */
    private void init(){
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                // Dispatches on the SDK's message code; codes not listed are ignored.
                switch (msg.what) {
                    case 100:
                        GM.login();
                        break;
                    // 300 only rebuilds the player, while 301 rebuilds it and then starts login
                    // again.
                    case 300:
                        initEgret();
                        break;
                    case 301:
                        initEgret();
                        GM.login();
                        break;
                    case 500:
                        finish();
                        break;
                    case 200://登录地址返回
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // msg.obj is cast to String, so this case requires the SDK to send
                                // the address as a String.
                                String url = (String) msg.obj;
                                if (!url.contains("logo")) {
                                    mGameUrl = url + "&logo=false";
                                } else {
                                    mGameUrl = url;
                                }
                                // Starts the dialog and timer, then posts removal of the launch
                                // image to the UI thread.
                                showLoading();
                                hideLoadingView();
                                mGameUrl+="&channel=4399";
                                SDKLog.e(TAG,"mGameUrl--> "+mGameUrl);
                                // Replaces the current player with one loading the login address.
                                reload(mGameUrl);
                            }
                        });
                        break;
                    // Both codes are handled the same way: the SDK's String is passed unchanged to
                    // the JS callback doAdShowDone.
                    case 701:
                    case 702:
                        //广告结果回传给游戏
                        String message = (String)msg.obj;
                        SDKLog.d(TAG,"message :  "+message);
                        nativeAndroid.callExternalInterface("doAdShowDone",
                                message);
                        break;
                    default:
                        break;
                }
            }
        });
        //GMApi初始化
        GM.init(this);

        //获取评价有礼链接
        getEvaluateUrl();

    }


    /**
     * Asks the server for the local configuration asynchronously. On a "true" status it stores
     * feedbackStr and storeStr in YhHelperManager, where doEvaluate reads them. Until the response
     * arrives, doEvaluate finds empty values and does nothing.
     */
    private void getEvaluateUrl(){
        String localConfigUrl = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "game.local_config");
        params.put("version", "1");
        params.put("id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        params.put("promote", SDKConfigManager.getInstance(SDKCentral.getActivity()).getChannelId());

		UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(localConfigUrl, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.getAsync(localConfigUrl, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {
                try {
                    SDKLog.d(TAG, "result：" + response);
                    JSONObject json = new JSONObject(response);
                    // status is compared as the string "true"; a missing key throws JSONException,
                    // which the catch below logs.
                    if (json.getString("status").equals("true")) {
						SDKLog.d(TAG, "true");

						// local_config arrives as a string holding JSON, so it is parsed a second
						// time.
						String jsonString = json.getString("local_config");
						JSONObject localConfig = new JSONObject(jsonString);
						SDKLog.d(TAG, "feedbackStr" + localConfig.getString("feedbackStr"));
						// getString throws when feedbackStr is missing, which also skips storeStr,
						// because control jumps to the catch.
						if (!TextUtils.isEmpty(localConfig.getString("feedbackStr"))){
							YhHelperManager.getInstance().setFeedbackStr(localConfig.getString("feedbackStr"));
						}
						if (!TextUtils.isEmpty(localConfig.getString("storeStr"))){
							YhHelperManager.getInstance().setStoreStr(localConfig.getString("storeStr"));
						}
                    } else {
                        SDKLog.d(TAG, "false");
                    }
                } catch (Exception e) {
                    SDKLog.d(TAG, "Exception" + e.getMessage());
                }
            }
        });

    }

    /**
     * 显示正在初始化对话框
     */
    private void showLoading(){
        // The restart action reads mGameUrl when it runs, not when it is created, so it uses the
        // latest login address.
        DoRestart restartAction=new DoRestart() {
            @Override
            public void doRes() {
                // Without a login address there is nothing to reload, so the user is told to
                // reopen the game.
                if (mGameUrl!=null){
                    stopTimeTask();
                    currentProgress=0;
                    dialog.setContent(currentProgress);
                    startTimeTask();
                    reload(mGameUrl);
                }else{
                    Toast.makeText(OverSeaGameActivity.this,"请关闭游戏重新进入",Toast.LENGTH_SHORT).show();
                }

            }
        };
        // The dialog is created once, and later calls reuse it together with its first restart
        // action.
        if(dialog==null){
            dialog=new CustomProgressDialog(OverSeaGameActivity.this,restartAction);
        }
        dialog.show();
        // Each call resets the progress to 0 and restarts the timer from the beginning.
        stopTimeTask();
        currentProgress=0;
        dialog.setContent(currentProgress);
        startTimeTask();
    }

    private void initEgret() {

        // Called from onCreate, from codes 300/301 and from doReLogin. Each call exits the
        // previous player and adds a new launch image.
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        nativeAndroid = new EgretNativeAndroid(this);
        // On failure the method returns before interfaces, initialisation, content view and launch
        // image are set up. nativeAndroid stays the new, uninitialised instance.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

		/**
		 * 配置Native控制仅供参考，可根据实际情况配置
		 */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout=0;
		/**
		 * 设置Native与JS通讯的外部接口，在此设置的接口，将可以在JS中接收并使用
		 */
        setExternalInterfaces();
		/**
		 * 设置游戏启动地址
		 */
        final String gameUrl = "www.platform.example";
        initGame(gameUrl);

        // The player's root layout becomes the whole content, and rootLayout keeps it so the
        // launch image can be added and removed.
        setContentView(nativeAndroid.getRootFrameLayout());

        rootLayout =nativeAndroid.getRootFrameLayout();
        showLoadingView();
    }



    /**
     * Does the same setup as initEgret but adds no launch image, and it calls exitGame on
     * nativeAndroid without a null check, so it relies on onCreate having built a player.
     */
    private void reload(String gameUrl){
        nativeAndroid.exitGame();
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout=0;
        setExternalInterfaces();
        initGame(gameUrl);
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /**
     * initialize is posted to the UI thread; a failure only shows a toast and leaves the player in
     * place.
     */
    private void initGame(final String gameUrl){

        SDKLog.e(TAG,"initGame--> "+ gameUrl);
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(!nativeAndroid.initialize(gameUrl)){
                    Toast.makeText(OverSeaGameActivity.this,"Initialize native failed.", Toast.LENGTH_LONG).show();
                }
            }});
    }

    /**
     * Pause and resume are forwarded both to the SDK and to the player that is current at that
     * moment.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GM.onPause(); //GM API
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GM.onResume(); //GM API
        nativeAndroid.resume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GM.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GM.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GM.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GM.onActivityResult(requestCode,resultCode,data);
    }


    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        GM.onNewIntent(newIntent);
    }


    /**
     * Set external interface
     */
    private void setExternalInterfaces() {
        // Logs the error field; if the message is not valid JSON it returns before the general log
        // line.
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    String error = json.getString("error");
                    SDKLog.e(TAG, error);
                } catch (JSONException e) {
                    SDKLog.e(TAG, "onError message failed to analyze");
                    return;
                }
                SDKLog.e(TAG, "Native get onError message: " + message);
            }
        });

        // Copies the JS order into the SDK's pay map. productDesc reuses productName, coinRate is
        // fixed at "1", roleBalance and partyName are empty, and notifyURL is renamed
        // gameNotifyUrl. Any missing key throws, so GM.pay is not called.
        nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"doPay :  "+message);
                try {
                    JSONObject json=new JSONObject(message);
                    Map<String,String> pay_info=new HashMap<String, String>();
                    pay_info.put("productId",json.getString("productId"));
                    pay_info.put("productName",json.getString("productName"));
                    pay_info.put("productPrice",json.getString("productPrice"));
                    pay_info.put("productCount",json.getString("productCount"));
                    pay_info.put("productDesc",json.getString("productName"));
                    pay_info.put("coinName",json.getString("coinName"));
                    pay_info.put("coinRate","1");
                    pay_info.put("roleId",json.getString("roleId"));
                    pay_info.put("roleName",json.getString("roleName"));
                    pay_info.put("roleGrade",json.getString("roleGrade"));
                    pay_info.put("roleBalance","");
                    pay_info.put("vipLevel",json.getString("vipLevel"));
                    pay_info.put("partyName","");
                    pay_info.put("zoneId",json.getString("zoneId"));
                    pay_info.put("zoneName",json.getString("zoneName"));
                    pay_info.put("gameReceipts",json.getString("gameReceipts"));
                    pay_info.put("gameNotifyUrl",json.getString("notifyURL"));
                    GM.pay(pay_info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"spot :  "+message);
                try {
                    JSONObject json=new JSONObject(message);
                    // extra is itself a JSON string, so it is parsed again for each of the four
                    // role fields.
                    String roleName=new JSONObject(json.getString("extra")).getString("roleName");
                    String roleServer=new JSONObject(json.getString("extra")).getString("roleServer");
                    String roleLevel=new JSONObject(json.getString("extra")).getString("roleLevel");
                    String roleId=new JSONObject(json.getString("extra")).getString("roleId");
                    spot_info=new HashMap<>();
                    // serverId and serverName both take roleServer, and cpUid takes roleId.
                    spot_info.put("serverId",roleServer);
                    spot_info.put("serverName",roleServer);
                    spot_info.put("roleId",roleId);
                    spot_info.put("roleName",roleName);
                    spot_info.put("roleLevel",roleLevel);
                    spot_info.put("roleCreateTime","");
                    spot_info.put("cpUid",roleId);

                    // Only spotType "4" submits to the SDK; "1" and "3" only set the type in the
                    // map, and other values do nothing.
                    switch (json.getString("spotType")) {
                        case "1":
                            //creatRole
                            spot_info.put("type","createRole");
                            break;
                        case "3":
                            //levelUp
                            spot_info.put("type","levelUp");
                            break;
                        case "4":
                            spot_info.put("type","enterServer");
                            GM.submitRoleInfo(spot_info);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

		nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
			public void callback(String message) {
				SDKLog.d(TAG,"share: "+ message);
				try {
					JSONObject json=new JSONObject(message);
					json.getString("shareID");
					json.getString("shareName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

        // Reads accessToken from the query of mGameUrl. For example,
        // "...?accessToken=abc&logo=false&channel=4399" sends "abc" to doGetTokenDone. With no
        // login address or no token, no reply is sent.
        nativeAndroid.setExternalInterface("doGetToken", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"doGetToken ");
                if (!TextUtils.isEmpty(mGameUrl)) {
                    Map<String, String> urlParams = UrlUtils.URLRequest(mGameUrl);
                    if (urlParams != null && urlParams.size() > 0) {
                        String accessToken = urlParams.get("accessToken");
                        if (!TextUtils.isEmpty(accessToken)) {
                            nativeAndroid.callExternalInterface("doGetTokenDone", accessToken);
                        }
                    }
                }
            }
        });

        // After a 1000 ms delay the timer stops and the dialog is cancelled. The Handler binds to
        // the looper of the thread that runs this callback.
        nativeAndroid.setExternalInterface("doCancelLoading", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"doCancelLoading ");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        stopTimeTask();
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                },1000);
            }
        });

        //绑定手机号
        nativeAndroid.setExternalInterface("doBind", new INativePlayer.INativeInterface() {
            public void callback(String message) {

            }
        });

        //查询是否绑定
        nativeAndroid.setExternalInterface("doQuery", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"查询绑定");
            }
        });

        nativeAndroid.setExternalInterface("doLanguage", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"doLanguage ---> ");
            }
        });

        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"doEventInfo ---> ");
            }
        });

        // Passes the extra string to the reward video. The outcome comes back through the SDK
        // listener as code 701 or 702.
        nativeAndroid.setExternalInterface("doAdShow", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"doAdShow ---> ");
                try {
                    JSONObject json=new JSONObject(message);
                    String extra=json.getString("extra");
                    UnionRewardVideo.getInstance().showAd(extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"openURL ---> "+message);
            }
        });

        // Parses the state field and hands it to handleStateEvent; the raw message is logged
        // either way.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    String state = json.getString("state");
                    handleStateEvent(state);
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });

		// Only code "1" gets a reply: info is opened through the web helper, and code, info and a
		// result of "1" (opened) or "0" go back to openPlatformDone. Other codes send nothing.
		nativeAndroid.setExternalInterface("openPlatform", new INativePlayer.INativeInterface() {
			public void callback(String message) {
				SDKLog.d(TAG,"openPlatform---> "+message);
				try {
					JSONObject json=new JSONObject(message);
					JSONObject obj = new JSONObject();
					obj.put("code",json.getString("code"));
					obj.put("info",json.getString("info"));
					if (json.has("code")) {
						String code = json.getString("code");
						switch (code) {
							case "1":
								if (GMHelper.getInstance().doOpenURLbyWeb(SDKCentral.getActivity(),json.getString("info"))) {
									obj.put("result","1");
								} else {
									obj.put("result","0");
								}
								nativeAndroid.callExternalInterface("openPlatformDone",
										obj.toString());
								break;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Logs out, rebuilds the player with a new launch image on the fixed start address, then
		// logs in. The game URL returns only when code 200 arrives again.
		nativeAndroid.setExternalInterface("doReLogin", new INativePlayer.INativeInterface() {
			public void callback(String message) {
				SDKLog.d(TAG,"doReLogin ---> ");
				GM.logout();
				initEgret();
				GM.login();
			}
		});

		// Opens the review screen only when getEvaluateUrl has stored both strings.
		nativeAndroid.setExternalInterface("doEvaluate", new INativePlayer.INativeInterface() {
			public void callback(String message) {
				SDKLog.d(TAG,"doEvaluate ---> ");
				if (!TextUtils.isEmpty(YhHelperManager.getInstance().getFeedbackStr())
					&& !TextUtils.isEmpty(YhHelperManager.getInstance().getStoreStr()))
				{
					SDKLog.d(TAG,"getFeedbackStr ---> "+YhHelperManager.getInstance().getFeedbackStr());
					SDKLog.d(TAG,"getStoreStr ---> "+YhHelperManager.getInstance().getStoreStr());
					GMHelper.getInstance().openEvaluateActivity(SDKCentral.getActivity(), YhHelperManager.getInstance().getFeedbackStr(), YhHelperManager.getInstance().getStoreStr());
				}
			}
		});

        nativeAndroid.setExternalInterface("doSetPasteboard", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKLog.d(TAG,"doSetPasteboard---> "+message);
                doSetPasteboard(message);
            }
        });

        // Ends the process directly, so onDestroy and the SDK's destroy hook are not guaranteed to
        // run.
        nativeAndroid.setExternalInterface("doExitGame", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                System.exit(0);
            }
        });
    }


    /**
     * Copies the raw JS message as plain text labelled "text", then tells JS it succeeded with
     * "1".
     */
    public void doSetPasteboard(String message) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", message);
        clipboard.setPrimaryClip(clip);
        nativeAndroid.callExternalInterface("doSetPasteboardDone", "1");
    }

    /**
     * Back is always consumed and handed to GM.quit; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //GM API 返回键退出界面
        if (keyCode == KeyEvent.KEYCODE_BACK){
            GM.quit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only logs the engine states "start" and "running"; other states are ignored.
     */
    private void handleStateEvent(String state) {
        switch (state) {
            case "start":
                Log.e(TAG, "stateEngineStarted");
                break;
            case "running":
                Log.e(TAG, "stateEngineRunning");
                break;
            default:
                break;
        }
    }

    /**
     * 显示正在加载的图片
     */
    private void showLoadingView(){
        // Lays a full-screen image over the player's layout, and tapping it starts login again. It
        // needs rootLayout, which initEgret sets just before the call.
        launchScreenImageView = new ImageView(this);
        Drawable bgDrawable= this.getResources().getDrawable(R.drawable.web_background);
        launchScreenImageView.setImageDrawable(bgDrawable);
        launchScreenImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        launchScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重新调用登录
                GM.login();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(launchScreenImageView,params);
    }

    /**
     * 加载完毕调用，隐藏加载图片
     */
    private void hideLoadingView(){
        // Runs on the UI thread. It detaches the drawable's callback and drops the view so the
        // image can be freed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rootLayout!=null&&launchScreenImageView!=null){
                    rootLayout.removeView(launchScreenImageView);
                    Drawable bd = launchScreenImageView.getDrawable();
                    launchScreenImageView.setImageDrawable(null);
                    bd.setCallback(null);
                    launchScreenImageView=null;
                }
            }
        });

    }

    /**
     * Ticks every 50 ms from no delay, adding 1 per tick: 99 ticks take from 0 to 99 in about 4.95
     * s, and the next tick stops the timer. Ticks are posted to the UI thread so the dialog is
     * only touched there.
     */
    private void startTimeTask(){
        stopTimeTask();
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if(currentProgress<99){
                           currentProgress++;
                           dialog.setContent(currentProgress);
                       }else{
                           stopTimeTask();
                       }

                   }
               });
            }
        },0,50);
    }

    /**
     * Cancels and clears the timer; with no timer it does nothing, so it can be called repeatedly.
     */
    private void stopTimeTask(){
        SDKLog.d(TAG,"stopTimeTask");
        if(timer!=null){
            timer.cancel();
            timer=null;
        }

    }

    /**
     * Forwards to the SDK and shuts down the current player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GM.onDestroy();
        nativeAndroid.exitGame();
    }
}
