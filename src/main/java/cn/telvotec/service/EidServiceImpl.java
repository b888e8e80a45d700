/*
 * Serves eID requests from other apps over Binder, turning each into a RespParams that holds a
 * result code of 0 or -1 and a message that is either plain text or a JSON string. Network lookups
 * go through requestAuthCode, which blocks the calling Binder thread until the HTTP callback fills
 * the shared qrCode or hasPermission field. Opening an eID and signing both start a new thread
 * that registers an AuthReceiver and then launches EidOnlineAuthActivity, while the caller blocks
 * on a BlockingResult that the receiver completes when the matching broadcast arrives.
 * checkEidAvailable has to run first, because it sets eidStatus, which createEid reads to decide
 * whether an eID can be opened.
 */
package cn.telvotec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.telvotec.service.api.EidApi;
import cn.telvotec.service.model.AuthResult;
import cn.telvotec.service.ui.EidOnlineAuthActivity;

import com.norlatix.common.account.AccountUtils;
import com.norlatix.common.base.BlockingResult;
import com.norlatix.common.log.NorlatixLog;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.rx.Observables;
import com.norlatix.eid.common.EidInstance;
import com.norlatix.eid.util.EidUtils;
import com.ixlano.eidapi.SeIDInfo;
import com.ixlano.eidapi.SessionResult;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared by every incoming call; requestAuthCode and sign each hold a lock around the
 * part that waits on a callback.
 */
public class EidServiceImpl extends EidServiceAidl.Stub {
  private final String TAG = EidServiceImpl.class.getSimpleName();
  public static final String TYPE_AUTH = "1";
  public static final String TYPE_QR_CODE = "2";
  private Context context;
  private AuthReceiver fingerprintReceiver;
  private AuthReceiver eidReceiver;
  /**
   * Completed by AuthReceiver on the EID.AUTH broadcast; createEid replaces it before each wait.
   */
  private BlockingResult<Integer> eidAuthFuture;
  /**
   * Completed by AuthReceiver on the FUNGER.AUTH broadcast; sign replaces it under signLock before
   * each wait.
   */
  private BlockingResult<Integer> fingerprintAuthFuture;
  /**
   * Serializes fingerprint flows so one signing's future and verified flag are not replaced by
   * another's while it waits.
   */
  private final Object signLock = new Object();
  private EidInstance eidInstance;
  /**
   * Message written by several methods just before they build a response; sign uses a local of the
   * same name instead.
   */
  private String resultMessage;
  /**
   * Set by the auth-code callback and read by checkEidAvailable under the same lock.
   */
  private boolean hasPermission = false;
  /**
   * Becomes true only through a fingerprint broadcast whose keyType is "2".
   */
  private boolean fingerprintVerified = false;
  /**
   * Empty means the last QR request failed or returned nothing, and getEidDigitalId treats empty
   * as failure.
   */
  private String qrCode = "";
  /**
   * "20" means opened, "04" supported but not opened, "00" unsupported; it stays empty until
   * checkEidAvailable runs, so createEid reports no support before then.
   */
  private String eidStatus = "";

  public EidServiceImpl(Context context) {
    // The application context is used for receivers, activity launches and the package manager.
    this.context = context.getApplicationContext();
    eidInstance = EidInstance.getInstance(this.context);
  }

