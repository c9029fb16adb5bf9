/*
 * Provides a shared Fragment base that caches screen size, density and padding values and tracks
 * whether the page is visible. It also offers helpers for toasts, vibration, progress and confirm
 * dialogs, JSON parsing and loading the current organisation's building list. When the view is
 * destroyed or state is saved, the cached values and the building list are written into a nested
 * Bundle inside the fragment arguments. They are read back in onActivityCreated. Subclasses extend
 * that state through the saveState and restoreState pair and receive loaded buildings through
 * onBuildingsLoaded. One progress dialog and one confirm dialog are reused, and each is dismissed
 * before being shown again.
 */
package com.calratro.iot.maintenance.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.android.third.widget.snackbar.SnackBar;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.BuildingVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.widget.dialog.ConfirmDialog;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;
import java.util.List;

/** 基础 Fragment
 *
 */
public class BaseFragment extends Fragment {
    /**
     * Simple name of the concrete class, used as the log tag when vibration fails, so each
     * subclass logs under its own name.
     */
    private final String tag = this.getClass().getSimpleName();
    /**
     * Key under which the nested state Bundle sits in the fragment arguments; restoreFromArguments
     * and saveStateToArguments must agree on it.
     */
    private static final String CACHE_KEY = "key_fragment_cache_data";
    /**
     * Keys for the three padding values inside the state Bundle; each is written only when its
     * padding is above zero.
     */
    private final String keyPaddingSmall = "KEY_PARAM_PADDING5";
    private final String keyPaddingMedium = "KEY_PARAM_PADDING10";
    private final String keyPaddingLarge = "KEY_PARAM_PADDING15";
    /** 消息框 */
    private SnackBar snackBar;
    /** 确认对话框 */
    private ConfirmDialog dialog;
    /**
     * The host activity seen as a start listener, or null when the activity does not implement
     * FragmentStartListener; set in onCreate and notified in onStart.
     */
    protected FragmentStartListener listener;
    /** 是否可见 */
    private boolean visibleToUser;
    /**
     * Static, so the first fragment that vibrates fetches the system service from its activity and
     * every later instance reuses that object.
     */
    private static Vibrator vibrator;
    /** 进度提示框 */
    private ProgressDialog progressDialog;
    /**
     * Last state Bundle either built on save or read from the arguments; saveStateToArguments
     * falls back to it when there is no view to rebuild from.
     */
    Bundle savedState;
    /** 屏幕宽度 */
    private int screenWidth = 480;
    /** 屏幕高度 */
    private int screenHeight = 800;
    /** 屏幕像素密度 */
    private double density = 1.5d;

    /** 小号内边距 */
    private int paddingSmall;
    /** 中等内边距 */
    private int paddingMedium;
    /** 大号内边距 */
    private int paddingLarge;

    /**
     * Obtained from the bean factory in onCreate and exposed only through getPrefs.
     */
    private PreferUtil prefs;

    /**
     * Filled by a successful loadBuildings result or by restoreState; null until one of them runs.
     */
    private List<BuildingVO> buildings;
    /**
     * Created on the first loadBuildings call and reused after that; all its tasks are cancelled
     * in onDestroyView.
     */
    private GenericTaskRunner buildingRequest;

    /**
     * Implemented by a host activity that wants a callback each time one of its fragments reaches
     * onStart.
     */
    public interface FragmentStartListener{
       void onFragmentStarted(BaseFragment fragment);
    }

