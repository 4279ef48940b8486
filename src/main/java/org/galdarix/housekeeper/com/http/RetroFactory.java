/*
 * Lazily builds and caches a single GuanjiaService, wired with a Gson converter and an RxJava2
 * call adapter.
 */
package org.galdarix.housekeeper.com.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroFactory {
    private static GuanjiaService guanjiaService;

    private RetroFactory() {
    }

    public static GuanjiaService getGuanjiaInstance() {
        // Built on the first request and reused afterwards; the base URL only resolves relative
        // @Url values, because an absolute @Url replaces it.
        if (guanjiaService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://xapi.example:6006")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

            guanjiaService = retrofit.create(GuanjiaService.class);
        }

        return guanjiaService;
    }

}
