package unnamed;

import com.xiaomi.glgm.base.http.Result;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/** Base of the older screens' presenters: their requests, answered on the main thread, stopped by dispose. */
public abstract class Presenter implements CancellableTask {
    public final CompositeDisposable requests = new CompositeDisposable();

    public GlgmApi api() {
        return ApiClient.get().create(GlgmApi.class);
    }

    public <T> void send(Observable<Result<T>> call, Consumer<T> onData, Consumer<Throwable> onError) {
        requests.add(ApiClient.request(call, r -> onData.accept(r.getData()), onError));
    }

    @Override
    public void dispose() {
        requests.clear();
    }
}
