package app.util2;

import bf.e_2;
import bf.l_2;

public class RxUtils {
    // Subscribes on a background scheduler and observes on the main thread
    public static <T> e_2.c_2<T, T> observableSchedulers() {
        return new e_2.c_2<T, T>() { 
            @Override 
            public e_2<T> g(e_2<T> observable) {
                return observable.F(pf.a_2.b()).x(df.a_2.b());
            }
        };
    }

    public static void unsubscribe(l_2 subscription) {
        // Null is ignored, and k is called only when g returns false.
        if (subscription != null && !subscription.g()) {
            subscription.k();
        }
    }
}
