/*
 * Declares two Retrofit calls: a POST that creates an order from a string-map body and yields a
 * PayBean, and a GET with query parameters that yields a PayOrderResultPolling.
 */
package app.api;

import com.galveria.vrplay.http.bean.Resp;
import com.galveria.vrplay.http.bean.login.PayBean;
import com.galveria.vrplay.http.bean.login.PayOrderResultPolling;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PayApi {
    @POST
    Call<Resp<PayBean>> createPayOrder(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body Map<String, String> body
    );
    
    /**
     * A Retrofit Call runs only once, so each repeated check needs a new call or clone().
     */
    @GET
    Call<Resp<PayOrderResultPolling>> pollPayOrderResult(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> queryParams
    );
}
