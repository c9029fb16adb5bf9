/*
 * Binds a paged list of upkeep and detection records to list rows, reusing each row's views
 * through a ViewHolder kept in the row's tag. getView chooses which timestamp, person and text
 * fields to show from two settings, the to-do type and the mode, which setTodoType and setMode
 * change for rows bound afterwards. For detection rows it also wires a detail button and a report
 * button. The report button's listener opens images and text in app screens; other files are
 * looked up in the download directory, downloaded through the row's holder when missing, and
 * passed to openPdf when they end in .pdf. openPdf tries the bundled MuPDF viewer first and falls
 * back to any system PDF viewer.
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.artifex.mupdflib.MuPDFActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.CheckRecordValueActivity;
import com.calratro.iot.maintenance.activity.home.device.PicMultiTouchActivity;
import com.calratro.iot.maintenance.activity.home.device.WebviewActivity;
import com.calratro.iot.maintenance.adapter.PagingListAdapter;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ThumbVo;
import com.calratro.iot.maintenance.vo.UpkeepCheckRecordVO;
import com.calratro.iot.maintenance.vo.enums.TodoType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Locale;

/**
 * @description 记录adapter
 */

public class UpkeepRecordAdapter extends PagingListAdapter<UpkeepCheckRecordVO> implements View.OnClickListener{
    /**
     * TodoType类型
     */
    private TodoType todoType = TodoType.UPKEEP;
    /**
     * Set once in the constructor; getView uses half of it as the thumbnail height in pixels, e.g.
     * 400 gives a 200 px tall image.
     */
    private int imageHeight; // 相关文档文件的展示高度

    /**
     * 模式
     * 1为 检测 保养模式 展示保养或检测时间
     * 其它模式展示更新时间
     */
    private int mode;
    /**
     * The image height is fixed for the adapter's lifetime, so every row's thumbnail gets the same
     * height.
     */
    public UpkeepRecordAdapter(Context context, int imageHeight) {
        super(context);
        this.imageHeight = imageHeight;
    }

