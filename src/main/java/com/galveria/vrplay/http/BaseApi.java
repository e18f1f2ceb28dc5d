package com.galveria.vrplay.http;

import app.api.AppApi;
import app.api.LoginApi;
import com.galveria.vrplay.http.datasource.DataSource;
import lazy.ViewState;

/**
 * Static holders shared across the process. Each getter casts getValue() to its API type, so a
 * holder that yields another type throws ClassCastException at the call site.
 */
public abstract class BaseApi {
    public static final ViewState videoApi = kotlin.a_2.a(BaseApi$videoApi$2.INSTANCE);
    public static AppApi getAppApi() {
        return (AppApi) appApi.getValue();
    }
    public static final ViewState appApi = kotlin.a_2.a(BaseApi$appApi$2.INSTANCE);
    public static LoginApi getLoginApi() {
        return (LoginApi) loginApi.getValue();
    }
    public static final ViewState loginApi = kotlin.a_2.a(BaseApi$loginApi$2.INSTANCE);
    public static final ViewState payApi = kotlin.a_2.a(BaseApi$payApi$2.INSTANCE);

    /**
     * Only appApi, loginApi and dataSource have getters; the other holders are reached only
     * through their public fields.
     */
    public static DataSource getDataSource() {
        return (DataSource) dataSource.getValue();
    }
    public static final ViewState dataSource = kotlin.a_2.a(BaseApi$dataSource$2.INSTANCE);
    public static final ViewState appDataSource = kotlin.a_2.a(BaseApi$appDataSource$2.INSTANCE);
    public static final ViewState videoDataSource = kotlin.a_2.a(BaseApi$videoDataSource$2.INSTANCE);
    public static final ViewState loginDataSource = kotlin.a_2.a(BaseApi$loginDataSource$2.INSTANCE);
    public static final ViewState payDataSource = kotlin.a_2.a(BaseApi$payDataSource$2.INSTANCE);
}
