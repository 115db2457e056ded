package tv.perception.android.helper.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Makes Glide load {@link GlideUrl} models through an {@link OkHttpClient} with custom timeouts.
 */
public class GlideModuleConfiguration implements GlideModule {

	/**
	 * Left empty: no builder options are changed.
	 */
	@Override public void applyOptions(Context context, GlideBuilder builder) {
	}

	@Override public void registerComponents(Context context, Glide glide) {
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
		clientBuilder.readTimeout(30, TimeUnit.SECONDS);
		// passes every request through unchanged
		clientBuilder.addInterceptor(new Interceptor() {
			@Override public Response intercept(Chain chain) throws IOException {
				return chain.proceed(chain.request());
			}
		});
		// One client is built and handed to the loader factory, so every GlideUrl load goes
		// through this same client.
		final OkHttpClient okHttpClient = clientBuilder.build();
		glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
	}

}
