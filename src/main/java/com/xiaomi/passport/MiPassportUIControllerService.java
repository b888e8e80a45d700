/*
 * A bound service whose binder runs account logins for other processes and reports each outcome as
 * a LoginResult with a numeric error code instead of throwing. Each login method calls
 * AccountHelper and returns code 0 with the account on success. Expected exceptions map to fixed
 * codes with their extra data, and other checked exceptions go through toErrorCode.
 * RuntimeExceptions become code 13 after being rethrown on a separate thread. saveAccount is
 * limited to callers that pass isCallerAllowed, and getServiceToken fetches a URL and reads token
 * cookies from the response.
 */
package com.xiaomi.passport;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiaomi.core.account.AccountSdk;
import com.xiaomi.core.account.data.AccountInfo;
import com.xiaomi.core.account.data.LoginResult;
import com.xiaomi.core.account.data.PassTokenLoginParams;
import com.xiaomi.core.account.data.PasswordLoginParams;
import com.xiaomi.core.account.data.ServiceTokenInfo;
import com.xiaomi.core.account.data.Step2LoginParams;
import com.xiaomi.core.account.exception.IllegalDeviceException;
import com.xiaomi.core.account.exception.InvalidCredentialException;
import com.xiaomi.core.account.exception.InvalidUserNameException;
import com.xiaomi.core.account.exception.NeedCaptchaException;
import com.xiaomi.core.account.exception.NeedNotificationException;
import com.xiaomi.core.account.exception.NeedVerificationException;
import com.xiaomi.core.request.AccessDeniedException;
import com.xiaomi.core.request.AuthenticationFailureException;
import com.xiaomi.core.request.InvalidResponseException;
import com.xiaomi.core.request.SecureRequest;
import com.xiaomi.core.request.SimpleRequest;
import com.xiaomi.core.utils.AccountLog;
import com.xiaomi.passport.service.IPassportUIControllerService;
import com.xiaomi.passport.utils.AccountHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLException;

public class MiPassportUIControllerService extends Service {

