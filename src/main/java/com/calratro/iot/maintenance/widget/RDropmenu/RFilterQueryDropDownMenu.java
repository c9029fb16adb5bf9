/*
 * Builds the filter panel of a drop-down menu and turns the user's taps and typed values into a
 * list of selected conditions. setMenuDataWithTitles hands the parent DropDownMenu its tab titles
 * and tab entries. It also generates one scrollable panel from the ConditionVo list: checkbox
 * grids for widgets 1 and 2, paired range inputs for widget 3 and a search box for widget 4. Each
 * generated control is tagged widget_id_code and each checkbox or range group is tagged widget_id,
 * which is how onClick maps a view back to its condition. Checkbox clicks update
 * selectedConditions at once, while range and search values are read only when the confirm button
 * is pressed, after which the listener is called and the menu closes. The conditions field must
 * have been set by a setMenu call before any click reaches onClick.
 */
package com.calratro.iot.maintenance.widget.RDropmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.third.util.CharacterUtil;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.android.third.widget.AlwaysMarqueeCheckBox;
import com.android.third.widget.LimitEditText;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.vo.ConditionVo;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.hyg.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 带有顶部下拉筛选框的Menu，默认标签：第一个为所属建筑，第二为搜索，其他为条件搜索
 */
public class RFilterQueryDropDownMenu extends DropDownMenu implements View.OnClickListener {

    /**
     * Fixed view ids for the generated panel layout and the two bar buttons. onClick compares
     * clicked views against the button ids and uses findViewById with the layout id to read or
     * clear the inputs.
     */
    private final static int contentLayoutId = 1000;
    private final static int resetButtonId = 1001;
    private final static int confirmButtonId = 1002;

    /**
     * Receives the selected list on confirm. If it stays null, confirm only tidies the list and
     * closes the menu.
     */
    private ConditionListener listener;

    /**
     * Pixel values of 10, 5 and 15 dp. Every constructor computes them, so they are ready before
     * any view is built.
     */
    private int mediumPadding;
    private int smallPadding;
    private int largePadding;

    /**
     * Tab titles passed to the parent menu. The titles argument of setMenuDataWithTitles replaces
     * them, and they reset to these two defaults whenever that call gets no conditions.
     */
    private String[] tabTitles = new String[]{"所属建筑", "搜索"};

    /**
     * The list last given to setMenuDataWithTitles, kept only when non-empty. It supplies names,
     * orders and codes on clicks and on confirm.
     */
    private List<ConditionVo> conditions;
    /**
     * Created lazily. Entries are found by their id and widget pair, and each carries a map of
     * chosen codes to names or typed values.
     */
    private List<ConditionVo> selectedConditions;

    public RFilterQueryDropDownMenu(Context context) {
        super(context);
        initPaddings();
    }

