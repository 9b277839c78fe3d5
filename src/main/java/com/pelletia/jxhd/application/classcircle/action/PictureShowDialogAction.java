/*
 * Builds and sends three requests for a single circle post, identified by mId, to the HTTP_CIRCLE
 * endpoint: query its picture detail, like it, or cancel the like. Each method takes userid and
 * sfz from the session's parent user, adds form parameters through BaseAction's getRequest(), and
 * sends them with its own request code and the caller's callback.
 */
package com.pelletia.jxhd.application.classcircle.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.session.UserSessionStore;

public class PictureShowDialogAction extends BaseAction {

    /**
     * Request codes handed to send; the three calls each use a different value, with no call using
     * 2.
     */
    public static final int REQUEST_QUERY = 0;

    public static final int REQUEST_LIKE = 1;

    public static final int REQUEST_CANCEL_LIKE = 3;

    public void sendQueryRequest(String mId, ResponseCallback callback) {
        // The parent user is looked up on each call instead of being kept in a field.
        UserInfo info = UserSessionStore.getUser(getContext().getApplicationContext())
                .getParentUser();
        getRequest().add("operFlag", "zt_query_self_detail_picture");
        getRequest().add("xxfbid", mId);
        getRequest().add("userid", info.getUserId());
        getRequest().add("sfz", info.getSfz());
        // The same sfz value goes out as both sfz and dlrsfz.
        getRequest().add("dlrsfz", info.getSfz());
        getRequest().send(getContext().getString(R.string.HTTP_CIRCLE), REQUEST_QUERY, getContext(),
                callback);
    }

    /**
     * 点赞
     */
    public void sendLikeRequest(String mId, String bplrsfz, ResponseCallback callback) {
        UserInfo info = UserSessionStore.getUser(getContext().getApplicationContext())
                .getParentUser();
        getRequest().add("operFlag", "comment");
        getRequest().add("xxfbid", mId);
        getRequest().add("lx", "01");
        getRequest().add("userid", info.getUserId());
        getRequest().add("plrsfz", info.getSfz());
        // bplrsfz is supplied by the caller; plrsfz is always the session user's sfz.
        getRequest().add("bplrsfz", bplrsfz);
        getRequest().send(getContext().getString(R.string.HTTP_CIRCLE), REQUEST_LIKE, getContext(),
                callback);
    }

    /**
     * 取消点赞
     */
    public void cancelLikeRequest(String mId, ResponseCallback callback) {
        UserInfo info = UserSessionStore.getUser(getContext().getApplicationContext())
                .getParentUser();
        getRequest().add("userid", info.getUserId());
        getRequest().add("plrsfz", info.getSfz());
        getRequest().add("operFlag", "delete_pl_hf_zan");
        getRequest().add("xxfbid", mId);
        // lx matches the value the like call sends; only the operFlag and the absence of bplrsfz
        // set the two calls apart.
        getRequest().add("lx", "01");
        getRequest().send(getContext().getString(R.string.HTTP_CIRCLE), REQUEST_CANCEL_LIKE,
                getContext(), callback);
    }

}