    /**
     * The one stub handed to every client. Its methods run on binder threads, and each call builds
     * its own Builder.
     */
    private IPassportUIControllerService.Stub stubBinder = new IPassportUIControllerService.Stub() {
        @Override
        public LoginResult loginByPassToken(PassTokenLoginParams request) {
            // Seeding the builder with userId and serviceId makes every returned result carry
            // them, whatever the outcome.
            LoginResult.Builder responseBuilder = new LoginResult.Builder(request.userId, request.serviceId);
            try {
                AccountInfo account = AccountHelper.loginByPassToken(request.userId, request.passToken, request.serviceId);
                if (account != null) {
                    return responseBuilder.accountInfo(account)
                            .errorCode(0)
                            .build();
                }
            } catch (NeedNotificationException notificationException) {
                AccountLog.log("MiPassportUIControllerS", "need notification", notificationException);
                return responseBuilder.notificationUrl(notificationException.getNotificationUrl())
                        .errorCode(3)
                        .build();
            } catch (InvalidCredentialException credentialException) {
                return responseBuilder.hasPassword(credentialException.hasPassword())
                        .captchaUrl(credentialException.getCaptchaUrl())
                        .errorCode(4)
                        .build();
            } catch (RuntimeException e) {
                // This catch must stay above the Exception catch, because Java takes the first
                // matching clause. The caller gets code 13 while the exception is rethrown on
                // another thread.
                reportRuntimeException(e);
                AccountLog.log("MiPassportUIControllerS", "runtime exception", e);
                return responseBuilder.errorCode(13)
                        .build();
            } catch (Exception e) {
                // Other exceptions get their code from toErrorCode; an IOException, for example,
                // becomes 5. A type with no branch there makes this call throw
                // IllegalStateException instead of returning.
                return responseBuilder.errorCode(toErrorCode(e))
                        .build();
            }
            // Reached only when AccountHelper returns null without throwing, which code 12 marks.
            return responseBuilder.errorCode(12).build();
        }

        @Override
        public LoginResult loginByPassword(PasswordLoginParams request) {
            LoginResult.Builder responseBuilder = new LoginResult.Builder(request.userId, request.serviceId);
            try {
                AccountInfo authToken = AccountHelper.loginByPassword(request);
                if (authToken != null) {
                    return responseBuilder.accountInfo(authToken)
                            .errorCode(0)
                            .build();
                }
            } catch (NeedCaptchaException e) {
                AccountLog.log("MiPassportUIControllerS", "need Captcha", e);
                return responseBuilder.captchaUrl(e.getCaptchaUrl())
                        .errorCode(1)
                        .build();
            } catch (NeedVerificationException e) {
                AccountLog.log("MiPassportUIControllerS", "need steps2 login", e);
                // Code 2 returns metaLoginData and step1Token, which loginByStep2 later reads back
                // from its Step2LoginParams together with the step-2 code.
                return responseBuilder.metaLoginData(e.getMetaLoginData())
                        .step1Token(e.getStep1Token())
                        .errorCode(2)
                        .build();
            } catch (NeedNotificationException notificationException) {
                AccountLog.log("MiPassportUIControllerS", "need notification", notificationException);
                return responseBuilder.notificationUrl(notificationException.getNotificationUrl())
                        .errorCode(3)
                        .build();
            } catch (InvalidCredentialException credentialException) {
                AccountLog.log("MiPassportUIControllerS", "wrong password", credentialException);
                return responseBuilder.hasPassword(credentialException.hasPassword())
                        .captchaUrl(credentialException.getCaptchaUrl())
                        .metaLoginData(credentialException.getMetaLoginData())
                        .errorCode(4)
                        .build();
            } catch (RuntimeException e) {
                reportRuntimeException(e);
                AccountLog.log("MiPassportUIControllerS", "runtime exception", e);
                return responseBuilder.errorCode(13)
                        .build();
            } catch (Exception e) {
                return responseBuilder.errorCode(toErrorCode(e))
                        .build();
            }
            return responseBuilder.errorCode(12).build();
        }

        @Override
        public LoginResult loginByStep2(Step2LoginParams request) {
            LoginResult.Builder responseBuilder = new LoginResult.Builder(request.userId, request.serviceId);
            try {
                AccountInfo authToken = AccountHelper.loginByStep2(request.userId, request.step2Code, request.metaLoginData, request.trust,
                        request.step1Token, request.serviceId);
                if (authToken != null) {
                    return responseBuilder.accountInfo(authToken)
                            .errorCode(0)
                            .build();
                }
            } catch (NeedVerificationException e) {
                // The same exception type maps to 11 here, not to 2 as in loginByPassword; the log
                // labels it a wrong step-2 code.
                AccountLog.log("MiPassportUIControllerS", "wrong step2 code", e);
                return responseBuilder.errorCode(11)
                        .build();
            } catch (RuntimeException e) {
                reportRuntimeException(e);
                AccountLog.log("MiPassportUIControllerS", "runtime exception", e);
                return responseBuilder.errorCode(13)
                        .build();
            } catch (Exception e) {
                return responseBuilder.errorCode(toErrorCode(e))
                        .build();
            }
            return responseBuilder.errorCode(12).build();
        }

        @Override
        public void saveAccount(final AccountInfo authToken) {
            // Callers failing the uid check get a SecurityException, which the binder passes back
            // to the remote caller.
            if (isCallerAllowed()) {
                AccountHelper.saveAccount(MiPassportUIControllerService.this, authToken);
            } else {
                // 禁止其它人连接
                throw new SecurityException("no permission");
            }
        }

        private boolean isCallerAllowed() {
            // getCallingUid reports the process behind the current binder transaction, so it is
            // meaningful only while serving a call. For an in-process call it returns this app's
            // own uid.
            int uid = Binder.getCallingUid();
            if (uid == getApplicationInfo().uid) {
                return true;
            }
            // 允许FindDevice调用
            if (TextUtils.equals(getPackageManager().getNameForUid(uid), "com.xiaomi.finddevice")) {
                return true;
            }
            // getNameForUid does not give a plain package name for a uid shared by several
            // packages, so the full package list is also searched. A null list denies access.
            String[] packagesForUid = getPackageManager().getPackagesForUid(uid);
            return packagesForUid != null
                    && Arrays.asList(packagesForUid).contains("com.xiaomi.finddevice");
        }

        @Override
        public ServiceTokenInfo getServiceToken(String url) {
            try {
                // Failures are logged and swallowed. A null return therefore means the request
                // failed, returned nothing, or had no cookies, and callers cannot tell which.
                SimpleRequest.MapContent result = SecureRequest.getAsMap(url, null, null, false);
                if (result != null) {
                    Map<String, String> info = result.getCookies();
                    if (info != null) {
                        // Map.get yields null for a missing cookie, and that null is what the
                        // builder receives for the field.
                        return new ServiceTokenInfo.Builder()
                                .userId(info.get("userId"))
                                .serviceToken(info.get("serviceToken"))
                                .securityPh(info.get("passportsecurity_ph"))
                                .securitySlh(info.get("passportsecurity_slh")).build();
                    }
                }
            } catch (RuntimeException e) {
                reportRuntimeException(e);
                AccountLog.log("MiPassportUIControllerS", "runtime exception", e);
            } catch (IOException e) {
                AccountLog.log("MiPassportUIControllerS", "network error", e);
            } catch (AccessDeniedException e) {
                AccountLog.log("MiPassportUIControllerS", "access denied", e);
            } catch (AuthenticationFailureException e) {
                AccountLog.log("MiPassportUIControllerS", "auth error", e);
            }
            return null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so the application is registered with AccountSdk before any
        // client can reach the stub.
        AccountSdk.setApplication(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stubBinder;
    }

    /**
     * Throwing on a fresh thread sends the exception to that thread's uncaught-exception handler,
     * which by default crashes the app. The binder caller meanwhile receives code 13.
     */
    private void reportRuntimeException(final RuntimeException exception) {
        new Thread() {
            @Override
            public void run() {
                throw exception;
            }
        }.start();
    }

    /**
     * Branch order matters because SSLException extends IOException, so an SSLHandshakeException
     * yields 10, not 5. AuthenticationFailureException and InvalidResponseException both give 6.
     */
    private int toErrorCode(Exception e) {
        if (e instanceof SSLException) {
            AccountLog.log("MiPassportUIControllerS", "system time or network error", e);
            return 10;
        } else if (e instanceof IOException) {
            AccountLog.log("MiPassportUIControllerS", "network error", e);
            return 5;
        } else if (e instanceof IllegalDeviceException) {
            AccountLog.log("MiPassportUIControllerS", "illegal deviceId", e);
            return 9;
        } else if (e instanceof InvalidUserNameException) {
            AccountLog.log("MiPassportUIControllerS", "invalid user name", e);
            return 8;
        } else if (e instanceof AccessDeniedException) {
            AccountLog.log("MiPassportUIControllerS", "access denied", e);
            return 7;
        } else if (e instanceof AuthenticationFailureException) {
            AccountLog.log("MiPassportUIControllerS", "auth error", e);
            return 6;
        } else if (e instanceof InvalidResponseException) {
            AccountLog.log("MiPassportUIControllerS", "invalid response", e);
            return 6;
        } else {
            AccountLog.log("MiPassportUIControllerS", "this exception should not happen", e);
            // The new exception wraps e's cause rather than e itself and escapes the login method
            // that called this.
            throw new IllegalStateException(e.getCause());
        }
    }
}
