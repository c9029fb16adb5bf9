/*
 * Feeds a four-column grid of media cells, where an item with id -1 is the add placeholder, drawn
 * as a camera icon with no delete button. Appending a real item also records an OSSvo, built from
 * its file name and the directory prefix, in uploadList. Removing an item deletes its file only
 * when the file lies under the app's photo directory. The delete button in each cell removes that
 * cell and appends the placeholder again when the grid becomes empty or drops just below maxCount.
 */
package com.calratro.iot.maintenance.activity.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.third.adapter.BaseListAdapter;
import com.bumptech.glide.Glide;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.MediaUtils;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.vo.MultiMediaVo;
import com.calratro.iot.maintenance.vo.OSSvo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultiMediaAdapter extends BaseListAdapter<MultiMediaVo> {

  /**
   * Upper bound on grid cells, which the delete handler uses to decide when the placeholder must
   * come back. It stays 1 when the two-argument constructor is used.
   */
  int maxCount = 1;
  private String ossDirectory;
  /**
   * Created on the first real append, so it stays null until a non-placeholder item is added.
   */
  private List<OSSvo> uploadList;
  private GridView gridView;

  public MultiMediaAdapter(Context context, GridView gridView) {
    super(context);
    // Both constructors build the same directory prefix, which every OSSvo receives.
    ossDirectory = String.format(Locale.CHINA, "app/ownerDepApp/%s", "");
    this.gridView = gridView;
  }

  public MultiMediaAdapter(Context context, GridView gridView, int maxCount) {
    super(context);
    ossDirectory = String.format(Locale.CHINA, "app/ownerDepApp/%s", "");
    this.gridView = gridView;
    this.maxCount = maxCount;
  }

  public List<OSSvo> getUploadList() {
    return uploadList;
  }

  @Override
  public void appendData(MultiMediaVo item) {
    super.appendData(item);
    // id -1 marks the "add" placeholder, which is never uploaded
    if (item != null && item.getId() != -1L) {
      if (uploadList == null) {
        uploadList = new ArrayList<>();
      }
      OSSvo ossVo = new OSSvo(MediaUtils.getFileName(item.getMediaPath()), ossDirectory);
      uploadList.add(ossVo);
    }
  }

  @Override
  public void removeData(int position) {
    // Any failure while checking or deleting the file is printed and ignored, so the item is still
    // removed from the list below.
    try {
      MultiMediaVo item = getItem(position);
      if (item != null && item.getId() != -1) {
        File file = new File(item.getMediaPath());
        // Only the app's own photos are deleted; a picked gallery image stays the user's.
        if (file.exists() && item.getMediaPath().startsWith(NetworkUtils.getPhotoDir(getContext()))) {
          file.delete();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.removeData(position);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    MediaViewHolder holder;
    if (convertView != null) {
      holder = (MediaViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(getContext())
          .inflate(R.layout.grid_item_multimedia, null);
      holder = new MediaViewHolder();
      holder.thumbView = convertView.findViewById(R.id.ivMenuIcon);
      holder.deleteLayout = convertView.findViewById(R.id.lldelete);
      convertView.setTag(holder);
    }

    // four columns separated by three 10dp gaps
    int width = (gridView.getWidth() - DensityUtil.dip2px(getContext(), 10.0F) * 3) / 4;
    // For a grid 1000px wide on a screen where 10dp is 30px, width = (1000 - 90) / 4 = 227. The
    // same value is used for both sides, so each cell is square.
    final RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(width, width);
    holder.thumbView.setLayoutParams(layoutParams);
    final MultiMediaVo vo = getItem(position);
    if (vo.getId() == -1L) {
      holder.deleteLayout.setVisibility(View.GONE);
      Glide.with(getContext()).load(R.drawable.ibtn_multimedia_camera).into(holder.thumbView);
      holder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
    } else {
      holder.deleteLayout.setVisibility(View.VISIBLE);
      // The path's ending picks the thumbnail: images load the file itself and document types load
      // a matching icon. Any other ending loads nothing, so a recycled cell keeps its previous
      // picture.
      if (vo.getMediaPath().endsWith(".jpg") || vo.getMediaPath().endsWith(".png")) {
        File file = new File(vo.getMediaPath());
        Glide.with(getContext()).load(file).into(holder.thumbView);
      } else if (vo.getMediaPath().endsWith(".pdf")) {
        Glide.with(getContext()).load(R.drawable.pptx).into(holder.thumbView);
      } else if (vo.getMediaPath().endsWith(".doc") || vo.getMediaPath().endsWith(".docx")) {
        Glide.with(getContext()).load(R.drawable.dotx).into(holder.thumbView);
      } else if (vo.getMediaPath().endsWith(".xls") || vo.getMediaPath().endsWith(".xlsx")) {
        Glide.with(getContext()).load(R.drawable.xltx).into(holder.thumbView);
      } else if (vo.getMediaPath().endsWith(".ppt") || vo.getMediaPath().endsWith(".pptx")) {
        Glide.with(getContext()).load(R.drawable.pptx).into(holder.thumbView);
      }

      holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
    // The listener is set again on every bind, so a recycled cell deletes its current position and
    // not an older one.
    holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        removeData(position);
        if (getCount() == 0) {
          appendData(new MultiMediaVo(-1, ""));
        } else {
          // Example with maxCount 9: deleting one of nine real items leaves eight. Index 7 is not
          // the placeholder, so a placeholder is appended.
          if (getCount() == (maxCount - 1)
              && getDatas().get(maxCount - 2).getId() != -1) {
            appendData(new MultiMediaVo(-1, ""));
          }
        }
      }
    });
    return convertView;
  }

  class MediaViewHolder {

    ImageView thumbView;
    LinearLayout deleteLayout;
  }
}