    /**
     * A hidden fragment counts as not visible. The flag is also written by onPause, onResume and
     * setUserVisibleHint, and whichever ran last decides isVisibleToUser.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        this.visibleToUser = !hidden;
        Log.e("basefragiot", "onHiddenChanged-"+hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleToUser = false;
        Log.e("basefragiot", "onPause-");
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
        Log.e("basefragiot", "onResume-");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 跟踪页面
        Logger.t("示例应用-页面").d(this.getClass().getName());
        prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        // Metrics and paddings both need getActivity(), which is available by onCreate; values
        // restored later in onActivityCreated may overwrite them.
        initScreenMetrics();
        initPaddings();
        // Only an activity implementing FragmentStartListener is kept; any other host leaves the
        // listener null, so onStart notifies nobody.
        if(!(getActivity() instanceof FragmentStartListener)){
            listener = null;
        }else{
            listener = (FragmentStartListener) getActivity();
        }
    }

    /**
     * Returns the base Fragment result unchanged, so subclasses that need a layout override this.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreate has measured the screen, so the screen is measured again
        // after the cached values are restored from the arguments.
        restoreFromArguments();
        initScreenMetrics();
    }

    /** 获取屏幕尺寸 */
    private void initScreenMetrics() {
        int sysVer = Build.VERSION.SDK_INT;
        DisplayMetrics dm = new DisplayMetrics();
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        density = dm.density;
        // SDK 13 to 16 read the full display height through reflection: 13 calls getRealHeight and
        // 14 to 16 call getRawHeight, so SDK 15 takes the getRawHeight branch. If the call fails,
        // the trace is printed and screenHeight keeps its earlier value, either the 800 default or
        // a restored one. All other versions use heightPixels from the metrics.
        if(sysVer >= 13 && sysVer <= 16) {
            if(13 == sysVer){
                try{
                    Method mt = display.getClass().getMethod("getRealHeight");
                    screenHeight = (Integer) mt.invoke(display);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else{
                if(sysVer > 13){
                    try{
                        Method mt = display.getClass().getMethod("getRawHeight");
                        screenHeight = (Integer) mt.invoke(display);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            screenHeight = dm.heightPixels;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The state goes into the arguments while the view still exists, so a fragment kept on the
        // back stack gets its cached values back when its view is recreated. Any pending building
        // request is then cancelled.
        saveStateToArguments();
        if(buildingRequest != null){
            buildingRequest.cancelAll();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is stored in the arguments rather than in outState; the arguments Bundle is
        // kept with the fragment's saved state.
        saveStateToArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fires on every start, not just the first, so the host is told each time this fragment
        // comes back to the foreground.
        if(listener != null){
            listener.onFragmentStarted(this);
        }
    }

    /** 初始化内边距值 */
    private void initPaddings() {
        // 5, 10 and 15 dip converted to pixels for the current display.
        paddingSmall = ViewUtil.dip2px(getActivity(), 5f);
        paddingMedium = ViewUtil.dip2px(getActivity(), 10f);
        paddingLarge = ViewUtil.dip2px(getActivity(), 15f);
    }

    /** 从保存状态实例恢复数据 */
    private void restoreFromSavedState(){
        // Does nothing until restoreFromArguments has found a cached Bundle.
        if(savedState != null) {
            restoreState(savedState);
        }
    }

    /** 从 Fragment 参数恢复数据 */
    private boolean restoreFromArguments(){
        // Returns true only when the arguments hold a Bundle under CACHE_KEY. When there are no
        // arguments or no cached Bundle, the fields are untouched and the result is false.
        Bundle args = getArguments();
        if(args == null){
            return false;
        }
        savedState = args.getBundle(CACHE_KEY);
        if(savedState != null) {
            restoreFromSavedState();
            return true;
        }
        return false;
    }

    /** 初始化恢复的对象 */
    protected void restoreState(Bundle savedState) {
        // Missing keys fall back to 480 by 800 and density 1. Padding and building values are
        // replaced only when their key exists, so otherwise the values from onCreate remain.
        // Overrides should call super to keep these fields.
        screenWidth = savedState.getInt("screenWidth", 480);
        screenHeight = savedState.getInt("screenHeight", 800);
        density = savedState.getDouble("density", 1d);
        if(savedState.containsKey(keyPaddingSmall)) {
            paddingSmall = savedState.getInt(keyPaddingSmall);
        }
        if(savedState.containsKey(keyPaddingMedium)) {
            paddingMedium = savedState.getInt(keyPaddingMedium);
        }
        if(savedState.containsKey(keyPaddingLarge)) {
            paddingLarge = savedState.getInt(keyPaddingLarge);
        }
        if(savedState.containsKey("buildings")) {
            buildings = parseList(savedState.getString("buildings"), BuildingVO.class);
        }
    }

    /** 建立状态实例 */
    private Bundle buildSavedState(){
        // A fresh Bundle each time, so keys from an earlier save never linger.
        Bundle savedState = new Bundle();
        saveState(savedState);
        return savedState;
    }

    /** 保存状态到 Fragment 参数 */
    private void saveStateToArguments(){
        // With a live view, the state is rebuilt from the current fields. Without one, the Bundle
        // last built or restored is reused, so a later call still writes that earlier state.
        // Nothing is stored when the fragment has no arguments.
        if(getView() != null) {
            savedState = buildSavedState();
        }
        if(savedState != null) {
            Bundle args = getArguments();
            if(args != null) {
                args.putBundle(CACHE_KEY, savedState);
            }
        }
    }

    /** 状态保存 */
    protected void saveState(Bundle outState) {
        // Subclasses add their own keys after calling super, and restoreState reads the same keys
        // back.
        outState.putInt("screenWidth", screenWidth);
        outState.putInt("screenHeight", screenHeight);
        outState.putDouble("density", density);
        // Zero paddings are skipped, so a later restore does not overwrite the values computed in
        // onCreate.
        if(paddingSmall > 0) {
            outState.putInt(keyPaddingSmall, paddingSmall);
        }
        if(paddingMedium > 0) {
            outState.putInt(keyPaddingMedium, paddingMedium);
        }
        if(paddingLarge > 0) {
            outState.putInt(keyPaddingLarge, paddingLarge);
        }
        if(this.buildings != null) {
            outState.putString("buildings", buildings.toString());
        }
    }

    /**
     * Reflects the most recent of onResume, onPause, onHiddenChanged and setUserVisibleHint.
     */
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /** 短震动 */
    protected void vibrateShort() {
        // A 50 ms pulse through vibrate.
        vibrate(50);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shares the flag with the lifecycle callbacks, so a later onResume or onPause overrides
        // this hint.
        this.visibleToUser = isVisibleToUser;
        Log.e("basefragiot", "setUserVisibleHint-"+isVisibleToUser);
    }

    protected void showLoadingRes(int messageRes) {
        // getString needs the fragment attached to a context.
        this.showLoadingDialog(getString(messageRes), true);
    }

    protected void showLoading(String message) {
        this.showLoadingDialog(message, true);
    }

    protected void showOrUpdateLoading(String message, boolean cancelable) {
        // If a dialog is already showing, only its message and cancelable flag change and no new
        // window opens. Calling this twice with different texts keeps one dialog that shows the
        // second text.
        if(progressDialog == null || !progressDialog.isShowing()) {
            this.showLoadingDialog(message, cancelable);
        }
        else{
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        }
    }

    protected void updateLoading(String message) {
        // Always cancelable; opens a dialog when none is showing.
        this.showOrUpdateLoading(message, true);
    }

    protected void hideLoading() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 显示短暂消息 */
    protected void showToast(String message){
        boolean visibleToUser;
        try {
            // When present, the extra_isvisibletouser argument can suppress toasts independently
            // of the lifecycle flag; when absent, it counts as true. A toast appears only if the
            // fragment is added, both flags are true and the message is not blank. Any exception
            // is printed and swallowed.
            if(getArguments() != null && getArguments().containsKey("extra_isvisibletouser")){
                visibleToUser = getArguments().getBoolean("extra_isvisibletouser");
            }else {
                visibleToUser = true;
            }
            if (isAdded() && isVisibleToUser() && visibleToUser && StringUtils.isNotBlank(message)) {
                ToastUtils.showToast(getActivity(), message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 震动*/
    protected void vibrate(long time) {
        try {
            if(vibrator == null){
                // Needs an attached activity the first time; a failure here or in vibrate is
                // logged under the class tag and ignored.
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(time);
        } catch (Exception e) {
            DebugUtil.error(tag, e.getMessage(), e);
        }
    }

    /** 显示进度框 */
    protected void showLoadingDialog(String message, boolean cancelable) {
        // Any showing dialog is dismissed first, so only one progress dialog exists at a time. It
        // is created cancelable, then set to the requested value, and a touch outside never
        // dismisses it.
        this.hideLoading();
        progressDialog = ProgressDialog.show(getActivity(), "", message, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancelable);
    }

    protected <T> T parseObject(String jsonText, Class<T> clazz) {
        // Blank text gives null. A parse failure prints the trace, passes it to reportError and
        // also gives null, so callers see the same result for bad or empty input.
        if(StringUtils.isBlank(jsonText)){
            return null;
        }
        try{
            return JSON.parseObject(jsonText, clazz);
        }catch (Exception e){
            e.printStackTrace();
            reportError(getClass().getName()+"json4Obj", e);
            return null;
        }
    }

    protected <T> T parseObject(String jsonText, TypeReference<T> type) {
        // Same as the Class variant, except a parse failure is only printed and is not passed to
        // reportError.
        if(StringUtils.isBlank(jsonText)){
            return null;
        }
        try{
            return JSON.parseObject(jsonText, type);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    protected <T> List<T> parseList(String json, Class<T> clazz) {
        // Blank text or a parse failure gives null rather than an empty list, so callers must
        // check for null.
        if(StringUtils.isBlank(json)){
            return null;
        }
        try{
            return JSON.parseArray(json, clazz);
        }catch (Exception e){
            e.printStackTrace();
            reportError(getClass().getName()+"json4Objs", e);
            return null;
        }
    }

    /** 关闭输入法 */
    protected void hideKeyboard(View view) {
        // Does nothing for a null view or a detached fragment; errors from the input manager are
        // printed and ignored.
        if(view == null || !isAdded()){
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ConfirmDialog showDialog(final String msg) {
        // The showDialog overloads fill missing arguments with null and end in showDialogStyled
        // with message colour 0, which leaves the colour unchanged.
        return this.showDialog(null, msg);
    }

    protected ConfirmDialog showDialog(final String title, final String msg) {
        return this.showDialog(title, msg, null, null);
    }

    protected ConfirmDialog showDialog(final String title, final String msg, final String okBtnText,
                                         View.OnClickListener onClickListener) {
        // okBtnText becomes the confirm text; the cancel text keeps whatever the shared dialog
        // already had.
        return showDialog(title, msg, null, okBtnText, onClickListener);
    }

    protected ConfirmDialog showDialog(final String title, final String msg, final String cancelBtnText,
                                         final String confirmBtnText, View.OnClickListener onClickListener) {
        return showDialogStyled(title, msg, cancelBtnText, confirmBtnText, 0, onClickListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // Stored for use by subclasses.
        this.clickListener = clickListener;
    }

    View.OnClickListener clickListener;

    protected ConfirmDialog showDialogWithButtons(String title, String msg, String cancelBtnText,
                                                  View.OnClickListener cancelClickListener, String confirmBtnText,
                                                  View.OnClickListener confirmClickListener) {
        // Colour 0 keeps the dialog's current message colour.
        return showDialogWithButtonsStyled(title, msg, cancelBtnText, cancelClickListener, confirmBtnText, 0,
                confirmClickListener);
    }

    protected ConfirmDialog showDialogWithButtonsStyled(String title, String msg, String cancelBtnText,
                                                        View.OnClickListener cancelClickListener, String confirmBtnText,
                                                        int messageColor,
                                                          View.OnClickListener confirmClickListener) {
        // The single ConfirmDialog is reused and dismissed first if it is showing. Here it is
        // created with getContext(), while showDialogStyled uses getActivity(); whichever runs
        // first creates the shared instance.
        if(dialog == null){
            dialog = new ConfirmDialog(getContext());
        }
        else if(dialog.isShowing()){
            dialog.dismiss();
        }
        // A null confirm listener keeps the previous one, while the cancel listener is always
        // replaced, even with null.
        if(confirmClickListener != null) {
            dialog.setConfirmListener(confirmClickListener);
        }
        dialog.setCancelListener(cancelClickListener);

        // Blank texts and colour 0 skip their setters, so those parts keep whatever an earlier
        // call set on the shared dialog.
        if(StringUtils.isNotBlank(title)) {
            dialog.setTitleText(title);
        }
        if(StringUtils.isNotBlank(msg)) {
            dialog.setMessageText(msg);
        }
        if(StringUtils.isNotBlank(cancelBtnText)) {
            dialog.setCancelText(cancelBtnText);
        }
        if(StringUtils.isNotBlank(confirmBtnText)) {
            dialog.setConfirmText(confirmBtnText);
        }
        if(messageColor != 0) {
            dialog.setMessageColor(messageColor);
        }
        dialog.show();
        return dialog;
    }

    protected ConfirmDialog showDialogStyled(final String title, final String msg, final String cancelBtnText,
                                               final String confirmBtnText, int messageColor,
                                               View.OnClickListener onClickListener) {
        // Follows the same reuse rules as showDialogWithButtonsStyled, except the cancel listener
        // is never touched, so an earlier one stays attached.
        if(dialog == null){
            dialog = new ConfirmDialog(getActivity());
        }
        else if(dialog.isShowing()){
            dialog.dismiss();
        }
        if(onClickListener != null) {
            dialog.setConfirmListener(onClickListener);
        }

        if(StringUtils.isNotBlank(title)) {
            dialog.setTitleText(title);
        }
        if(StringUtils.isNotBlank(msg)) {
            dialog.setMessageText(msg);
        }
        if(StringUtils.isNotBlank(cancelBtnText)) {
            dialog.setCancelText(cancelBtnText);
        }
        if(StringUtils.isNotBlank(confirmBtnText)) {
            dialog.setConfirmText(confirmBtnText);
        }
        if(messageColor != 0) {
            dialog.setMessageColor(messageColor);
        }
        dialog.show();
        return dialog;
    }

    protected void hideDialog() {
        // Only dismisses the confirm dialog; the progress dialog is closed through hideLoading.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * These getters return values from onCreate or from the arguments. Before onCreate, they
     * return the field defaults 480, 800 and 1.5 and zero paddings.
     */
    public double getDensity() {
        return density;
    }

    public int getPaddingSmall() {
        return paddingSmall;
    }

    public int getPaddingMedium() {
        return paddingMedium;
    }

    public int getPaddingLarge() {
        return paddingLarge;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public boolean isTitleBarHidden() {
        // Always false here; subclasses may override it.
        return false;
    }

    public PreferUtil getPrefs() {
        return prefs;
    }

    protected void reportError(String tag, Throwable throwable) {
        // The throwable is turned into crash text by DebugUtil and handed to logMessage; a null
        // throwable or blank text is dropped.
        if(throwable == null){
            return;
        }
        String message = DebugUtil.getCrashInfo(throwable);
        if(StringUtils.isBlank(message)){
            return;
        }
        logMessage(tag, message);
    }

    /**
     * Empty here, so reported errors go nowhere unless a subclass overrides it.
     */
    protected void logMessage(String tag, String message) {
    }

    /**
     * The id is stored under "extra_navtype", where the category pages read it.
     */
    protected Bundle buildArguments(int dataId) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_navtype", dataId);
        return bundle;
    }

    /**
     * Called after a successful load with the parsed list, which is null if the data was blank or
     * could not be parsed.
     */
    protected void onBuildingsLoaded(List<BuildingVO> buildings){};

    protected List<BuildingVO> getBuildings() {
        return buildings;
    }

    /** 加载当前机构的建筑列表 */
    protected void loadBuildings(){
        // The runner is built once with its callback and executed again on every call.
        if(buildingRequest == null){
            buildingRequest = new GenericTaskRunner<>(new LoadCallback<ResData>() {

                @Override
                public ResData load() {
                    // Without a cached user, the request is sent with null params.
                    UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                    String params = null;
                    if(user != null) {
                        params = new BaseParams(user.getOrgId()).toString();
                    }
                    // Cached request whose lifetime is ten times ApiUrls.MINUTE_IN_SECONDS.
                    ResData res = HttpClientUtil.getAuthCachedWithParams(getActivity(),
                            "https://maintenance.example/api/buildings", params, ApiUrls.MINUTE_IN_SECONDS * 10);
                    // 请求失败时重试一次
                    if(res.getCode() != ResData.CODE_SUCCESS) {
                        res = HttpClientUtil.getAuthCachedWithParams(getActivity(),
                                "https://maintenance.example/api/buildings", params, ApiUrls.MINUTE_IN_SECONDS * 10);
                    }
                    return res;
                }

                @Override
                public void onResult(ResData res) {
                    // On success, the list is parsed, stored for getBuildings and saveState, and
                    // passed to the hook. Otherwise, the server message is shown through showToast
                    // and its visibility checks.
                    if(res.getCode() == ResData.CODE_SUCCESS) {
                        buildings = parseList(res.getData(), BuildingVO.class);
                        onBuildingsLoaded(buildings);
                    }
                    else {
                        showToast(res.getMessage());
                    }
                }

                // Nothing to clean up after a run.
                @Override
                public void onFinish() {
                }
            });
        }
        buildingRequest.execute();

    }
}
