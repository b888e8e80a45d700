package com.norlatix.ucashier.api;

import com.norlatix.ucashier.data.UCashierOrder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The cashier's server calls.
 */
public interface UCashierApi {
    /** The order to pay: amount, time left and the pay types offered for it. */
    @GET("ucashier/orders/{order}")
    Call<UCashierOrder> getOrder(@Path("order") String order);
}
