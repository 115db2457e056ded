package app.usecase;

import java.util.List;

import app.packages.PackageRepository;
import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;
import tv.perception.android.model.Package;

/**
 * Loads the full package list through PackageRepository. The request runs on the IO scheduler;
 * subscribers choose where they observe it.
 */
public class PackagesRequest {

    private final PackageRepository repository = new PackageRepository();

    /**
     * Emits the package list once and completes, or ends in onError with the API error.
     */
    public Observable<List<Package>> toStream(Emitter.BackpressureMode backpressureMode) {
        return repository.loadAllPackages(backpressureMode)
                .subscribeOn(Schedulers.io());
    }
}
