/*
 * Builds one shared Retrofit client when the class loads and hands out ApiCall implementations
 * from it. Its OkHttp client gives each request connect, write and read timeouts of 120 seconds.
 * Converters turn response bodies into Strings or Gson-mapped objects.
 */
package in.co.pelnero.ataljal.api;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitService {
    /**
     * It is declared before okHttpClient so it already holds 120 when the client initializer reads
     * it. Changing it afterwards leaves the built client's timeouts as they are.
     */
    static int time = 120;

    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(time, TimeUnit.SECONDS)
            .writeTimeout(time, TimeUnit.SECONDS)
            .readTimeout(time, TimeUnit.SECONDS)
            .build();

    /**
     * Retrofit asks converter factories in the order they were added, so the scalars converter
     * serves ApiCall's String returns. The base URL ends in a slash so that relative paths such as
     * imageupload append to it.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://uploads.example/api/upload/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(new Gson()))
            .client(okHttpClient)
            .build();

    /**
     * Each call makes a new proxy, but all proxies share the one static Retrofit and OkHttp
     * client.
     */
    public static ApiCall createApiCall() {
        return retrofit.create(ApiCall.class);
    }
}
