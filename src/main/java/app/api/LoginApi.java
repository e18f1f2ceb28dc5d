/*
 * Declares Retrofit calls for getting and refreshing a login, fetching QR codes, posting
 * credentials, and reading user info and login status. The caller supplies the full URL and
 * headers on every call and gets back an unexecuted Call wrapping a Resp.
 */
package app.api;

import com.galveria.vrplay.http.bean.Resp;
import com.galveria.vrplay.http.bean.login.LoginBean;
import com.galveria.vrplay.module.login.model.QrCodeVO;
import com.galveria.vrplay.module.login.model.UserInfoVO;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface LoginApi
{
    @GET
    Call<Resp<LoginBean>> getLogin(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );

    /**
     * Same parameters and reply type as getLogin, so only the URL and parameters the caller passes
     * tell the two apart.
     */
    @GET
    Call<Resp<LoginBean>> refreshLogin(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );

    @GET
    Call<Resp<QrCodeVO>> getQrCode(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );
    /**
     * Retrofit leaves a null cid out of the query string rather than sending it empty.
     */
    @GET
    Call<Resp<QrCodeVO>> getQrCodeByCid(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Query("cid") String cid
    );
    /**
     * Credentials travel in the POST body, not in the query string, so they are not part of the
     * URL.
     */
    @POST
    Call<Resp<LoginBean>> loginWithCredentials(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body Map<String, String> loginBody
    );
    @GET
    Call<Resp<UserInfoVO>> getUserInfo(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );
    @GET
    Call<Resp<JsonObject>> getLoginStatus(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );
}