  /**
   * Makes one blocking server call: TYPE_AUTH asks whether appId may use the service and stores
   * the answer in hasPermission, and TYPE_QR_CODE fetches a digital ID into qrCode. type must be
   * one of these two constants, and both callers pass one.
   */
  private void requestAuthCode(String type, String appId) {
    // Holding the instance lock for the whole request keeps a concurrent caller from overwriting
    // hasPermission or qrCode before the waiting caller reads it; checkEidAvailable re-enters this
    // lock, which Java allows.
    synchronized (this) {
      BlockingResult<Integer> future = new BlockingResult<>();
      retrofit2.Call<AuthResult> call = null;
      // The current time in milliseconds, as a decimal string, serves as the flow id.
      String flowId = System.currentTimeMillis() + "";
      if (TextUtils.equals(type, TYPE_AUTH)) {
        call =
            ApiFactory.create(EidApi.class)
                .requestAuthCode(flowId, appId);
      } else if (TextUtils.equals(type, TYPE_QR_CODE)) {
        String caSn = EidInstance.getInstance(this.context).getCarrierSn();
        // Local device time as 14 digits, from year down to second.
        String timeStamp =
            new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        call =
            ApiFactory.create(EidApi.class)
                .getQrCode(flowId, caSn, timeStamp);
      }
      Observables.subscribe(
          call,
          new RequestCallback<AuthResult>(context) {
            @Override
            protected void handleSuccess(AuthResult data) {
              super.handleSuccess(data);
              if (TextUtils.equals(type, TYPE_AUTH)) {
                hasPermission = true;
              } else if (TextUtils.equals(type, TYPE_QR_CODE)) {
                qrCode = data.mQrCode;
              }
              // Set on success and on error alike so the wait below always ends once the request
              // finishes; the value 1 carries no meaning.
              future.set(1);
            }

            @Override
            protected void handleError(int errorCode, String message, Throwable throwable) {
              super.handleError(errorCode, message, throwable);
              if (TextUtils.equals(type, TYPE_AUTH)) {
                hasPermission = false;
              } else if (TextUtils.equals(type, TYPE_QR_CODE)) {
                qrCode = "";
              }
              future.set(1);
            }
          });
      try {
        // Blocks the Binder thread until a callback runs; if interrupted, the caller reads
        // whatever value the field already held.
        future.get();
      } catch (ExecutionException | InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  private void launchAuthActivity(String appAuth) {
    Intent authEidIntent = new Intent(context, EidOnlineAuthActivity.class);
    authEidIntent.putExtra("appAuth", appAuth);
    authEidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(authEidIntent);
  }

  @Override
  public RespParams getEidDigitalId() throws RemoteException {
    NorlatixLog.log(TAG, "geteIDDigitalId==");
    // Queried before requestAuthCode, whose QR branch reads the carrier serial number from the
    // same EidInstance.
    eidInstance.geteIDcarrierSn();
    requestAuthCode(TYPE_QR_CODE, "");
    int resultCode = -1;
    if (TextUtils.isEmpty(qrCode)) {
      resultMessage = "get eID Digital fail";
    } else {
      JSONObject object = new JSONObject();
      try {
        object.put("eid_digital_id", qrCode);
        resultMessage = object.toString();
        resultCode = 0;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return buildResponse(resultCode, resultMessage);
  }

  @Override
  public RespParams createEid() throws RemoteException {
    NorlatixLog.log(TAG, "createeID==");
    NorlatixLog.log(TAG, "mEidStatus==" + eidStatus);
    String detail = "";
    int resultCode = 0;
    if ("04".equals(eidStatus)) {
      eidReceiver = new AuthReceiver();
      eidAuthFuture = new BlockingResult<>();
      // The receiver is registered before the activity starts, so the broadcast the activity sends
      // cannot arrive before anyone listens.
      new Thread(
              () -> {
                registerAuthReceiver("android.net.conn.EID.AUTH", eidReceiver);
                launchAuthActivity("open");
              })
          .start();
      try {
        // The broadcast only ends the wait; success is judged from the eID state read afterwards,
        // not from the broadcast's extras.
        eidAuthFuture.get();
      } catch (ExecutionException | InterruptedException e) {
        e.printStackTrace();
      }
      // 注销开通时的广播
      unregisterAuthReceiver(eidReceiver);
      int eID_StateConsoldate = eidInstance.geteIDState();
      NorlatixLog.log(TAG, eID_StateConsoldate + "");
      if (eID_StateConsoldate == 3) {
        // Updates the cached status so a repeat call answers "eid has been opened" without running
        // the open flow again.
        eidStatus = "20";
        detail = "eid open success";
      } else {
        detail = "eid open fail";
        resultCode = -1;
      }
    } else if ("20".equals(eidStatus)) {
      detail = "eid has been opened";
    } else {
      detail = "eid does not support";
      resultCode = -1;
    }
    NorlatixLog.log(TAG, "createeID---resultCode==" + resultCode + "\ndetail==" + detail);
    return buildResponse(resultCode, detail);
  }

  @Override
  public RespParams getVersion() throws RemoteException {
    NorlatixLog.log(TAG, "getVersion==");
    resultMessage = "get version fail";
    JSONObject object = new JSONObject();
    int resultCode = -1;
    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      String versionName = pi.versionName;
      int versionCode = pi.versionCode;
      object.put("version_code", "" + versionCode);
      object.put("version_name", versionName);
      resultMessage = object.toString();
      resultCode = 0;
    } catch (JSONException | PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return buildResponse(resultCode, resultMessage);
  }

  @Override
  public RespParams geteIDInfo() throws RemoteException {
    NorlatixLog.log(TAG, "geteIDInfo==");
    resultMessage = "get eID info fail";
    JSONObject object = new JSONObject();
    int resultCode = -1;
    SeIDInfo seIDInfo = eidInstance.geteIDInfo();
    if (seIDInfo != null) {
      JSONObject infoObject = new JSONObject();
      try {
        infoObject.put("idcarrier", seIDInfo.getIdCarrier());
        infoObject.put("issuerOrg", seIDInfo.getIssuerOrg());
        infoObject.put("carrierType", seIDInfo.getCarrierType());
        infoObject.put("cosVersion", seIDInfo.getCosVersion());
        infoObject.put("fwVersion", seIDInfo.getFwVersion());
        infoObject.put("developer", seIDInfo.getDeveloper());
        infoObject.put("appletVersion", seIDInfo.getAppletVersion());
        object.put("eidinfo", infoObject);
        resultMessage = object.toString();
        resultCode = 0;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    NorlatixLog.log(TAG, "geteIDInfo---resultCode==" + resultCode);
    return buildResponse(resultCode, resultMessage);
  }

  @Override
  public RespParams checkEidAvailable(String appId) throws RemoteException {
    NorlatixLog.log(TAG, "eIDAvailable==");
    int result = -1;
    if (!AccountUtils.isLoggedIn()) {
      launchAuthActivity("login");
      NorlatixLog.log(TAG, "Norlatix is not logged in,please log in first");
      return buildResponse(result, "Norlatix is not logged in,please log in first");
    }
    boolean permitted;
    // Reading hasPermission under the lock that requestAuthCode holds means the value belongs to
    // this request, not to one that started later.
    synchronized (this) {
      requestAuthCode(TYPE_AUTH, appId);
      permitted = hasPermission;
    }
    if (!permitted) {
      NorlatixLog.log(TAG, appId + "：App has no permissions");
      return buildResponse(result, "App has no permissions");
    }
    // From here the code stays 0 even if building the JSON fails, in which case the message is
    // "service error".
    result = 0;
    JSONObject object = new JSONObject();
    try {
      int eIDState = eidInstance.geteIDState();
      // State 3 counts as opened ("20"), any other state on a supported device as "04", and an
      // unsupported device as "00" whatever its state.
      if (EidUtils.checkEidSupport(context)) {
        if (eIDState == 3) {
          eidStatus = "20";
        } else {
          eidStatus = "04";
        }
      } else {
        eidStatus = "00";
      }
      object.put("eid_state", eidStatus);
      resultMessage = object.toString();
    } catch (JSONException e) {
      resultMessage = "service error";
      e.printStackTrace();
    }
    NorlatixLog.log(
        TAG, "eIDAvailable---resultCode==" + result + "\nmEidStatus==" + eidStatus);
    return buildResponse(result, resultMessage);
  }

  @Override
  public RespParams sign(String msg) throws RemoteException {
    NorlatixLog.log(TAG, "sign==");
    int resultCode = -1;
    // This local shadows the field, so signing leaves the message that other calls build
    // untouched.
    String resultMessage = "sign fail";
    SessionResult sessionResult = eidInstance.initSign(msg);
    if (sessionResult == null) {
      NorlatixLog.log(TAG, "result is null");
    } else {
      String appN = sessionResult.getAppName();
      long sess = sessionResult.getSession();
      String appP = sessionResult.getAppProvider();
      NorlatixLog.log(TAG, "appN==" + appN + "\nsess==" + sess + "\nappP==" + appP);
      synchronized (signLock) {
        // The same receiver instance is registered inside the new thread and unregistered below
        // after the wait.
        AuthReceiver receiver = new AuthReceiver();
        fingerprintReceiver = receiver;
        fingerprintAuthFuture = new BlockingResult<>();
        // a result from an earlier signing must not count for this one
        fingerprintVerified = false;
        new Thread(
                () -> {
                  registerAuthReceiver("android.net.conn.FUNGER.AUTH", receiver);
                  // The activity gets appName and appProvider joined by a hyphen, e.g. "pay" and
                  // "acme" give "pay-acme".
                  launchAuthActivity(appN + "-" + appP);
                })
            .start();
        try {
          // Released by any FUNGER.AUTH broadcast; whether the check passed is read from
          // fingerprintVerified.
          fingerprintAuthFuture.get();
        } catch (ExecutionException | InterruptedException e) {
          e.printStackTrace();
        }
        // 注销授权时候的广播
        unregisterAuthReceiver(receiver);
        if (!fingerprintVerified) {
          // Returning from inside the block releases signLock.
          return buildResponse(-1, "Fingerprint verification failed");
        }
      }
      String signedData = eidInstance.finishSign(sess, 1);
      // An empty result from finishSign leaves the defaults -1 and "sign fail".
      if (!TextUtils.isEmpty(signedData)) {
        JSONObject object = new JSONObject();
        try {
          object.put("signed_data", signedData);
          resultMessage = object.toString();
          resultCode = 0;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        NorlatixLog.log(TAG, "msg finishSign is null");
      }
    }
    return buildResponse(resultCode, resultMessage);
  }

  /**
   * resultCode is widened from int to long to fit RespParams.
   */
  private RespParams buildResponse(long resultCode, String resultMessage) {
    RespParams params = new RespParams();
    params.setResultCode(resultCode);
    params.setResultMessage(resultMessage);
    return params;
  }

  /**
   * Registers the receiver for one action only, so it reacts to that broadcast alone; from API 33
   * the RECEIVER_NOT_EXPORTED flag keeps it private to the app.
   */
  private void registerAuthReceiver(String action, AuthReceiver receiver) {
    IntentFilter filter = new IntentFilter();
    filter.addAction(action);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      // Below 33 a receiver is exported; the permission only this app holds keeps others out.
      context.registerReceiver(receiver, filter,
          context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }
  }

  private void unregisterAuthReceiver(AuthReceiver receiver) {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
    }
  }

  /**
   * Inner class so it can complete the outer instance's futures. A fingerprint broadcast marks
   * success only when keyType is "2" but ends the wait in every case; an eID broadcast ends the
   * wait without reading any extras.
   */
  private class AuthReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      String action = intent.getAction();
      String flag = intent.getStringExtra("keyType");
      NorlatixLog.log(TAG, "onReceive--action==" + action + "\nflag==" + flag);
      if (action.equals("android.net.conn.FUNGER.AUTH")) {
        if ("2".equals(flag)) {
          fingerprintVerified = true;
        }
        fingerprintAuthFuture.set(1);
      } else if (action.equals("android.net.conn.EID.AUTH")) {
        eidAuthFuture.set(1);
      }
    }
  }
}
