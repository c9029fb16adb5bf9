/*
 * Shows the user's profile page: organisation name, avatar, masked account name, and four rows
 * that open feedback, project, settings and share screens. onCreateView inflates the layout once,
 * initView binds the views and click handlers, and then initData fills them from the cached user,
 * fetched through BFactoryHelper, and from the "accName" preference. loadAvatar draws the avatar
 * with Glide. Later onCreateView calls return the same root view, so the data is not reloaded.
 */
package com.calratro.iot.maintenance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.CharacterUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.mine.OpinionActivity;
import com.calratro.iot.maintenance.activity.mine.ProjectActivity;
import com.calratro.iot.maintenance.activity.mine.SettingsActivity;
import com.calratro.iot.maintenance.activity.mine.ShareActivity;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.UserVO;

import java.text.MessageFormat;

/**
 * 个人中心Fragment
 * 即：我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused, so initView and initData run only on the first onCreateView.
     */
    private View rootView;
    private TextView feedbackView, projectView, settingView, shareView, companyView, accountView;
    private ImageView avatarView;


    /**
     * 加载头像
     * @param imgUrl
     */
    private void loadAvatar(String imgUrl) {
        // Loading is skipped until initView has bound the image view. Placeholder and error
        // image are the same drawable, so a failed load looks like the loading state. The image is
        // cropped to a circle.
        if (avatarView != null) {
            Glide.with(getActivity())
                    .asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.placeholderOf(R.drawable.logo_me))
                    .apply(RequestOptions.errorOf(R.drawable.logo_me))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.circleCropTransform())
                    .load(imgUrl)
                    .into(avatarView);
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The cached user may be null; then the organisation text is set empty and an empty string
        // is passed as the avatar URL.
        UserCacheHelper cacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO vo = cacheHelper.getUser();

        // companyView and avatarView are null-checked, while accountView below is not.
        if (companyView != null) {
            companyView.setText(vo == null ? "" : vo.getOrgName());
        }
        loadAvatar(vo == null ? "" : vo.getLogoOssPath());

        // accountView is used without a null check, so initView must have run first. The saved
        // account name is shown masked by CharacterUtil.convertToMasks.
        String account = getPrefs().getString("accName", "");
        accountView.setText(MessageFormat.format("账号：{0}", CharacterUtil.convertToMasks(account)));
    }

    private void initView() {
        // Each of the four text rows gets this fragment as its click listener; company, account
        // and avatar are display-only.
        feedbackView = rootView.findViewById(R.id.tvFeedback);
        feedbackView.setOnClickListener(this);
        projectView = rootView.findViewById(R.id.tvProject);
        projectView.setOnClickListener(this);
        settingView = rootView.findViewById(R.id.tvSetting);
        settingView.setOnClickListener(this);
        shareView = rootView.findViewById(R.id.tvShare);
        shareView.setOnClickListener(this);
        companyView = rootView.findViewById(R.id.tvCompany);
        accountView = rootView.findViewById(R.id.tvAccount);
        avatarView = rootView.findViewById(R.id.imgHeadSculpture);
    }

    @Override
    public void onClick(View view) {
        // Each row starts its screen with a plain intent that carries no extras.
        switch (view.getId()) {
            case R.id.tvFeedback:
                startActivity(new Intent(getContext(), OpinionActivity.class));
                break;
            case R.id.tvProject:
                startActivity(new Intent(getContext(), ProjectActivity.class));
                break;
            case R.id.tvSetting:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.tvShare:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // Setup and data loading run only on the first inflation; changes to the cached user made
        // later are not shown while this root is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            initView();
            initData();
        }
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        // The reused root may still be attached to its previous container, and a view can have
        // only one parent, so it is detached before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
