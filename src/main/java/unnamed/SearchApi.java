package unnamed;

import com.xiaomi.glgm.base.http.ListDataWithFlag;
import com.xiaomi.glgm.base.http.Result;
import com.xiaomi.glgm.base.http.beans.SearchSuggestion;
import com.xiaomi.glgm.forum.module.post.Post;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Search of games and posts (keywords joined by commas, pages from 1) and the words suggested for a term. */
public interface SearchApi {
    @GET("glgm/search/game")
    Observable<Result<ListDataWithFlag<GameInfo>>> searchGame(@Query("uid") String uid, @Query("keywords") String keywords, @Query("page") String page);

    @GET("glgm/search/post")
    Observable<Result<ListDataWithFlag<Post>>> searchPost(@Query("uid") String uid, @Query("keywords") String keywords, @Query("page") String page);

    @GET("glgm/search/suggest")
    Observable<Result<SearchSuggestion>> suggest(@Query("keyword") String keyword);
}
