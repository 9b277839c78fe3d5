/*
 * Turns a list of class-circle posts into list rows, each showing the author's avatar and name,
 * the post text, one or more attachment images, the names of those who liked it, the comments and
 * replies, and a delete option. getView reuses row views through a ViewHolder and rebinds every
 * child view and listener on each call, so a recycled row keeps nothing from the post it showed
 * before. Clicks on names, the reply area and the action button go to the two listener interfaces
 * supplied by the host. A confirmed delete goes to CircleListAction, while avatar and image taps
 * start activities directly.
 */
package com.pelletia.jxhd.application.classcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classcircle.action.CircleListAction;
import com.pelletia.jxhd.application.classcircle.activity.ImagePagerActivity;
import com.pelletia.jxhd.application.classcircle.activity.PersonalCircleActivity;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.classcircle.pojo.CircleItemPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailFjPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailPrisePojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailReplayPojo;
import com.pelletia.jxhd.common.adapter.CommonAdapter;
import com.pelletia.jxhd.common.adapter.CommonViewHolder;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.collapsible.CollapsibleTextView;
import com.pelletia.jxhd.view.noScrollGridView.NoScrollGridView;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleListAdapter extends BaseAdapter {
    Context context;
    /**
     * Each element is cast to CircleItemPojo in getView, so the list must hold only that type; the
     * constructor replaces this default list with the caller's list rather than copying it.
     */
    List listAll = new ArrayList();
    /**
     * Server base URL that every relative image path (avatar and attachment) is appended to before
     * loading.
     */
    String uri = "";
    CircleListAction action;
    OnReplyClickListener onReplyClickListener;
    OnCommentClickListener onCommentClickListener;
    /**
     * Request code handed to CircleListAction.deleteRequest so the action can tell which request
     * its result belongs to.
     */
    private final int REQUEST_HOME_DEL = 3;
    private final int REQUEST_HOME_PRISE = 4;

    /**
     * The server URL is read once here, so a later change of server address is not seen by an
     * adapter that already exists.
     */
    public CircleListAdapter(Context context, List listAll,
                             CircleListAction action,
                             OnReplyClickListener onReplyClickListener, OnCommentClickListener onCommentClickListener) {
        super();
        this.context = context;
        this.listAll = listAll;
        this.action = action;
        uri = ServerRequestClient.getInstance().getServerUrl(context);
        this.onReplyClickListener = onReplyClickListener;
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    public int getCount() {
        return listAll.size();
    }

    @Override
    public Object getItem(int position) {
        return listAll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are only stable while the list is not
        // reordered or shrunk.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its child views looked up only when there is no recycled view;
        // otherwise the cached holder from the view's tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.circle_list_item, null);
            holder = new ViewHolder();
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.circle_listitem_content_layout);
            holder.imagesLayout = (RelativeLayout) convertView.findViewById(R.id.circle_listitem_images_layout);
            holder.singleImg = (SmartImageView) convertView.findViewById(R.id.circle_listitem_img_single);
            holder.popLayout = (LinearLayout) convertView.findViewById(R.id.circle_listitem_popup);
            holder.prisePLayout = (LinearLayout) convertView.findViewById(R.id.circle_list_item_prise_layout);
            holder.commentPlayout = (LinearLayout) convertView.findViewById(R.id.circle_list_item_comment_layout);
            holder.priseLayout = (RelativeLayout) convertView.findViewById(R.id.circle_listitem_priselayout);
            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.circle_listitem_commentlayout);
            holder.portImg = (SmartImageView) convertView.findViewById(R.id.circle_listitem_port);
            holder.imagesGridView = (NoScrollGridView) convertView.findViewById(R.id.circle_listitem_images_gridview);
            holder.nameTv = (TextView) convertView.findViewById(R.id.circle_listitem_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.circle_listitem_time);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.circle_listitem_delete);
            holder.priseTv = (TextView) convertView.findViewById(R.id.circle_listitem_prise_text);
            holder.priseNameTv = (TextView) convertView.findViewById(R.id.circle_list_item_prise_name);
            holder.contentTv = (CollapsibleTextView) convertView.findViewById(R.id.circle_listitem_content);
            holder.popTb = (ImageView) convertView.findViewById(R.id.circle_listitem_replay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CircleItemPojo pojo = (CircleItemPojo) listAll.get(position);
        holder.nameTv.setText(pojo.getXm());
        int headRes;
        // The gender code "1" picks the men's default avatar and any other value picks the
        // women's; the chosen drawable is also the placeholder while a remote avatar loads.
        if ("1".equals(pojo.getXb())) {
            headRes = R.drawable.circle_men;
        } else {
            headRes = R.drawable.circle_women;
        }
        // The avatar path is trimmed before the check, so it must not be null; a blank path skips
        // the network load and shows only the default drawable.
        if (!"".equals(pojo.getTxzplj().trim())) {
            String url = uri + pojo.getTxzplj();
            holder.portImg.setImageUrl(url, headRes);
        } else {
            holder.portImg.setImageResource(headRes);
        }

        // A blank post text hides the whole content block, so an images-only post leaves no empty
        // gap.
        if ("".equals(pojo.getFbnr().trim())) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentTv.setContentText(pojo.getFbnr(), TextView.BufferType.NORMAL);
        }
        final ArrayList fjList = pojo.getFjList();
        if (fjList != null) {
            // Exactly one attachment is shown in the single large image view, two or more in the
            // grid, and an empty or null list hides the image area; each branch sets the
            // visibility of every view the other branches touch, because the row may be recycled.
            if (fjList.size() == 1) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                holder.singleImg.setVisibility(View.VISIBLE);
                holder.imagesGridView.setVisibility(View.GONE);
                holder.singleImg.setImageUrl(
                        uri
                                + ((DetailFjPojo) fjList.get(0)).getFmlj(),
                        R.drawable.default_pic);

                // The listener is replaced on every bind, so a tap always opens the attachments of
                // the post now shown, starting at index 0.
                holder.singleImg.setOnClickListener(new MoreLayoutImageClick(0, fjList));
            } else if (fjList.size() > 1) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                holder.singleImg.setVisibility(View.GONE);
                holder.imagesGridView.setVisibility(View.VISIBLE);
                // A new grid adapter is built on each bind, so the grid always reflects this
                // post's attachment list.
                holder.imagesGridView.setAdapter(new CommonAdapter<DetailFjPojo>(context, R.layout.circle_list_item_images_gridview_item, fjList, 9) {
                    @Override
                    protected void fillItemData(CommonViewHolder helper, int position, DetailFjPojo detailFjPojo) {
                        helper.setImageUrl(R.id.circle_gridview_item_img, uri + detailFjPojo.getFmlj());
                        // The grid cell's own index is passed, so tapping the third thumbnail
                        // opens the pager at the third attachment.
                        helper.setOnClickListener(R.id.circle_gridview_item_img, new MoreLayoutImageClick(position, fjList));
                    }
                });

            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }
        } else {
            holder.imagesLayout.setVisibility(View.GONE);
        }
        holder.nameTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // onCommentClickListener is called without a null check, so the host must always
                // pass a non-null one.
                onCommentClickListener.onNameClick(pojo.getSfz());
            }
        });
        if ((pojo.getCommentPojo() != null) && (pojo.getCommentPojo().getPriseList() != null) && (pojo.getCommentPojo().getPriseList().size() > 0)) {
            // 点赞人姓名用逗号连接
            String prisePWhole = ((DetailPrisePojo) pojo.getCommentPojo().getPriseList().get(0)).getPlrxm();
            for (int i = 1; i < pojo.getCommentPojo().getPriseList().size(); i++) {
                prisePWhole += "," + ((DetailPrisePojo) pojo.getCommentPojo().getPriseList().get(i)).getPlrxm();
            }

            holder.priseNameTv.setText(prisePWhole);

        } else {
            holder.priseNameTv.setText(context.getResources().getString(R.string.circle_no_prise));
        }

        // getIsZan is compared on the left-hand side, so it must not be null; "02" shows the like
        // label and any other value shows the cancel label.
        if (pojo.getIsZan().equals("02")) {
            holder.priseTv.setText("赞");
        } else {
            holder.priseTv.setText("取消");
        }


        // Rows are recycled, so the comment container is emptied before it is refilled; without
        // this, comments from earlier posts would pile up under this one.
        holder.commentPlayout.removeAllViews();
        if ((pojo.getCommentPojo() != null) && (pojo.getCommentPojo().getRepalyList() != null) && (pojo.getCommentPojo().getRepalyList().size() > 0)) {
            for (final DetailReplayPojo detailReplayPojo : (List<DetailReplayPojo>) pojo.getCommentPojo().getRepalyList()) {

                // Type "02" gives a plain comment row and type "03" a reply addressed to another
                // person; any other type adds no row.
                if (detailReplayPojo.getLx().equals("02")) {// 第一种评论
                    View view = View.inflate(context, R.layout.cricle_list_comment_item_new, null);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView textview1 = (TextView) view.findViewById(R.id.textView1);
                    TextView content = (TextView) view.findViewById(R.id.content);

                    name.setText(detailReplayPojo.getPlrxm());
                    // The full line is built from the commenter's name, the connecting text from
                    // the layout's textView1, and the comment body, so that wording comes from the
                    // layout and not from this code.
                    content.setText(detailReplayPojo.getPlrxm() + textview1.getText() + detailReplayPojo.getHfnr());

                    holder.commentPlayout.addView(view);
                    name.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onCommentClickListener.onNameClick(detailReplayPojo.getPlrsfz());
                        }
                    });
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onReplyClickListener != null) {
                                // The reply listener gets the post's position plus this comment's
                                // author and id, so the host can start a reply to that author; the
                                // null check makes reply handling optional.
                                onReplyClickListener.OnReplyClick(position, detailReplayPojo.getPlrsfz(), detailReplayPojo.getPlrxm(), detailReplayPojo.getId());
                            }
                        }
                    });

                } else if (detailReplayPojo.getLx().equals("03")) {//第二种评论
                    View view = View.inflate(context, R.layout.cricle_list_replay_item_new, null);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView textview1 = (TextView) view.findViewById(R.id.textView1);
                    TextView toName = (TextView) view.findViewById(R.id.toName);
                    TextView textview2 = (TextView) view.findViewById(R.id.textView2);
                    TextView content = (TextView) view.findViewById(R.id.content);
                    name.setText(detailReplayPojo.getPlrxm());
                    // The line reads commenter, textView1 text, the name of the person replied to,
                    // textView2 text, then the body, for example "Ann" + connector + "Bob" +
                    // connector + "ok".
                    content.setText(detailReplayPojo.getPlrxm() + textview1.getText() + detailReplayPojo.getBplrxm() + textview2.getText() + detailReplayPojo.getHfnr());
                    toName.setText(detailReplayPojo.getBplrxm());


                    holder.commentPlayout.addView(view);
                    name.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onCommentClickListener.onNameClick(detailReplayPojo.getPlrsfz());
                        }
                    });
                    // Tapping the target name reports the person replied to (getBplrsfz), while
                    // the commenter name reports the comment's author.
                    toName.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onCommentClickListener.onNameClick(detailReplayPojo.getBplrsfz());
                        }
                    });
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onReplyClickListener != null) {
                                onReplyClickListener.OnReplyClick(position, detailReplayPojo.getPlrsfz(), detailReplayPojo.getPlrxm(), detailReplayPojo.getId());
                            }
                        }
                    });
                }
            }
        }


        holder.popTb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button hands its own view, the whole post and its position to the
                // host, which decides what to show.
                onCommentClickListener.onCommentButtonClick(holder.popTb, pojo, position);
            }
        });

        // 只有发布者本人可以删除
        if (UserSessionStore.getUser(context.getApplicationContext()).getParentUser().getSfz().equals(pojo.getSfz())) {
            // Visibility is set in both branches because the row may be recycled from a post owned
            // by another user.
            holder.deleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteTv.setVisibility(View.GONE);
        }
        // The listener is attached whatever the visibility, but it can only be clicked while the
        // button is visible, which is only for the poster's own posts.
        holder.deleteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final PhotoDeleteDialog dialog = new PhotoDeleteDialog(context);
                dialog.setMessage(context.getString(R.string.circle_detail_delete_msg));
                // The negative slot carries the confirm text and starts the delete, while the
                // positive slot carries the quit text and only dismisses.
                dialog.setNegativeButton(context.getString(R.string.sure),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is closed before the request so it does not remain on
                                // screen; removing the row afterwards is left to CircleListAction,
                                // which gets the position and post id.
                                action.deleteRequest(REQUEST_HOME_DEL, position, pojo.getId());
                            }
                        });
                dialog.setPositiveButton(
                        context.getString(R.string.photo_quit),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        // Tapping the avatar opens that user's personal circle page, passing the author's sfz
        // under the key "sfz".
        holder.portImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("sfz", pojo.getSfz());
                intent.setClass(context, PersonalCircleActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Shared click handler for the single image and the grid cells; it keeps the attachment list
     * and the index of the tapped image.
     */
    class MoreLayoutImageClick implements OnClickListener {
        private int position;
        private ArrayList fjPOList;

        public MoreLayoutImageClick(int position, ArrayList fjPOList) {
            this.fjPOList = fjPOList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The tapped attachment is sent as "picSingle" and the whole list as "picList", so the
            // pager can show every image and open at the tapped one; the list is an ArrayList,
            // which is Serializable, so it fits in the extra.
            intent.putExtra("picSingle", (Serializable) fjPOList.get(position));
            intent.putExtra("picList", fjPOList);
            intent.setClass(context, ImagePagerActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * Caches each row's child views after the first lookup, so a recycled row does not call
     * findViewById again.
     */
    class ViewHolder {
        LinearLayout contentLayout;
        RelativeLayout imagesLayout;
        SmartImageView singleImg;
        LinearLayout popLayout;
        LinearLayout prisePLayout;
        LinearLayout commentPlayout;
        RelativeLayout priseLayout;
        RelativeLayout commentLayout;
        SmartImageView portImg;
        NoScrollGridView imagesGridView;
        TextView nameTv;
        TextView timeTv;
        TextView deleteTv;
        TextView priseTv;
        TextView priseNameTv;
        CollapsibleTextView contentTv;
        ImageView popTb;
    }

    /**
     * Host callbacks for taps on names and on a post's action button; sfz values identify the
     * person who was tapped.
     */
    public interface OnCommentClickListener {
        void OnCommentClick(int position, String commentPersonSfz, String commentPersonXm);

        void onNameClick(String sfz);

        //点击弹出回复赞的按钮
        void onCommentButtonClick(View view, CircleItemPojo circleItemPojo, int position);
    }

    public interface OnReplyClickListener {
        /**
         * Gets the post's position in the list, the author's sfz and name, and the id of the
         * comment that was tapped.
         */
        void OnReplyClick(int position, String commentPersonSfz, String commentPersonXm, String commentId);
    }
}
