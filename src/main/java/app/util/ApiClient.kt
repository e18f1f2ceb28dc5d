package app.util

import com.galveria.vrplay.module.account.TokenInterceptor
import com.google.android.exoplayer2.c2
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor as LoggingInterceptor
import media.codec.MediaCodecFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {



    @JvmField
    val retrofit: Retrofit

    init {
        val loggingInterceptor = LoggingInterceptor(c2(8))
        // HEADERS level logs the lines and headers of every request and response, not the bodies,
        // which carry the password of a login.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS

        // Both interceptors go into the same list, token first so the logged request carries it
        val client = OkHttpClient().newBuilder().run {
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            // The call timeout caps the whole call, so connect, write and read share these 10
            // seconds.
            callTimeout(10, TimeUnit.SECONDS)
            addInterceptor(TokenInterceptor)
            followSslRedirects(true)
            // 3xx responses are returned to the caller instead of being followed.
            followRedirects(false)
            addInterceptor(loggingInterceptor)
        }.build()

        // Built once, on first access to ApiClient, and shared by all callers.
        // The system property vrplay.api.base points the app at another server, e.g. the stand-in.
        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(System.getProperty("vrplay.api.base", "https://api.service.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    }

    /** The signed request headers for these params. */
    @JvmStatic
    fun headers(params: Map<String, String>) = MediaCodecFactory.buildHeaders(null, params)
}
