/*
 * Shows attachments as thumbnails chosen by file extension and opens each one on tap. Images load
 * from their own path and open through PicClickListener, while other files show a document icon
 * and open in WebViewActivity. The Context given to the constructor is used both for Glide loading
 * and for starting activities.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.WebViewActivity;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;

public class RepairImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public RepairImagesAdapter(Context context) {
        super(R.layout.listitem_repair_images);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        ImageView image = (ImageView) helper.getView(R.id.image);

        // Matching is case-sensitive and checks only the item's end. A suffix not listed gets no
        // image loaded, but tapping it still opens WebViewActivity. Items must not be null.
        if (item.endsWith(".jpg")||item.endsWith(".png")){
            Glide.with(context).load(item).into(image);
        }else if (item.endsWith(".pdf")){
            Glide.with(context).load(R.drawable.pptx).into(image);
        }else if (item.endsWith(".doc") || item.endsWith(".docx")){
            Glide.with(context).load(R.drawable.dotx).into(image);
        }else if (item.endsWith(".xls") || item.endsWith(".xlsx")){
            Glide.with(context).load(R.drawable.xltx).into(image);
        }else if (item.endsWith(".ppt") || item.endsWith(".pptx")){
            Glide.with(context).load(R.drawable.pptx).into(image);
        }
        // The same image test splits the tap behaviour, so any non-image path, listed or not, goes
        // to the web view.
        if (item.endsWith(".jpg")||item.endsWith(".png")){
            image.setOnClickListener(new PicClickListener(context,item));
        }else{
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the attachment path under "key_url" for WebViewActivity to read.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("key_url", item);
                    context.startActivity(intent);
                }
            });
        }
    }

}
