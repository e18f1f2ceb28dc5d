/*
 * Declares Retrofit HTTP calls for listing apps and menus, checking updates, reading details and
 * config, and posting items and events. Each method takes the full request URL and headers from
 * its caller, so no path or header is fixed here. Each returns an unexecuted Call whose reply is
 * parsed into a Resp around the typed payload.
 */
package app.api;

import com.galveria.vrplay.common.TrackEvent2;
import com.galveria.vrplay.http.bean.Resp;
import com.galveria.vrplay.http.bean.app.AppBean;
import com.galveria.vrplay.http.bean.config.AppConfig;
import com.galveria.vrplay.module.appshop.model.AppDetailVO;
import com.galveria.vrplay.module.appshop.model.AppInfo;
import com.galveria.vrplay.module.appshop.model.AppItemVO;
import com.galveria.vrplay.module.appshop.model.AppMenuVO;
import com.galveria.vrplay.module.appshop.model.UpdateVOReq;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AppApi
{
    /**
     * Takes no query parameters, so any filtering must already be part of the URL passed in.
     */
    @GET
    Call<Resp<List<AppBean>>> getAppList(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );
    /**
     * The UpdateVOReq object is written as the request body by the Retrofit instance's converter,
     * and the reply is a list of AppInfo.
     */
    @POST
    Call<Resp<List<AppInfo>>> checkAppUpdate(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body UpdateVOReq updateVOReq
    );
    @GET
    Call<Resp<AppDetailVO>> getAppDetail(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );
    /**
     * The body is a flat string map, so every field value is sent as text.
     */
    @POST
    Call<Resp<AppItemVO>> submitAppItem(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body Map<String, String> updateVOReq
    );
    @GET
    Call<Resp<AppConfig>> getAppConfig(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );
    @POST
    Call<Resp<JsonObject>> submitAppEvent(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body Map<String, String> eventnReq
    );

    @GET
    Call<Resp<List<AppMenuVO>>> getAppMenus(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );

    /**
     * As with submitAppEvent, the reply payload stays a raw Gson JsonObject rather than a typed
     * bean, so callers read its fields by name.
     */
    @POST
    Call<Resp<JsonObject>> reportTrackEvent(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body TrackEvent2 event
    );

}
