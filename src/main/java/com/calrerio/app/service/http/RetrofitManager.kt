/*
 * Builds one shared OkHttpClient and Retrofit pair on first use of instance and hands out service
 * implementations from it. Requests pass a body-level logger and then HeaderInterceptor. Gson
 * converts the bodies, and calls can return RxJava 2 types.
 */
package com.calrerio.app.service.http

import com.alibaba.fastjson.JSONObject
import com.orhanobut.logger.Logger
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class RetrofitManager private constructor() {

    private val client: OkHttpClient
    private val retrofit: Retrofit
    private val valueTimeOut = 10L

    // Holder of the single instance
    private object Singleton {
        val INSTANCE = RetrofitManager()
    }

    companion object {
        /**
         * The lazy property and the holder object both defer construction until instance is first
         * read.
         */
        val instance: RetrofitManager by lazy { Singleton.INSTANCE }
    }

    init {

        // Each log line is tried as JSON: text that parses is pretty-printed, and anything else is
        // logged as plain text.
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            try {
                JSONObject.parseObject(it)
                Logger.json(it)
            } catch (e: Exception) {
                Logger.d(it)
            }
        })
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        val builder = OkHttpClient.Builder()
        // Logging is added before HeaderInterceptor, so the logged request lacks the headers that
        // interceptor adds.
        builder.addInterceptor(logging as Interceptor)
        builder.addInterceptor(HeaderInterceptor() as Interceptor)
        builder.connectTimeout(valueTimeOut, TimeUnit.SECONDS)
        builder.readTimeout(valueTimeOut, TimeUnit.SECONDS)
        client = builder.build()

        retrofit = Retrofit.Builder()
                .baseUrl("http://v2.api-prod.example/")
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    fun <T> create(clz: Class<T>): T {
        return retrofit.create(clz)
    }

}