    /**
     * Fills one row from the record at position, resetting most views on each call because
     * recycled rows still hold the previous record's text and visibility.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder that was stored in its tag when it was
        // first inflated, so no view lookups are repeated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the layout's root layout_ attributes are not applied
            // as layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_maintenance_repairs, null);
            // 初始化保修记录
            holder = new ViewHolder();
            holder.repairTime = convertView.findViewById(R.id.tvRepairTime);
            holder.repairUser = convertView.findViewById(R.id.tvRepairUser);
            holder.repairUserTel = convertView.findViewById(R.id.tvRepairUserTel);
            holder.remark = convertView.findViewById(R.id.tvRemark);
            holder.repairTimeTitle = convertView.findViewById(R.id.tvRepairTimeTitle);
            holder.repairUserTitle = convertView.findViewById(R.id.tvRepairUserTitle);
            holder.repairUserTelTitle = convertView.findViewById(R.id.tvRepairUserTelTitle);
            holder.remarkTitle = convertView.findViewById(R.id.tvRemarkTitle);

            // 初始化 巡检单
            holder.reportTime = convertView.findViewById(R.id.tvReportTime);
            holder.reportUser = convertView.findViewById(R.id.tvReportUser);
            holder.reportUserTel = convertView.findViewById(R.id.tvReportUserTel);
            holder.content = convertView.findViewById(R.id.tvContent);
            holder.reportTimeTitle = convertView.findViewById(R.id.tvReportTimeTitle);
            holder.reportUserTitle = convertView.findViewById(R.id.tvReportUserTitle);
            holder.reportUserTelTitle = convertView.findViewById(R.id.tvReportUserTelTitle);
            holder.contentTitle = convertView.findViewById(R.id.tvContentTitle);

            // 检测单的检测结果
            holder.department = convertView.findViewById(R.id.tvDepartment);
            holder.fileLine = convertView.findViewById(R.id.viewLineFileTop);
            holder.fileImage = convertView.findViewById(R.id.ivFile);
            holder.result = convertView.findViewById(R.id.tvResult);
            holder.checkContent = convertView.findViewById(R.id.tvCheckContent);
            holder.reportButton = convertView.findViewById(R.id.tvReport);
            holder.effectiveDate = convertView.findViewById(R.id.tvEffectiveDate);
            holder.expiryDate = convertView.findViewById(R.id.tvExpiryDateDate);

            holder.userDetail = convertView.findViewById(R.id.ViewUserDetail);
            holder.depDetail = convertView.findViewById(R.id.ViewDepDetail);
            holder.progressBar = convertView.findViewById(R.id.progressBarDownload);
            // Storing the holder in the tag is what lets the reuse branch above skip every
            // findViewById call.
            convertView.setTag(holder);
        }

        final UpkeepCheckRecordVO record = getItem(position);

        // 日期
        String strTime = null;
        // Starts at 0 so that, when no branch below assigns it (mode 1 with a to-do type other
        // than upkeep or detection), the time > 0 check fails and the row falls back to
        // record.getTime().
        Long time = 0l;

        // 保修 巡检人员信息
        String repairUser = record.getMaintenanceUserName();
        String repairUserTel = record.getMaintenanceUserTel();
        String remark = record.getRemark();
        String strContent = record.getMaintenanceSpecification();

        // Mode 1 reads the upkeep or detection time, depending on the to-do type; any other mode
        // reads the update time.
        if (mode==1) {
            // 检测 保养模式 取得相应的时间
            if(todoType == TodoType.UPKEEP){
                // 保养的日期
                time = record.getMaintenanceTime();
            }else if(todoType == TodoType.CHECK){
                // 检测的日期
                time = record.getDetectionTime();
            }
        }else {
            // 优先取UpdateTime
            time = record.getUpdateTime();
        }

        // 保养与检测分别设置标题
        if(todoType == TodoType.UPKEEP){
            holder.repairTimeTitle.setText("保养时间：");
            holder.repairUserTitle.setText("保养人员：");
        }else if(todoType == TodoType.CHECK){
            // For detection, the person, phone and description values read above are replaced with
            // the operator name, operator phone and detection specification.
            holder.repairTimeTitle.setText("检测时间：");
            holder.repairUserTitle.setText("检测人员：");
            // 替换报修字段内容
            // 现场检测时 检测人
            repairUser = record.getOperatorName();
            // 现场检测时 为 联系电话
            repairUserTel = record.getOperatorPhone();
            // 现场检测时 为 检测说明
            strContent = record.getDetectionSpecification();
            // 检测单的检测结果 effectiveDate 非空即为检测单
            if(record.getEffectiveDate()!=null){
                // A record with an effective date is shown as a detection report: the person block
                // is hidden and the organisation, result and validity dates are shown instead.
                holder.userDetail.setVisibility(View.GONE);
                holder.depDetail.setVisibility(View.VISIBLE);
                holder.department.setText(record.getDetectionOrg());
                holder.result.setText(record.getDetectionResult());
                // 有效期
                String strEffectiveDate = null;
                // A formatting failure is only printed, and the text stays null, so the view is
                // cleared rather than keeping a recycled value.
                try {
                    if (record.getEffectiveDate() != null) {
                        strEffectiveDate = DateUtil.dateMinuteFormat.format(new Date(record.getEffectiveDate()));
                       }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.effectiveDate.setText(strEffectiveDate);
                // 失效期
                String invalidDate = null;
                // The invalid date is checked on its own, so a report can show an effective date
                // with an empty expiry.
                try {
                    if (record.getInvalidDate() != null) {
                        invalidDate = DateUtil.dateMinuteFormat.format(new Date(record.getInvalidDate()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.expiryDate.setText(invalidDate);
            }else{
                // Detection records without an effective date keep the person block and hide the
                // organisation block.
                holder.userDetail.setVisibility(View.VISIBLE);
                holder.depDetail.setVisibility(View.GONE);
            }

            // 点击的事件
            holder.checkContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the whole record as the extra_data extra; the
                    // listener is set on each bind, so it always points at the row's current
                    // record.
                    Intent intent = new Intent(getContext(), CheckRecordValueActivity.class);
                    intent.putExtra("extra_data", record);
                    getContext().startActivity(intent);
                }
            });

            // A new listener is made on every bind so that a recycled row's button refers to the
            // current record and to this holder, whose progress bar shows the download.
            holder.reportButton.setOnClickListener(new FileOpenListener(record, holder));

        }

        // 以下固定说 保养 检测都有巡检单展示功能部分
        holder.reportTimeTitle.setText("制定时间：");
        // These titles are set for every to-do type because the plan section appears in both
        // upkeep and detection rows.
        holder.reportUserTitle.setText("制定人员：");
        // 巡检单内容标题为需求来源
        holder.contentTitle.setText("需求来源：");

        // 格式化日期
        if (time != null && time > 0l) {

            // The value is epoch milliseconds; null or 0 skips formatting, so the fallback below
            // is used.
            try {
                strTime = DateUtil.dateMinuteFormat.format(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Order of choice: the formatted timestamp, then the record's own time string, else empty
        // text so a recycled row's old time is cleared.
        if(StringUtils.isNotBlank(strTime)){
            holder.repairTime.setText(strTime);
        }else{
            if(StringUtils.isBlank(record.getTime())){
                holder.repairTime.setText("");
            }else{
                holder.repairTime.setText(record.getTime());
            }
        }
        holder.repairUser.setText(repairUser);
        holder.repairUserTel.setText(repairUserTel);
        // 保养/检测说明
        holder.remark.setText(strContent);


        // The plan time is preferred, then the creation time, then empty text.
        if(record.getPlanMarkedTime() != null){
            String createTime = null;
            try {
                createTime = DateUtil.dateMinuteFormat.format(record.getPlanMarkedTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.reportTime.setText(createTime);
        }else if(record.getCreateTime() != null){
            // 无制定时间时取创建时间
            String createTime = null;
            try {
                createTime = DateUtil.dateMinuteFormat.format(record.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.reportTime.setText(createTime);
        }else{
            holder.reportTime.setText("");
        }
        holder.reportUser.setText(record.getPlanMarkedUserName());
        holder.reportUserTel.setText(record.getPlanMarkedUserPhone());
        // The plan content shows the record's remark, while the remark view above received the
        // upkeep or detection description.
        holder.content.setText(remark);
        // 展示文件图片
        if(StringUtils.isNotBlank(record.getFilePath())){
            // Only records without an effective date get a thumbnail; detection reports reach
            // their file through the report button instead.
            if(record.getEffectiveDate() == null){
                holder.fileImage.setVisibility(View.VISIBLE);
                holder.fileLine.setVisibility(View.VISIBLE);
                // 图片容器
                android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) holder.fileImage.getLayoutParams();
                // Half the configured height, e.g. 400 gives 200.
                llp.height = imageHeight/2;
                String filePath = null;
                // A comma-separated path list shows only its first entry, e.g. "a.jpg,b.jpg" loads
                // a.jpg.
                if(record.getFilePath().contains(",")){
                    filePath = record.getFilePath().split(",")[0];
                }else{
                    filePath = record.getFilePath();
                }
                // Glide caches both the source and the transformed image on disk and scales the
                // picture to fit inside the view.
                Glide.with(getContext()).asDrawable()
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.priorityOf(Priority.NORMAL))
                        .apply(RequestOptions.fitCenterTransform())
                        .load(filePath).into(holder.fileImage);
                // Tapping the thumbnail opens the same single path that was loaded into it.
                holder.fileImage.setOnClickListener(new PicClickListener(getContext(), filePath));

            }else {
                // Hiding here keeps a recycled row from showing a previous record's thumbnail and
                // divider.
                holder.fileImage.setVisibility(View.GONE);
                holder.fileLine.setVisibility(View.GONE);
            }
        }else{
            // Rows without a file path hide the thumbnail and divider for the same reason.
            holder.fileImage.setVisibility(View.GONE);
            holder.fileLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 保修记录
     */
    class ViewHolder {
        TextView repairTime; // 保修时间
        TextView repairUser; // 保修/巡检/检测人员
        TextView repairUserTel; // 保修/巡检/检测人员联系电话
        TextView remark; // 保修/巡检单备注
        TextView repairTimeTitle; // 保修时间标题
        TextView repairUserTitle; // 保修人员标题
        TextView repairUserTelTitle; // 保修人员联系电话标题
        TextView remarkTitle; // 保修/巡检单备注标题

