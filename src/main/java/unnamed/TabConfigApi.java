package unnamed;

import com.xiaomi.glgm.base.http.Result;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The main screen's tab setting (the extra video tab). */
public interface TabConfigApi {
    @GET("glgm/tab/config")
    Observable<Result<PageInfo>> getTabConfig();
}
