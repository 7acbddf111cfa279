package com.calrerio.app.service.http

import com.a.a.e_2
import com.d.a.j
import g.a.a.h
import g.n
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.a.a_2

class RetrofitManager private constructor() {

    private val client: OkHttpClient
    private val retrofit: n
    private val valueTimeOut = 10L

    // Holder of the single instance
    private object Singleton {
        val INSTANCE = RetrofitManager()
    }

    companion object {
        val instance: RetrofitManager by lazy { Singleton.INSTANCE }
    }

    init {

        val logging = a_2(a_2.b_2 {
            try {
                e_2.b(it)
                j.b(it)
            } catch (e: Exception) {
                j.a(it)
            }
        })
        logging.a(a_2.a_3.BODY)

        val builder = OkHttpClient.Builder()
        builder.a(logging as Interceptor)
        builder.a(HeaderInterceptor() as Interceptor)
        builder.a(valueTimeOut, TimeUnit.SECONDS)
        builder.b(valueTimeOut, TimeUnit.SECONDS)
        client = builder.build()

        retrofit = n.a_2()
                .a("http://v2.api-prod.example/")
                .a(client)
                .a(g.b.a.a_2.a())
                .a(h.a())
                .c()
    }

    fun <T> create(clz: Class<T>): T {
        return retrofit.a(clz)
    }

}
