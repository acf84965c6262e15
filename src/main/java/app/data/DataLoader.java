/*
 * Loads a list of items from on-device sources or from the network and hands it to a LoadCallback.
 * loadFromSources tries a db step, a local JSON file and a JSON asset in that order and keeps the
 * first non-empty list. The network paths build an ApiRequest through the abstract createRequest
 * or createPathRequest and run it through observeNetwork or observeCache. Which steps may run is
 * gated twice: by the mask read from getSourceMask at construction and by the bits the caller
 * passes. loadAndNotify also sets the shared dataReady flag once and runs the registered
 * listeners.
 */
package app.data;

import android.text.TextUtils;

import app.miui.AppContextHolder;
import app.net.ErrorMapper;
import app.network.ApiRequest;
import app.repository.ResponseParser;

import com.fenririx.Logger;
import com.fenririx.repository.retrofit.ERROR;
import com.fenririx.repository.retrofit.error.ResponseThrowable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataLoader implements DataSource, ResponseParser, DataObservableProvider, Encryptor {


    /**
     * Every delivery path in this class skips a null callback instead of failing.
     */
    public interface LoadCallback<T> {

        void onSuccess(List<T> data);

        void onError(ResponseThrowable throwable);
    }

    /**
     * Only ever set to true, by the first load through loadAndNotify to finish, whether it
     * succeeded or failed.
     */
    private boolean dataReady = false;
    /**
     * Stays -1 until a local step emits a list, then holds that step's bit (4, 8 or 16); it is
     * read only for the log in notifyDataInit.
     */
    private int initSource = -1;// firstly loaded from sources

    /**
     * Raw set: notifyDataInit casts each element to Runnable, so anything else stored here fails
     * with ClassCastException. Listeners run in HashSet order, not insertion order.
     */
    private Set listeners = new HashSet();
    /**
     * Read once during construction, before subclass field initializers run, so an override of
     * getSourceMask must not depend on subclass fields.
     */
    private int sourceMask = getSourceMask();


    public Observable loadFromSources(int source) {
        // Both the mask and the requested bits are checked against 28, the bits 4, 8 and 16 of the
        // three local steps. A network-only request such as 32 gets an error observable instead.
        if (!isSourceAllowed(source) || !isSourceMatch(source, 28)) {
            Logger.info(logTag(), "unsupported source: " + Integer.toBinaryString(source));
            return errorObservable(new Throwable("unsupported Sources.NET"));
        }

        Observable<List<?>> dbSource = Observable.<List<?>>create(cacheEmitter -> loadFromDb(source, cacheEmitter))
                .subscribeOn(Schedulers.io());
        Observable<List<?>> localSource = Observable.<List<?>>create(localEmitter -> loadFromLocalFile(source, localEmitter))
                .subscribeOn(Schedulers.io());
        Observable<List<?>> assetSource = Observable.<List<?>>create(assetEmitter -> loadFromAssets(source, assetEmitter))
                .subscribeOn(Schedulers.io());

        // concat subscribes to the three steps one after another, each on the io scheduler. first
        // takes the first non-empty list and disposes the chain, so later steps never run; with no
        // list at all it emits an empty ArrayList. For example, with bits 4, 8 and 16 and the
        // default db step, the db emits nothing, the local file is read, and the assets are read
        // only if that file gives no items.
        return Observable.concat(dbSource, localSource, assetSource)
                .filter(nonEmpty -> nonEmpty != null && !((List) nonEmpty).isEmpty())
                .first(new ArrayList())
                .toObservable();
    }

    private void loadFromDb(int source, ObservableEmitter<List<?>> emitter) {
        if (isSourceAllowed(4) && isSourceMatch(source, 4)) {
            Logger.debug(logTag(), "readDataFromDb..");
            // createEmptyList supplies the db data; its default is an empty list, so this step
            // emits nothing unless a subclass overrides it.
            List cache = this.createEmptyList();
            if (cache != null && !cache.isEmpty()) {
                this.initSource = 4;
                emitter.onNext(cache);
            }
        }
        // Completing even when nothing was emitted lets concat move on to the next step.
        emitter.onComplete();
    }

    private void loadFromLocalFile(int source, ObservableEmitter<List<?>> emitter) {
        if (isSourceAllowed(8) && isSourceMatch(source, 8)) {
            Logger.debug(logTag(), "readDataFormLocal..");
            // parse returns whatever parseResponse gives, null by default; a null or empty list is
            // not emitted.
            List localEntities = (List) this.parse(this.getLocalJson());
            if (localEntities != null && !localEntities.isEmpty()) {
                this.initSource = 8;
                emitter.onNext(localEntities);
            }
        }
        emitter.onComplete();
    }

    protected List createEmptyList() {
        return new ArrayList();
    }

    private void loadFromAssets(int source, ObservableEmitter<List<?>> emitter) {
        if (isSourceAllowed(16) && isSourceMatch(source, 16)) {
            Logger.debug(logTag(), "readDataFormAssets..");
            List assetEntities = (List) this.parse(this.getAssetJson());
            if (assetEntities != null && !assetEntities.isEmpty()) {
                this.initSource = 16;
                emitter.onNext(assetEntities);
            }
        }
        emitter.onComplete();
    }

    private Consumer<List<?>> toSuccessConsumer(LoadCallback callback) {
        return data -> {
            if (callback != null) {
                callback.onSuccess(data);
            }
        };
    }

    /**
     * Errors that are not ResponseThrowable are wrapped with ERROR.UNKNOWN, so callbacks only ever
     * receive that type.
     */
    private Consumer<Throwable> toErrorConsumer(LoadCallback callback) {
        return throwable -> {
            if (callback != null) {
                if (throwable instanceof ResponseThrowable) {
                    callback.onError((ResponseThrowable) throwable);
                } else {
                    callback.onError(new ResponseThrowable(throwable, ERROR.UNKNOWN));
                }
            }
        };
    }

    protected abstract String getLoaderName();


    protected abstract ApiRequest createRequest(Map<String, String> params);

    protected abstract ApiRequest createPathRequest(Map<String, String> params, String path);

    private String logTag() {
        return "DataLoader-" + getLoaderName();
    }

    /**
     * The throwable passes through ErrorMapper.mapError and is then the only event the returned
     * observable emits.
     */
    private Observable errorObservable(Throwable e) {
        return Observable.error(ErrorMapper.mapError(e));
    }

    /**
     * Unlike the other load methods, this returns no Disposable, so the caller cannot cancel the
     * subscription.
     */
    public void loadAndNotify(int sources, LoadCallback callback) {
        LoadCallback wrapped = new LoadCallback() {
            @Override
            public void onSuccess(List data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // Runs after the caller's callback, so listeners are notified only once the caller
                // has handled the result.
                onFinished();
            }

            @Override
            public void onError(ResponseThrowable throwable) {
                if (callback != null) {
                    callback.onError(throwable);
                }
                onFinished();
            }

            void onFinished() {
                // The first load to finish sets the flag and notifies listeners; later finishes
                // see isDataReady true and skip this.
                if (!isDataReady()) {
                    DataLoader.setDataReady(DataLoader.this, true);
                    notifyDataInit();
                }
            }
        };
        loadFromSources(sources)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(toSuccessConsumer(wrapped), toErrorConsumer(wrapped));
    }

    /**
     * With the default loadDataFromRemote, buildNetworkObservable already moves results to the
     * main thread, so the callback runs there.
     */
    public Disposable loadWithParams(Map<String, String> params, LoadCallback callback) {
        return loadDataFromRemote(params)
                .share()
                .subscribe(toSuccessConsumer(callback), toErrorConsumer(callback));
    }

    /**
     * The network load that loadWithParams subscribes to; a subclass may wrap it, e.g. to combine
     * it with another request.
     */
    public Observable loadDataFromRemote(Map<String, String> params) {
        return buildNetworkObservable(params);
    }

    public Observable buildNetworkObservable(Map<String, String> params) {
        // Bit 32 of the construction-time mask gates both network and path requests; without it
        // the caller receives the mapped error instead.
        if (!isSourceAllowed(32)) {
            Logger.info(logTag(), "unsupported Sources.NET, source" + Integer.toBinaryString(sourceMask));
            return errorObservable(new Throwable("unsupported Sources.NET"));
        }

        // createRequest runs when this method is called, so the timestamp reflects build time
        // rather than subscribe time. The work runs on io and results return on the main thread.
        return observeNetwork(createRequest(params))
                .doOnSubscribe(disposable -> {
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Disposable loadPathWithParams(Map<String, String> params, String path, LoadCallback callback) {
        return buildPathObservable(params, path)
                .share()
                .subscribe(toSuccessConsumer(callback), toErrorConsumer(callback));
    }

    public Observable buildPathObservable(Map<String, String> param, String path) {
        if (!isSourceAllowed(32)) {
            Logger.info(logTag(), "unsupported Sources.NET, source" + Integer.toBinaryString(sourceMask));
            return errorObservable(new Throwable("unsupported Sources.NET"));
        }

        // Path requests go through observeCache rather than observeNetwork, with the same
        // threading as buildNetworkObservable.
        return observeCache(createPathRequest(param, path))
                .doOnSubscribe(disposable -> {
                }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public void notifyDataInit() {
        // initSource is still -1 here when the finished load used no local step or found nothing.
        Logger.debug(logTag(), "notifyDataInit, mInitSource: " + SourceFlags.describe(initSource));
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((Runnable) iterator.next()).run();
        }
    }

    @Override
    public List parseList(String jsonString) {
        return (List) parse(jsonString);
    }

    @Override
    public Object parse(String jsonString) {
        return parseResponse(jsonString);
    }

    /**
     * Turns the data of an answer into the loader's list; null when there is nothing to show.
     */
    protected List parseResponse(String jsonString) {
        return null;
    }

    public String getAssetJson() {
        return this.readAssetJson(this.getAssetPath());
    }

    public String getLocalJson() {
        return this.readLocalJson(this.getLocalPath());
    }

    /**
     * The only caller in this class is the callback in loadAndNotify, which passes true.
     */
    static void setDataReady(DataLoader loader, boolean isReady) {
        loader.dataReady = isReady;
    }

    protected String readAssetJson(String assetPath) {
        Logger.debug(this.logTag(), "readJsonFormAssets, filePath: " + assetPath);
        InputStream inputStream = null;
        // TextUtils.isEmpty covers both null and empty paths, which return null without touching
        // the assets.
        if (TextUtils.isEmpty(assetPath)) {
            Logger.warn(this.logTag(), "filePath is empty !");
            return null;
        }
        try {
            inputStream = AppContextHolder.getContext().getAssets().open(assetPath);
        } catch (IOException e) {
            Logger.error(this.logTag(), "File doesn't exist: " + assetPath, e);
        }
        // If open failed, inputStream is still null and readJsonFromStream returns null.
        return this.readJsonFromStream(inputStream);
    }

    protected String readLocalJson(String filePath) {
        Logger.debug(this.logTag(), "readJsonFormLocal, filePath: " + filePath);
        FileInputStream inputStream = null;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            Logger.error(this.logTag(), "IOException: " + e);
        }
        // A missing file throws FileNotFoundException, an IOException; it is logged, the stream
        // stays null, and the result is null.
        return this.readJsonFromStream(inputStream);
    }

    protected String readJsonFromStream(InputStream inputStream) {
        if (inputStream == null) {
            Logger.warn(this.logTag(), "readJsonFromInputStream, is == null");
            return null;
        }
        String json = null;
        try {
            // Decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
            StringBuffer buffer = new StringBuffer();

            String line;
            // readLine drops line terminators, so lines are joined with no separator; in JSON this
            // only removes whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            // json is assigned only after the whole stream has been read, so a read error returns
            // null rather than partial text.
            json = buffer.toString();
            inputStream.close();
        } catch (IOException e1) {
            Logger.error(logTag(), "IOException: " + e1);
        }
        return json;
    }

    public boolean isDataReady() {
        return this.dataReady;
    }

    /**
     * Checks a bit against the mask fixed at construction, while isSourceMatch checks the bits a
     * caller requested; each local step needs both.
     */
    protected boolean isSourceAllowed(int type) {
        return SourceFlags.contains(sourceMask, type);
    }

    protected boolean isSourceMatch(int source, int type) {
        return SourceFlags.contains(source, type);
    }

}
