/*
 * Handles clicks for the image pager screen's three buttons. The menu button opens
 * SlipIntoActivity for a result. The return button closes the screen through the activity's
 * exit(). The detail button opens PhotoDetailActivity for the photo now on screen.
 */
package com.pelletia.jxhd.application.classalbum.activity;

import android.content.Intent;
import android.view.View;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.classalbum.pojo.ThemeAllPojo;

class ButtonClickListener implements View.OnClickListener {

    final ImagePagerAndOtherOptionActivity activity;
    
    ButtonClickListener(ImagePagerAndOtherOptionActivity activity){
        this.activity=activity;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.menu_button:
            Intent intent = new Intent(activity.getApplicationContext(), SlipIntoActivity.class);
            // With REQUEST_SAVE the result is handled in the activity's onActivityResult.
            activity.startActivityForResult(intent, ImagePagerAndOtherOptionActivity.REQUEST_SAVE);
            break;
        case R.id.return_button:
            activity.exit();
            break;
        case R.id.photos_detail:
            Intent intent1 = new Intent();
            // pagerPosition follows the selected page through the activity's page listener, so
            // this sends the shown photo's id under "xpid", the key PhotoDetailActivity reads.
            // Each entry of picList must be a ThemeAllPojo, or the cast fails.
            intent1.putExtra("xpid", ((ThemeAllPojo) activity.picList.get(activity.pagerPosition)).getId());
            intent1.setClass(activity, PhotoDetailActivity.class);

            activity.startActivity(intent1);

            break;
        // Clicks from any other view id are ignored.
        default:
            break;
        }
    }

}
