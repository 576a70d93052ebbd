package com.jalrato.breakin.inspection.utils;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import h.a0;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient<T> {

    static volatile Retrofit retrofit = null;

    private static final String BASE_URL = EvidensApplication.getContext().getString(R.string.survey_service_url);

    private static ApiClient INSTANCE = new ApiClient();
    private ApiClient() {}

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    private static Retrofit getRetrofit(){

        if (retrofit == null) {
            synchronized(ApiClient.class) {
                // thread safe
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(createHttpClient())
                            .build();
                }
            }

        }
        return retrofit;
    }

    private static a0 createHttpClient() {
        try {
            a0.a builder = new a0.a();
            builder.d(600, TimeUnit.SECONDS);
            builder.H(600, TimeUnit.SECONDS);
            builder.G(600, TimeUnit.SECONDS);

            h.k0.a logging = new h.k0.a();
            logging.d(h.k0.a.a_2.NONE);
            builder.a(logging);

            return  builder.b();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public T createService(Class<T> service) {
        return getRetrofit().create(service);
    }
}