    public RFilterQueryDropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaddings();
    }

    public RFilterQueryDropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaddings();
    }

    /**
     * ViewUtil.dip2px converts the dp sizes for the current display density, so the stored pixel
     * values vary by device.
     */
    private void initPaddings(){
        smallPadding = ViewUtil.dip2px(getContext(),  5);
        mediumPadding = ViewUtil.dip2px(getContext(),  10);
        largePadding = ViewUtil.dip2px(getContext(),  15);
    }

    public int getPadding15() {
        return largePadding;
    }
    public int getPadding10() {
        return mediumPadding;
    }
    public int getPadding5() {
        return smallPadding;
    }

    /**
     * Linear search that matches both id and widget, since one id may appear under different
     * widgets. Returns null when nothing matches.
     */
    private ConditionVo findCondition(final long id, final int widget){
        for (ConditionVo condition : conditions) {
            if (condition.getId() == id && condition.getWidget() == widget) {
                return condition;
            }
        }
        return null;
    }

    /**
     * Finds or creates the selected entry for this id and widget, overwrites its id, name, order
     * and widget, and hands the clicked code and name to addMap on that one entry, so all checks
     * within a group go to the same entry.
     */
    private void updateSelectedCondition(final long id, final String name, final String order, final int widget, final String measureCode, final String measureName, boolean clearSamePartentCondition){
        if (clearSamePartentCondition && selectedConditions != null && selectedConditions.size() > 0) {
            Iterator<ConditionVo> it = selectedConditions.iterator();
            while (it.hasNext()) {
                ConditionVo condition = it.next();
                // Removes only the widget-2 entry with this id.
                if (condition.getWidget() == 2 && condition.getId() == id) {
                    it.remove();
                }
            }
        }
        ConditionVo currentCondition = null;
        // When the list is null it is created here and the search is skipped, since it could find
        // nothing.
        if (selectedConditions != null) {
            for (ConditionVo condition : selectedConditions) {
                if (condition.getId() == id && condition.getWidget() == widget) {
                    currentCondition = condition;
                    break;
                }
            }
        } else {
            selectedConditions = new ArrayList<>();
        }
        if (currentCondition == null) {
            // A new entry is appended, so entries stay in the order their groups were first
            // chosen.
            currentCondition = new ConditionVo();
            selectedConditions.add(currentCondition);
        }
        currentCondition.setId(id);
        currentCondition.setName(name);
        currentCondition.setOrder(order);
        currentCondition.setWidget(widget);
        currentCondition.addMap(measureCode, measureName);
    }

    /**
     * Used on confirm for range and search values. An existing entry for id and widget is first
     * passed to removeSelectedCondition with a null code, which drops it when its map has at most
     * two entries, as the range and search maps built on confirm do. A new entry carrying the
     * given map is then appended.
     */
    private void addSelectedCondition(final long id, final String name, final String order, final int widget, Map<String, String> map){
        if (selectedConditions == null) {
            selectedConditions = new ArrayList<>();
        } else {
            removeSelectedCondition(id, widget, null);
        }
        ConditionVo condition = new ConditionVo();
        condition.setId(id);
        condition.setName(name);
        condition.setOrder(order);
        condition.setWidget(widget);
        condition.setMap(map);
        selectedConditions.add(condition);
    }

    /**
     * Returns true when an entry for id and widget was found, whether it was dropped or only
     * shrunk. An entry whose map has fewer than two codes is dropped; one with exactly two is
     * dropped when no code is given and otherwise loses that code; larger maps lose just that
     * code. Example: a map of a, b, c loses b when b is unchecked, then loses a (size two, code
     * given), and is dropped once c is unchecked.
     */
    private boolean removeSelectedCondition(long id, int widget, String partendCode){
        if (selectedConditions == null) {
            return false;
        }
        for (Iterator<ConditionVo> it = selectedConditions.iterator(); it.hasNext(); ) {
            ConditionVo condition = it.next();
            if (condition.getId() == id && condition.getWidget() == widget) {
                if (condition.getMap() == null || condition.getMap().size() < 2) {
                    it.remove();
                } else if (condition.getMap().size() == 2 && StringUtils.isBlank(partendCode)) {
                    it.remove();
                } else {
                    condition.getMap().remove(partendCode);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Passes its array in the first data slot, keeps the current titles and leaves the second
     * array null.
     */
    public void setMenuData(String[] constructionModelData, List<ConditionVo> conditions){
        setMenuDataWithTypes(null, constructionModelData, conditions);
    }

    public void setMenuDataWithTypes(String[] titles, String[] constructionTypeData, List<ConditionVo> conditions){
        setMenuDataWithTitles(titles, constructionTypeData, null, conditions);
    }

    /**
     * Tabs are added in a fixed order: the first string array, the second string array, then the
     * generated condition panel. Each tab is a map holding type_key and type_value, and a null
     * array adds no tab. The panel tab also sets type_height to WRAP_CONTENT.
     */
    public void setMenuDataWithTitles(String[] titles, String[] constructionTypeData, String[] constructionModelData, List<ConditionVo> conditions){
        if (titles != null) {
            tabTitles = titles;
        }
        List<HashMap<String, Object>> tabDatas = new ArrayList<>();
        if (constructionTypeData != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type_key", 1);
            map.put("type_value", constructionTypeData);
            tabDatas.add(map);
        }
        if (constructionModelData != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type_key", 1);
            map.put("type_value", constructionModelData);
            tabDatas.add(map);
        }
        if (conditions != null && conditions.size() > 0) {
            this.conditions = conditions;
            HashMap<String, Object> map = new HashMap<>();
            map.put("type_key", 4);
            View contentView = buildContentView(conditions);
            map.put("type_value", contentView);
            map.put("type_height", ViewGroup.LayoutParams.WRAP_CONTENT);
            tabDatas.add(map);
        } else {
            // Without conditions the titles fall back to the two defaults even when titles were
            // passed in, and the conditions field keeps its previous value.
            tabTitles = new String[]{"所属建筑", "搜索"};
        }
        setDropDownMenu(Arrays.asList(tabTitles), tabDatas);
    }

    /**
     * A condition is skipped when its map is empty, when its widget is not 1 to 4, or when it is a
     * widget-3 range without exactly two entries. Each kept condition gets a title if its name is
     * not blank, then its controls, then a thin divider.
     */
    private View buildContentView(List<ConditionVo> conditions){
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout.LayoutParams slparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(slparams);
        scrollView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        scrollView.setFadingEdgeLength(0);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayout layout = new LinearLayout(getContext());
        // This id lets onClick and the reset path find the layout again among the menu's views.
        layout.setId(contentLayoutId);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A clickable layout consumes touches on its empty areas, so they are handled by the panel
        // instead of being passed back to its parents.
        layout.setClickable(true);
        scrollView.addView(layout, llparams);
        if (conditions != null && conditions.size() != 0) {
            int count = conditions.size();
            for (int i = 0; i < count; i++) {
                ConditionVo condition = conditions.get(i);
                if (condition.getMap() == null || condition.getMap().size() == 0) {
                    continue;
                }
                if (condition.getWidget() != 1 && condition.getWidget() != 2
                        && condition.getWidget() != 4
                        && condition.getWidget() != 3) {
                    continue;
                }
                if (condition.getWidget() == 3 && condition.getMap().size() != 2) {
                    continue;
                }
                if (StringUtils.isNotBlank(condition.getName())) {
                    TextView textView = new TextView(getContext());
                    RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textparams.setMargins(getPadding10(), getPadding10(), getPadding10(), 0);
                    textView.setText(condition.getName());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.list_title));
                    layout.addView(textView, textparams);
                }

                if (condition.getWidget() == 1) {
                    addCheckBoxGroup(layout, condition, count, i);
                } else if (condition.getWidget() == 2) {
                    addCheckBoxGroup(layout, condition, count, i);
                } else if (condition.getWidget() == 3) {
                    addRangeInput(layout, condition);
                } else if (condition.getWidget() == 4) {
                    addSearchInput(layout, condition);
                }

                View divider = new View(getContext());
                // The height is one fifth of the 5 dp pixel value under integer division, which is
                // about 1 dp. On very low-density screens it can round down to 0.
                RelativeLayout.LayoutParams dvparams = new RelativeLayout.LayoutParams(-1, getPadding5() / 5);
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_divider));
                layout.addView(divider, dvparams);
            }

            // A panel holding only a single search condition gets cancel and confirm labels, and
            // every other panel gets reset and done. onClick repeats this check to decide what the
            // left button does.
            if (conditions.size() == 1 && conditions.get(0).getWidget() == 4) {
                addButtonBar(layout, "取消", "确定");
            } else {
                addButtonBar(layout, "重置", "完成");
            }
        }
        return scrollView;
    }

    /**
     * onClick finds the group layout by cutting a checkbox tag at its last underscore. Example:
     * widget 2, id 7 and code A give the group tag 2_7 and the checkbox tag 2_7_A. Checkboxes
     * follow the key order of the condition's map.
     */
    private void addCheckBoxGroup(LinearLayout layout, ConditionVo condition, int count, int position) {
        LinearLayout checkboxLayout = new LinearLayout(getContext());
        String tag = String.format(Locale.CHINA, "%1$s_%2$s", condition.getWidget(), condition.getId());
        checkboxLayout.setTag(tag);
        LinearLayout.LayoutParams selparams = new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == count - 1) {
            selparams.setMargins(getPadding10(), 0, getPadding10(), getPadding15());
        } else {
            selparams.setMargins(getPadding10(), 0, getPadding10(), getPadding15());
        }
        checkboxLayout.setOrientation(LinearLayout.VERTICAL);
        checkboxLayout.setLayoutParams(selparams);
        layout.addView(checkboxLayout, selparams);
        LinearLayout.LayoutParams clparams = new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        clparams.setMargins(0, getPadding10(), 0, 0);
        Map<String, String> map = condition.getMap();
        int index = 0;
        LinearLayout splitLayout = null;
        // 每行三个选项
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); index++) {
            String code = it.next();
            String name = map.get(code);
            // Every third checkbox starts a new row with weight sum 3. Each box has width 0 and
            // weight 1, so three boxes share a row equally and a short last row leaves the
            // remaining space empty.
            int mod = index % 3;
            if (mod == 0) {
                splitLayout = new LinearLayout(getContext());
                splitLayout.setWeightSum(3);
                checkboxLayout.addView(splitLayout, clparams);
            }
            CheckBox checkbox = new AlwaysMarqueeCheckBox(getContext());
            checkbox.setBackgroundResource(R.drawable.ckb_condition_roundedcorners_default_style);
            tag = String.format(Locale.CHINA, "%1$s_%2$s_%3$s", condition.getWidget(), condition.getId(), code);
            checkbox.setTag(tag);
            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            checkbox.setGravity(Gravity.CENTER);
            checkbox.setSingleLine();
            checkbox.setMinimumHeight(getPadding15() * 2);
            checkbox.setButtonDrawable(android.R.color.transparent); // 去掉勾选框样式
            // When the name passes isStartWithNumericColons, only the text after its first colon
            // is shown. On click, the full name is still looked up by code.
            if (CharacterUtil.isStartWithNumericColons(name)) {
                checkbox.setText(name.substring(name.indexOf(":") + 1));
            } else {
                checkbox.setText(name);
            }
            checkbox.setPadding(getPadding5() / 2, getPadding15() / 2, getPadding5() / 2, getPadding15() / 2);
            checkbox.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.ckb_condition_color));
            LinearLayout.LayoutParams ckparams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
            // Only the middle box of each row gets side margins, which spaces the three boxes
            // apart.
            if (mod == 1) {
                ckparams.setMargins(getPadding10(), 0, getPadding10(), 0);
            }
            // All checkboxes share this view's onClick, which tells them apart by their tags.
            checkbox.setOnClickListener(this);
            splitLayout.addView(checkbox, ckparams);
        }
    }

    /**
     * Builds one horizontal row of two inputs with a dash after the first. It relies on
     * buildContentView passing only maps with exactly two entries. On confirm, the first key in
     * map order is read as the lower bound and the second as the upper. Each input is tagged
     * widget_id_code and shows its entry's name as hint.
     */
    private void addRangeInput(LinearLayout layout, ConditionVo condition) {
        LinearLayout rangeLayout = new LinearLayout(getContext());
        String tag = String.format(Locale.CHINA, "%1$s_%2$s", condition.getWidget(), condition.getId());
        rangeLayout.setTag(tag);
        LinearLayout.LayoutParams rgparams = new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        rgparams.setMargins(getPadding10(), 0, getPadding10(), getPadding10());
        rangeLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(rangeLayout, rgparams);
        LinearLayout.LayoutParams etparams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        etparams.setMargins(0, getPadding15() / 2, 0, getPadding5());
        Map<String, String> map = condition.getMap();
        int index = 0;
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); index++) {
            String code = it.next();
            String name = map.get(code);
            EditText input = new LimitEditText(getContext());
            input.setBackgroundResource(R.drawable.edittext_condition_roundedcorners_default);
            tag = String.format(Locale.CHINA, "%1$s_%2$s_%3$s", condition.getWidget(), condition.getId(), code);
            input.setTag(tag);
            input.setGravity(Gravity.CENTER);
            input.setLongClickable(false);
            input.setSingleLine();
            // Each bound accepts at most 15 characters.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            input.setMinimumHeight(getPadding15() * 2);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            input.setPadding(getPadding10(), getPadding15() / 2, getPadding10(), getPadding15() / 2);
            input.setTextColor(ContextCompat.getColor(getContext(), R.color.list_title));
            if (CharacterUtil.isStartWithNumericColons(name)) {
                input.setHint(name.substring(name.indexOf(":") + 1));
            } else {
                input.setHint(name);
            }
            rangeLayout.addView(input, etparams);
            // 两个输入框之间的短横线
            if (index == 0) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams dvparams = new LinearLayout.LayoutParams(getPadding10(), getPadding5() / 5);
                dvparams.setMargins(getPadding5(), 0, getPadding5(), 0);
                dvparams.gravity = Gravity.CENTER_VERTICAL;
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray));
                rangeLayout.addView(divider, dvparams);
            }
        }
    }

    /**
     * setCompoundDrawablesRelativeWithIntrinsicBounds was added in API 17, hence the NewApi
     * suppression. Only the first key of the map is used: it goes into the tag and supplies the
     * hint, and on confirm the keyword is stored under it.
     */
    @SuppressLint("NewApi")
    private void addSearchInput(LinearLayout layout, ConditionVo condition) {
        LinearLayout.LayoutParams svparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        svparams.setMargins(getPadding15(), getPadding10() * 2, getPadding15(), getPadding15());
        Map<String, String> map = condition.getMap();
        Object[] keys = map.keySet().toArray(new String[map.size()]);
        String code = (String) keys[0];
        String name = map.get(code);
        SearchEditText input = new SearchEditText(getContext());
        input.setBackgroundResource(R.drawable.edittext_condition_roundedcorners_default);
        String tag = String.format(Locale.CHINA, "%1$s_%2$s_%3$s", condition.getWidget(), condition.getId(), code);
        input.setTag(tag);
        input.setGravity(Gravity.CENTER_VERTICAL);
        input.setLongClickable(false);
        input.setSingleLine();
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        input.setMinimumHeight(getPadding15() * 2);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        input.setPadding(getPadding10(), getPadding15() / 2, getPadding10(), getPadding15() / 2);
        // The search icon goes on the start side, which is the left in left-to-right layouts.
        input.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_search, 0, 0, 0);
        input.setCompoundDrawablePadding(getPadding5());
        input.setTextColor(ContextCompat.getColor(getContext(), R.color.list_title));
        if (CharacterUtil.isStartWithNumericColons(name)) {
            input.setHint(name.substring(name.indexOf(":") + 1));
        } else {
            input.setHint(name);
        }
        layout.addView(input, svparams);
    }

    /**
     * Reset sits on the left and confirm on the right of a relative layout, and blank labels fall
     * back to reset and done. Both buttons get the fixed ids that onClick switches on, and a
     * divider follows the bar.
     */
    private void addButtonBar(LinearLayout layout, String resetButtonText, String confirmButtonText){
        RelativeLayout btnLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        layparams.setMargins(0, getPadding5(), 0, getPadding10());
        layout.addView(btnLayout, layparams);

        Button resetButton = new Button(getContext());
        resetButton.setId(resetButtonId);
        RelativeLayout.LayoutParams rsparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rsparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        resetButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        resetButton.setText(StringUtils.isBlank(resetButtonText) ? "重置" : resetButtonText);
        resetButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        resetButton.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content));
        resetButton.setOnClickListener(this);
        btnLayout.addView(resetButton, rsparams);

        Button confirmButton = new Button(getContext());
        confirmButton.setId(confirmButtonId);
        RelativeLayout.LayoutParams cirparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cirparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        confirmButton.setText(StringUtils.isBlank(confirmButtonText) ? "完成" : confirmButtonText);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultSkinColorTrans));
        confirmButton.setOnClickListener(this);
        btnLayout.addView(confirmButton, cirparams);

        View divider = new View(getContext());
        LinearLayout.LayoutParams dvparams = new LinearLayout.LayoutParams(-1, getPadding5() / 5);
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_divider));
        layout.addView(divider, dvparams);
    }

    public void setConditionListener(ConditionListener listener) {
        this.listener = listener;
    }

    /**
     * Checkbox clicks are recognised by type and decoded from their widget_id_code tag. Any other
     * click is checked against the two button ids.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof AlwaysMarqueeCheckBox) {
            CheckBox target = (AlwaysMarqueeCheckBox) v;
            String tag = v.getTag().toString();
            String[] tags = tag.split("_");
            int widget = Integer.parseInt(tags[0]);
            long id = Long.parseLong(tags[1]);
            String code = tags[2];
            // widget 2 为单选：选中时取消同组其他选项
            if (tag.startsWith(String.format(Locale.CHINA, "%1$d_", 2))) {
                if (target.isChecked()) {
                    // Cutting the tag at its last underscore gives the group tag; for 2_7_A that
                    // is 2_7.
                    final String parentTag = tag.substring(0, tag.lastIndexOf("_"));
                    final LinearLayout parent = (LinearLayout) findViewWithTag(parentTag);
                    // Walks every row of the group and unchecks each checkbox except the tapped
                    // one. Unchecking in code does not fire the click listener, so the selection
                    // model changes only through the call below.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        if (child instanceof LinearLayout) {
                            LinearLayout row = (LinearLayout) child;
                            for (int j = 0; j < row.getChildCount(); j++) {
                                View column = row.getChildAt(j);
                                if (column instanceof AlwaysMarqueeCheckBox && column != target) {
                                    ((AlwaysMarqueeCheckBox) column).setChecked(false);
                                }
                            }
                        }
                    }
                    // The full condition supplies the name, the order and the display name of the
                    // tapped code for the stored selection.
                    ConditionVo condition = findCondition(id, widget);
                    // The clear flag makes updateSelectedCondition drop the selected widget-2
                    // entry with this id before this choice is stored.
                    updateSelectedCondition(id, condition.getName(), condition.getOrder(), widget, code, condition.getMap().get(code), true);
                } else {
                    // Unchecking removes this code from the entry, or drops the whole entry when
                    // it held fewer than two codes.
                    removeSelectedCondition(id, widget, code);
                }
            } else {
                // In multi-choice groups each checked code goes to the group's single entry.
                if (target.isChecked()) {
                    ConditionVo condition = findCondition(id, widget);
                    updateSelectedCondition(id, condition.getName(), condition.getOrder(), widget, code, condition.getMap().get(code), false);
                } else {
                    removeSelectedCondition(id, widget, code);
                }
            }
        } else {
            // With a search-only panel, the left button clears the panel's views and closes the
            // menu, leaving selectedConditions alone and skipping the listener. Otherwise it
            // clears the views and empties the selection while the menu stays open.
            if (v.getId() == resetButtonId) {
                if (conditions.size() == 1 && conditions.get(0).getWidget() == 4) {
                    View view = findViewById(contentLayoutId);
                    if (view != null) {
                        clearViewStates((ViewGroup) view);
                    }
                    closeMenu();
                } else {
                    View view = findViewById(contentLayoutId);
                    if (view != null) {
                        clearViewStates((ViewGroup) view);
                    }
                    if (selectedConditions != null) {
                        selectedConditions.clear();
                    }
                }
            } else if (v.getId() == confirmButtonId) {
                // Range and search values are read only here, in the order of conditions. If a
                // later range check returns early, entries already updated in this loop stay
                // updated.
                ViewGroup view = findViewById(contentLayoutId);
                for (ConditionVo condition : conditions) {
                    // Keys are read in map order, the first as the lower bound and the second as
                    // the upper, matching the tags set in addRangeInput.
                    if (condition.getWidget() == 3 && condition.getMap().size() == 2) {
                        Iterator<String> it = condition.getMap().keySet().iterator();
                        String code = it.next();
                        View target = view.findViewWithTag(String.format(Locale.CHINA, "%1$s_%2$s_%3$s", condition.getWidget(), condition.getId(), code));
                        if (target != null) {
                            EditText eview = (LimitEditText) target;
                            String toCode = it.next();
                            EditText toView = (LimitEditText) view.findViewWithTag(String.format(Locale.CHINA, "%1$s_%2$s_%3$s", condition.getWidget(), condition.getId(), toCode));
                            String fromValue = eview.getText().toString().trim();
                            String toValue = toView.getText().toString().trim();
                            // Exactly one filled bound is rejected: the entry is removed, a toast
                            // names the condition, and the method returns without calling the
                            // listener or closing the menu. Example: 10 and an empty upper bound
                            // show the toast, while 10 and 20 store a map of the first code to 10
                            // and the second code to 20.
                            if (StringUtils.isNotBlank(fromValue) && StringUtils.isBlank(toValue) || StringUtils.isBlank(fromValue) && StringUtils.isNotBlank(toValue)) {
                                removeSelectedCondition(condition.getId(), condition.getWidget(), null);
                                ToastUtils.showToast(getContext(), condition.getName() + "输入不符合要求！");
                                return;
                            }
                            // Two empty bounds mean no range filter, so any stored entry for this
                            // condition is removed.
                            if (StringUtils.isBlank(fromValue) && StringUtils.isBlank(toValue)) {
                                removeSelectedCondition(condition.getId(), condition.getWidget(), null);
                            } else {
                                Map<String, String> demorangefilter = new HashMap<>();
                                demorangefilter.put(code, fromValue);
                                demorangefilter.put(toCode, toValue);
                                addSelectedCondition(condition.getId(), condition.getName(), condition.getOrder(), condition.getWidget(), demorangefilter);
                            }
                        }
                    } else if (condition.getWidget() == 4) {
                        Map<String, String> map = condition.getMap();
                        Object[] keys = map.keySet().toArray(new String[map.size()]);
                        String code = (String) keys[0];
                        View target = view.findViewWithTag(String.format(Locale.CHINA, "%1$s_%2$s_%3$s", condition.getWidget(), condition.getId(), code));
                        if (target != null && target instanceof EditText) {
                            EditText eview = (EditText) target;
                            String keyword = eview.getText().toString().trim();
                            Map<String, String> searchfilter = new HashMap<>();
                            searchfilter.put(code, StringUtils.isBlank(keyword) ? "" : keyword);
                            addSelectedCondition(condition.getId(), condition.getName(), condition.getOrder(), condition.getWidget(), searchfilter);
                        }
                    }
                }
                // Drops entries whose map is null or empty before handing the list on.
                if (selectedConditions != null) {
                    for (Iterator<ConditionVo> it = selectedConditions.iterator(); it.hasNext(); ) {
                        ConditionVo condition = it.next();
                        if (condition.getMap() == null || condition.getMap().size() == 0) {
                            it.remove();
                        }
                    }
                }
                // The listener gets this menu's own list instance, which later clicks keep
                // changing. It gets null if nothing was ever selected.
                if (listener != null) {
                    listener.onConditionsChanged(selectedConditions);
                }
                closeMenu();
            }
        }
    }

    /**
     * 清除视图的状态
     */
    private void clearViewStates(ViewGroup viewGroup) {
        // Recurses into nested layouts, unchecking checkboxes and emptying LimitEditText inputs.
        // Unchecking here does not fire onClick, so the caller clears selectedConditions itself
        // where needed.
        for(int i = 0; i < viewGroup.getChildCount(); i++){
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                clearViewStates((ViewGroup) view);
            } else if (view instanceof AlwaysMarqueeCheckBox) {
                ((AlwaysMarqueeCheckBox) view).setChecked(false);
            } else if (view instanceof LimitEditText) {
                LimitEditText keywordInput = (LimitEditText) view;
                keywordInput.getText().clear();
            }
        }
    }

    /**
     * Called from onClick when confirm passes its checks, with the list of selected conditions.
     */
    public interface ConditionListener {
        void onConditionsChanged(List<ConditionVo> conditions);
    }
}
