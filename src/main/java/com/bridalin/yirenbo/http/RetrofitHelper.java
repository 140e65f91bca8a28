package com.bridalin.yirenbo.http;

import com.bridalin.yirenbo.base.PfUtils;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the server's interface. The base URL is the system property yirenbo.baseUrl, else
 * RetrofitService.BaseUrl; the stored token goes with every request; an answer whose code is not
 * 200 becomes an ApiException with the server's message.
 */
public class RetrofitHelper {

    public static final String BASE_URL_PROPERTY = "yirenbo.baseUrl";

    private static final Gson gson = new Gson();

    public RetrofitService getServer() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header(PfUtils.TOKEN, PfUtils.getToken()).build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, RetrofitService.BaseUrl))
                .client(client)
                .addConverterFactory(new StatusConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    /** Reads each answer as HttpStatus first, then as the declared type. */
    static class StatusConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return body -> {
                String json = body.string();
                HttpStatus status = gson.fromJson(json, HttpStatus.class);
                if (status.isCodeInvalid()) {
                    throw new ApiException(status.getMessage());
                }
                return gson.fromJson(json, type);
            };
        }
    }
}
