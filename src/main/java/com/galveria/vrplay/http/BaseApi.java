/*
 * Keeps process-wide lazy holders for the API service interfaces and their data sources, each
 * built by a Kotlin top-level function, so every instance is created on its first getValue call
 * and then shared. The three getters unwrap the app API, login API and the base data source; the
 * other holders are read directly. The getters name fields declared below them, which works
 * because a static method runs only after every static field has been initialised.
 */
package com.galveria.vrplay.http;

import app.api.AppApi;
import app.api.LoginApi;
import com.galveria.vrplay.http.datasource.DataSource;
import kotlin.Lazy;
import app.api.PayApi;
import app.api.VideoApi;
import com.galveria.vrplay.http.datasource.AppDataSource;
import com.galveria.vrplay.http.datasource.LoginDataSource;
import com.galveria.vrplay.http.datasource.PayDataSource;
import com.galveria.vrplay.http.datasource.VideoDataSource;

public abstract class BaseApi {
    public static final Lazy<VideoApi> videoApi = BaseApiVideoApiKt.getLazyVideoApi();
    public static AppApi getAppApi() {
        return (AppApi) appApi.getValue();
    }
    public static final Lazy<AppApi> appApi = BaseApiAppApiKt.getLazyAppApi();
    public static LoginApi getLoginApi() {
        return (LoginApi) loginApi.getValue();
    }
    public static final Lazy<LoginApi> loginApi = BaseApiLoginApiKt.getLazyLoginApi();
    public static final Lazy<PayApi> payApi = BaseApiPayApiKt.getLazyPayApi();

    public static DataSource getDataSource() {
        return (DataSource) dataSource.getValue();
    }
    public static final Lazy<DataSource> dataSource = BaseApiDataSourceKt.getLazyDataSource();
    public static final Lazy<AppDataSource> appDataSource = BaseApiAppDataSourceKt.getLazyAppDataSource();
    public static final Lazy<VideoDataSource> videoDataSource = BaseApiVideoDataSourceKt.getLazyVideoDataSource();
    public static final Lazy<LoginDataSource> loginDataSource = BaseApiLoginDataSourceKt.getLazyLoginDataSource();
    public static final Lazy<PayDataSource> payDataSource = BaseApiPayDataSourceKt.getLazyPayDataSource();
}
