/*
 * Hands out Retrofit service implementations that share one lazily built Retrofit instance with
 * Gson conversion and an OkHttp client. The Retrofit instance points at the survey service URL
 * from string resources. createService calls getRetrofit, which builds the instance on first use
 * with double-checked locking on the volatile field. BASE_URL is read when the class is
 * initialised, so the application context must already be available the first time ApiClient is
 * touched.
 */
package com.jalrato.breakin.inspection.utils;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient<T> {

    static volatile Retrofit retrofit = null;

    private static final String BASE_URL = EvidensApplication.getContext().getString(R.string.survey_service_url);

    private static ApiClient INSTANCE = new ApiClient();
    private ApiClient() {}

    public static ApiClient<?> getInstance() {
        return INSTANCE;
    }

    private static Retrofit getRetrofit(){

        if (retrofit == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance, and volatile makes the finished object visible to every
            // thread.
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

    private static OkHttpClient createHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect, write and read timeouts are each 600 seconds, ten minutes, to allow very
            // slow uploads or responses.
            builder.connectTimeout(600, TimeUnit.SECONDS);
            builder.writeTimeout(600, TimeUnit.SECONDS);
            builder.readTimeout(600, TimeUnit.SECONDS);

            okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
            // Level NONE means the interceptor is installed but records nothing; raising the level
            // here turns on request and response logging.
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(logging);

            return  builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public <S> S createService(Class<S> service) {
        return getRetrofit().create(service);
    }
}
