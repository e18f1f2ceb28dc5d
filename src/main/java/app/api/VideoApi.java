/*
 * Declares Retrofit calls that fetch one video's detail by id, post a video item as a string map
 * and list video menus, with URL and headers supplied by the caller each time.
 */
package app.api;

import com.galveria.vrplay.http.bean.Resp;
import com.galveria.vrplay.module.videoshop.model.VideoDetailVO;
import com.galveria.vrplay.module.videoshop.model.VideoItemVO;
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface VideoApi
{
    /**
     * The id is added as a single query parameter named id.
     */
    @GET
    Call<Resp<VideoDetailVO>> getVideoDetail(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Query("id") String id
    );

     @POST
     Call<Resp<VideoItemVO>> submitVideoItem(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body Map<String, String> updateVOReq
    );

    /**
     * Sends nothing beyond the URL and headers.
     */
    @GET
    Call<Resp<List<VideoMenuVO>>> getVideoMenus(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );

}