        TextView reportTime; // 巡检单时间
        TextView reportUser; // 巡检单人员
        TextView reportUserTel; // 巡检单人员联系电话
        TextView content; // 巡检单内容
        TextView reportTimeTitle; // 巡检单时间标题
        TextView reportUserTitle; // 巡检单人员标题
        TextView reportUserTelTitle; // 巡检单人员联系电话标题
        TextView contentTitle; // 巡检单内容标题

        TextView department;  // 检测机构
        TextView result; // 检测结论
        TextView effectiveDate;  // 检测有效期
        TextView expiryDate; // 检测失效期

        TextView checkContent;  // 检测详情
        /**
         * Made unclickable from download start until completion or error, so a tap during a
         * running download does nothing.
         */
        TextView reportButton;
        View fileLine;
        ImageView fileImage;
        LinearLayout userDetail;
        LinearLayout depDetail;
        /**
         * Shown only while this row's download runs and filled with its percent.
         */
        ProgressBar progressBar;
        /**
         * Downloads url into dirPath/fileName with PRDownloader and reports progress on this row's
         * views; openPdf later looks the file up in the download directory, which matches dirPath
         * as FileOpenListener passes it.
         */
        public void startDownload(final String url,final String dirPath,final String fileName) {
            PRDownloader.download(url, dirPath, fileName).build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            progressBar.setVisibility(View.VISIBLE);
                            reportButton.setClickable(false);
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Bytes are multiplied by 100 before the integer division so the
                            // percent isn't truncated to 0, e.g. 250000 of 1000000 bytes gives 25.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            progressBar.setProgress((int) progressPercent);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            reportButton.setClickable(true);
                            showToast("下载完成！");
                            progressBar.setVisibility(View.GONE);
                            // Only a .pdf name is opened after download; any other file stays in
                            // the directory and a not-supported message is shown.
                            if (fileName.endsWith(".pdf")) {
                                openPdf(fileName);
                            } else {
                                showToast("文件类型暂不支持！");
                            }
                        }

