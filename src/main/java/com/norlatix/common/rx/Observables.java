package com.norlatix.common.rx;

import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.http.RequestCallback;

import retrofit2.Call;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds observables whose work runs on the io scheduler and whose results reach the subscriber on
 * the main thread, so callers can fetch or decode inside and touch views in the callbacks.
 */
public final class Observables {

    private Observables() {
    }

    /**
     * The emitter given to onSubscribe is called on an io thread; onNext, onError and onCompleted
     * are delivered to the subscriber on the main thread.
     */
    public static <T> Observable<T> create(Observable.OnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a wallet SDK call; its answer reaches the callback on the main thread (see
     * com.norlatix.common.http.ApiFactory).
     */
    public static <T extends BaseResponse> void subscribe(Call<T> call, RequestCallback<T> callback) {
        call.enqueue(callback);
    }
}
