/*
 * Bridges Dart login calls to the URS SDK: sending an SMS code to a phone, checking that code to
 * get an account token, and reading the token and app id the SDK already holds. Each method starts
 * a request through URSdk.attach with a callback. The callback turns success, or the SDK error
 * code, into a map with a code and optional data. Most replies go through sendResult, which posts
 * them to the main looper with a static handler made in the constructor. Activity binding follows
 * the activity lifecycle, so the result listener is added once and removed on detach.
 */
package com.youdao.ucourse_teacher.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.youdao.ucourse_teacher.utils.LogHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 获取ursToken
 */
public class LoginFlutterPlugin implements FlutterPlugin, ActivityAware,
    PluginRegistry.ActivityResultListener, MethodChannel.MethodCallHandler {

  /**
   * Tag for LogHelper, taken from the class name.
   */
  private static String TAG = LoginFlutterPlugin.class.getSimpleName();

  private static final int WX_REQUEST_CODE = 123;
  private static String CHANNEL_NAME = "channel/login_utils";
  private static MethodChannel mChannel;
  /**
   * Static and shared by all instances; each constructor call replaces it with a new main-looper
   * handler.
   */
  private static Handler mHandler;

  private Context context;
  private Activity activity;
  private ActivityPluginBinding activityBinding;
  /**
   * Codes 0 and 1 are the general success and failure values under the code key; ResultCode holds
   * the more specific ones.
   */
  private static final int RESULT_OK = 0;
  private static final int RESULT_FAILED = 1;
  private static final String RESULT_DATA = "data";
  private static final String RESULT_CODE = "code";
  private static MethodChannel.Result mPendingResult;

  /**
   * Flutter onAttachedToEngine() 方法中调用
   */
  @Override
  public void onAttachedToEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    context = binding.getApplicationContext();
    mChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
    mChannel.setMethodCallHandler(this);
  }

  /**
   * Flutter onDetachedFromEngine() 方法中调用
   */
  @Override
  public void onDetachedFromEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    context = null;
    // Unhooks the handler from the shared static channel before dropping it.
    mChannel.setMethodCallHandler(null);
    mChannel = null;
  }

  public LoginFlutterPlugin() {
    mHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * 旧版本注册plugin的方式
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // This path receives a Registrar instead of binding objects, so the shared static channel is
    // set here and the context and activity are passed in through the setters.
    mChannel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
    LoginFlutterPlugin plugin = new LoginFlutterPlugin();
    plugin.setContext(registrar.context());
    plugin.setActivity(registrar.activity());
    mChannel.setMethodCallHandler(plugin);
  }

  @Override
  public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
    // Any result still held in mPendingResult is answered with notImplemented and cleared before
    // the new call is handled. An exception from that reply is only printed.
    if (mPendingResult != null) {
      try {
        mPendingResult.notImplemented();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        mPendingResult = null;
      }
    }
    final String method = call.method;
    final Object arguments = call.arguments;
    LogHelper.i(TAG, method);
    switch (method) {
      case "sendSmsVerify":
        // Here the arguments are the phone number string itself.
        sendSmsCode((String) arguments, result);
        break;
      case "checkSmsVCode":
        // Here the arguments must be a map whose phone and code keys hold strings.
        Map<String, String> args = (Map<String, String>) arguments;
        checkSmsVerifyCode(result, args.get("phone"), args.get("code"));
        break;
      case "getUrsTokenAndAppId":
        // Created before the request and filled inside the callback, which captures it.
        Map<String, Object> map = new HashMap<>();
        URSdk.attach(new URSAPICallback() {
          @Override
          public void onSuccess(URSAPI ursAPI, Object data, Object object) {
            Map<String, Object> dataMap = new HashMap<>();
            map.put(RESULT_CODE, RESULT_OK);
            map.put(RESULT_DATA, dataMap);
            // On success, the token and app id are read from NEConfig, not from the callback data.
            // The reply is {code: 0, data: {token, appId}}.
            String token = NEConfig.getToken();
            String appId = NEConfig.getId();
            dataMap.put("token", token);
            dataMap.put("appId", appId);
            // Replies directly here, while the other methods post their replies through
            // sendResult.
            result.success(map);
          }

          @Override
          public void onError(URSAPI ursAPI, int resultCode, int errorCode, Object data, Object object) {
            // Every error gives {code: 1} with no data, whatever the error code is.
            map.put(RESULT_CODE, RESULT_FAILED);
            result.success(map);
          }
        }).requestCheckToken();
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  /**
   * 短信验证码验证
   */
  private void checkSmsVerifyCode(MethodChannel.Result result, String phone, String smsCode) {
    URSAPICallback callback = new URSAPICallback() {
      @Override
      public void onSuccess(URSAPI ursapi, Object data, Object object) {
        LogHelper.e(TAG, "手机号验证码验证成功");
        // The token comes from the returned URSAccount, while the app id still comes from
        // NEConfig.
        URSAccount account = (URSAccount) data;
        String token = account.getToken();
        String appId = NEConfig.getId();
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> dataMap = new HashMap<>();
        map.put(RESULT_CODE, RESULT_OK);
        map.put(RESULT_DATA, dataMap);
        dataMap.put("token", token);
        dataMap.put("appId", appId);
        sendResult(result, map);
      }

      @Override
      public void onError(URSAPI ursapi, int resultCode, int errorCode, Object data, Object object) {
        LogHelper.e(TAG, "Urs验证失败：" + resultCode + "  " + String.valueOf(data));
        // Only errorCode decides the reply; resultCode and data are only logged.
        handleUrsError(result, errorCode);
      }
    };

    URSdk.attach(callback)
        .vertifySmsCode(phone, smsCode, new LoginOptions(LoginOptions.AccountType.MOBILE));
  }

  /**
   * ursError处理
   */
  private void handleUrsError(MethodChannel.Result result, int errorCode) {
    // The three account codes pass through unchanged, the listed SDK codes map onto PHONE_LOGIN
    // values, and any other code becomes RESULT_FAILED. For example, errorCode 413 is sent as code
    // 200, 4302 is sent as 4302, and 999 is sent as 1.
    final Map<String, Object> map = new HashMap<>();
    switch (errorCode) {
      case ResultCode.ACCOUNT_CANCELING:
      case ResultCode.ACCOUNT_CANCELED:
      case ResultCode.ACCOUNT_UNBIND_SECURITY_PHONE_FREEZE:
        map.put(RESULT_CODE, errorCode);
        break;
      case 415:
        map.put(RESULT_CODE, ResultCode.PHONE_LOGIN_RETRY_TOMORROW);
        break;
      case 412:
        map.put(RESULT_CODE, ResultCode.PHONE_LOGIN_MANY_TIMES);
        break;
      case 413:
        map.put(RESULT_CODE, ResultCode.PHONE_LOGIN_VERIFY_FAILED);
        break;
      case 422:
      case 602:
      case 635:
        map.put(RESULT_CODE, ResultCode.PHONE_LOGIN_BLOCKING);
        break;
      default:
        map.put(RESULT_CODE, RESULT_FAILED);
        break;
    }
    sendResult(result, map);
  }

  /**
   * 发送手机验证码
   */
  private void sendSmsCode(String phone, MethodChannel.Result result) {
    URSAPICallback callback = new URSAPICallback() {
      @Override
      public void onSuccess(URSAPI ursapi, Object data, Object object) {
        Map<String, Object> map = new HashMap<>();
        map.put(RESULT_CODE, RESULT_OK);
        sendResult(result, map);
      }

      @Override
      public void onError(URSAPI ursapi, int resultCode, int errorCode, Object data, Object object) {
        // Maps the SDK error code onto SEND_SMS values for Dart. The three account codes pass
        // through unchanged, and unknown codes become SEND_SMS_DEFAULT (104).
        LogHelper.e(TAG + "  sendSmsVerifyCode", String.valueOf(data));
        final Map<String, Object> map = new HashMap<>();
        switch (errorCode) {
          case 401:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_ILL_CELLPHONE);
            break;
          case 422:
          case 602:
          case 635:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_BLOCKING);
            break;
          case 2002:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_NET_ERROR);
            break;
          case 412:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_MANY_TIMES_1);
            break;
          case 413:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_MANY_TIMES);
            break;
          case 411:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_NEED_SEND_MSG);

            // For code 411, the text of data is read as two space-separated key:value tokens. The
            // part after the colon in the first token becomes sendCode, and the part after the
            // colon in the second becomes sendNumber. For example, "a:12 b:34" gives 12 and 34.
            // Any other token count leaves both fields empty, but they are still sent.
            if (data != null) {
              Map<String, String> dataMap = new HashMap<>();
              String sendCode = "";
              String sendNumber = "";
              final String[] errorArr = data.toString().split(" ");
              if (errorArr.length == 2) {
                final String[] error1 = errorArr[0].split(":");
                if (error1.length == 2) {
                  sendCode = errorArr[0].split(":")[1];
                }
                final String[] error2 = errorArr[1].split(":");
                if (error2.length == 2) {
                  sendNumber = errorArr[1].split(":")[1];
                }
              }
              dataMap.put("sendCode", sendCode);
              dataMap.put("sendNumber", sendNumber);
              map.put(RESULT_DATA, dataMap);
            } else {
              // Without data, the 105 code set above is replaced by SEND_SMS_DEFAULT and no data
              // is sent.
              map.put(RESULT_CODE, ResultCode.SEND_SMS_DEFAULT);
            }
            break;
          case ResultCode.ACCOUNT_CANCELED:
          case ResultCode.ACCOUNT_CANCELING:
          case ResultCode.ACCOUNT_UNBIND_SECURITY_PHONE_FREEZE:
            map.put(RESULT_CODE, errorCode);
            break;
          case 414:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_ERROR_MANY_TIMES);
            break;
          default:
            map.put(RESULT_CODE, ResultCode.SEND_SMS_DEFAULT);
            break;
        }

        sendResult(result, map);
      }
    };

    URSdk.attach(callback).aquireSmsCode(1, phone);
  }


  @Override
  public void onAttachedToActivity(@NonNull @NotNull ActivityPluginBinding binding) {
    setup(binding);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    tearDown();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull @NotNull ActivityPluginBinding binding) {
    setup(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    tearDown();
  }

  /**
   * Removing the listener before dropping the binding means a config-change detach followed by
   * reattach does not register it twice.
   */
  private void tearDown() {
    if (activityBinding != null) {
      activityBinding.removeActivityResultListener(this);
      activityBinding = null;
    }
    activity = null;
  }

  /**
   * Keeps the binding so tearDown can later remove this same listener from it.
   */
  private void setup(ActivityPluginBinding binding) {
    activity = binding.getActivity();
    activityBinding = binding;
    activityBinding.addActivityResultListener(this);
  }

  /**
   * Used by registerWith, which has no engine binding to read the context from.
   */
  public void setContext(Context context) {
    this.context = context;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }


  /**
   * Posts the reply to the main looper. If no instance has been constructed, mHandler is null and
   * nothing is sent. An IllegalStateException from success, such as the one raised for a second
   * reply to the same call, is only printed.
   */
  private static void sendResult(final MethodChannel.Result result, final Object data) {
    if (mHandler != null) {
      mHandler.post(() -> {
        try {
          result.success(data);
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
      });
    }
  }


  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

    return false;
  }

  /**
   * Values sent to Dart under the code key. SEND_SMS values answer sendSmsVerify, PHONE_LOGIN
   * values answer checkSmsVCode, and the three ACCOUNT values are SDK error codes that both pass
   * through unchanged.
   */
  class ResultCode {

    static final int WECHAT_NOT_INSTALLED = 400;

    /*手机验证码检查支持的 result code*/
    static final int PHONE_LOGIN_BLOCKING = 202;
    static final int PHONE_LOGIN_MANY_TIMES = 201;
    static final int PHONE_LOGIN_VERIFY_FAILED = 200;
    static final int PHONE_LOGIN_RETRY_TOMORROW = 203;

    static final int SEND_SMS_ILL_CELLPHONE = 100;
    static final int SEND_SMS_BLOCKING = 102;
    static final int SEND_SMS_MANY_TIMES = 101;
    static final int SEND_SMS_NEED_SEND_MSG = 105;
    static final int SEND_SMS_NET_ERROR = 103;
    static final int SEND_SMS_DEFAULT = 104;
    static final int SEND_SMS_MANY_TIMES_1 = 106;
    static final int SEND_SMS_ERROR_MANY_TIMES = 107;
    static final int ACCOUNT_CANCELING = 4301;
    static final int ACCOUNT_UNBIND_SECURITY_PHONE_FREEZE = 4401;
    static final int ACCOUNT_CANCELED = 4302;
  }


}
