package tv.perception.android.helper.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import n2.g_2;
import n2.h_2;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Makes Glide load {@link GlideUrl} models through an {@link OkHttpClient} with custom timeouts.
 */
public class GlideModuleConfiguration implements k3.a_2 {

	/**
	 * Left empty: no builder options are changed.
	 */
	@Override public void b(Context context, h_2 builder) {
	}

	@Override public void a(Context context, g_2 glide) {
		OkHttpClient.Builder b = new OkHttpClient.Builder();
		b.c(15, TimeUnit.SECONDS);
		b.K(30, TimeUnit.SECONDS);
		// passes every request through unchanged
		b.a(new Interceptor() {
			@Override public Response intercept(Chain chain) {
				Response r = chain.proceed(chain.request());
				return r;
			}
		});
		// One client is built and handed to the loader factory, so every GlideUrl load goes
		// through this same client.
		final OkHttpClient okHttpClient = b.build();
		glide.u(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
	}

}