                        @Override
                        public void onError(Error error) {
                            // The button is re-enabled and the bar reset so the user can tap again
                            // to retry.
                            reportButton.setClickable(true);
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.GONE);
                            showToast("下载失败！");
                        }

                    });
        }
    }

    /**
     * Handles the report button for one record and holder, routing by the extension of the file
     * path's last segment.
     */
    public class FileOpenListener implements View.OnClickListener {
        UpkeepCheckRecordVO record;
        ViewHolder holder;
        public FileOpenListener(UpkeepCheckRecordVO record,ViewHolder holder) {
            this.record = record;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if (StringUtils.isNotBlank(record.getFilePath())) {
                String url = record.getFilePath();
                // Takes the last path segment including its slash, e.g. ".../docs/report.PDF"
                // gives "/report.PDF", and the lowercased extension ".pdf" below.
                String fileEx = url.substring(url.lastIndexOf("/"));
                String extension = "";
                if (fileEx.contains(".")) {
                    extension = fileEx.substring(fileEx.lastIndexOf(".")).toLowerCase(Locale.CHINA);
                }
                // The local name is the record id plus the extension, so each record maps to a
                // single cached file in the download directory.
                final String fileName = record.getId() + extension;
                // The match is a substring test on this list, so an empty extension (no dot in the
                // last segment) also matches and goes to the image viewer.
                if (".jpg|.gif|.png|.bmp|.jpeg|".contains(extension)) { // 图片格式
                    Intent intent = new Intent(getContext(), PicMultiTouchActivity.class);
                    ThumbVo thumbVo = new ThumbVo(url);
                    intent.putExtra("extra_data", thumbVo);
                    getContext().startActivity(intent);
                } else if (extension.equals(".txt")) { // 文本格式
                    // Text files open in the web view screen with the record id as its title.
                    Intent intent = new Intent(getContext(), WebviewActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("key_url", url);
                    extras.putString("key_title", record.getId());
                    intent.putExtras(extras);
                    getContext().startActivity(intent);
                } else{ // 下载其它格式文件目前只支持PDF格式
                    // Any other type is looked up locally first and downloaded only when absent.
                    String mDir = NetworkUtils.getDownloadDir(getContext());
                    // 本地目录
                    File localUrl = new File(mDir);
                    // When the download path is not a directory, the tap does nothing.
                    if (localUrl.isDirectory()) {
                        File[] files = localUrl.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.equals(fileName);
                            }
                        });

                        // An existing file with the same name is reused instead of being
                        // downloaded again.
                        if (files.length > 0) {

                            if (files[0].getName().endsWith(".pdf")) {
                                openPdf(fileName);
                            } else {
                                showToast("文件类型暂不支持！");
                            }
                        }else{
                            // Without a network nothing is downloaded and the user is told to
                            // check the connection.
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                // 下载并显示
                                holder.startDownload(url, mDir, fileName);
                            } else {
                                showToast("没有检测到可用网络，请检查网络是否开启！");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a generic view intent typed application/pdf for any installed viewer; NEW_TASK is
     * added, which startActivity requires when the context is not an Activity.
     */
    protected Intent createPdfIntent(Uri uri) {
        Intent pdf = new Intent(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pdf.setDataAndType(uri, "application/pdf");
        return pdf;
    }
    private void openPdf(String fileName) {
        // 将获取到的File对象转换为Uri,必须是Uri类型
        Uri uri = Uri.parse(new File(NetworkUtils.getDownloadDir(getContext()), fileName).getAbsolutePath());

        // The bundled MuPDF screen is tried first; any exception from starting it leads to the
        // system viewer below.
        try {
            // 跳转到自定义的PDF阅读器
            Intent muPdfIntent = new Intent(getContext(), MuPDFActivity.class);
            muPdfIntent.setAction(Intent.ACTION_VIEW);
            // 将文件对象转换为Uri类型
            muPdfIntent.setData(uri);
            // 传递密码
            muPdfIntent.putExtra("password", "encrypted PDF password");
            // Display options read by the MuPDF screen: link highlighting on, idle mode off,
            // horizontal scrolling on, and the file name as the document name.
            muPdfIntent.putExtra("linkhighlight", true);
            muPdfIntent.putExtra("idleenabled", false);
            muPdfIntent.putExtra("horizontalscrolling", true);
            muPdfIntent.putExtra("docname", fileName);
            getContext().startActivity(muPdfIntent);
        } catch (Exception e) {
            // The failure is printed and reported through logCrash before the fallback runs.
            e.printStackTrace();
            HttpClientUtil.logCrash("Fragment_Device_Detail_Doc_OPEN PDF", e);
            // 默认跳转到系统的PDF阅读器
            try {
                Intent pdfIntent = createPdfIntent(uri);
                getContext().startActivity(pdfIntent);
            } catch (Exception exx) {
                exx.printStackTrace();
                // When no activity can open the PDF either, the user is asked to install a
                // suitable app.
                showToast("系统不支持此类型文件，请下载相关软件！");
                HttpClientUtil.logCrash("Fragment_Device_Detail_Doc_OPEN PDF", e);
            }
        }

    }
    /**
     * Decides upkeep or detection labels and fields in getView; only rows bound after the change
     * reflect it.
     */
    public void setTodoType(TodoType todoType) {
        this.todoType = todoType;
    }
    /**
     * Mode 1 shows the upkeep or detection time; any other value shows the update time.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
