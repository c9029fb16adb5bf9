/*
 * Lets the user edit one free-text remark of up to 200 characters and sends it back to the caller.
 * onCreate inflates the layout. initToolbar then finds the counter and edit views and attaches the
 * length watcher. loadExtras runs after it because it writes into suggestView, filling the title
 * and the text from the launching Intent. The complete menu item returns the current text under
 * "extra_content", the same key used to receive it, so a caller can pass a remark in and get the
 * edited version back.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

public class CommRemarksActivity extends BaseCompatActivity {
    private String title, content;
    private TextView counterView;
    private EditText suggestView;


    /**
     * If "key_title" is missing or blank, the title falls back to the maintain-repair string. If
     * "extra_content" is missing, content stays null, and setText shows null as an empty field.
     */
    private void loadExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_title")) {
            title = intent.getStringExtra("key_title");
        }
        if (StringUtils.isBlank(title)) {
            setTitle(R.string.title_activity_maintain_repair);
        } else {
            setTitle(title);
        }
        if (intent.hasExtra("extra_content")) {
            content = intent.getStringExtra("extra_content");
        }
        suggestView.setText(content);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_complete;
    }

    @Override
    protected void initToolbar(boolean hasBack) {
        super.initToolbar(hasBack);
        counterView = findViewById(R.id.tvCounter);
        suggestView = findViewById(R.id.etSuggest);
        suggestView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String editable = suggestView.getText().toString();
                int len = editable.length();
                // The counter is written before truncation. A paste that reaches 230 characters
                // first shows "230/200", and the setText below re-enters this watcher and rewrites
                // it as "200/200".
                counterView.setText(String.format("%d/%d", len, 200));
                Editable amount = suggestView.getText();
                // 超过200字时截断并保持光标位置
                if (amount.length() > 200) {
                    int selectEndIndex = Selection.getSelectionEnd(amount);
                    String newStr = amount.toString().substring(0, 200);
                    // setText fires onTextChanged again. That nested call sees exactly 200
                    // characters and clears the error, so setError must come after it returns.
                    // Example: 230 characters with the cursor at 225 keeps the first 200
                    // characters and clamps the cursor to 200.
                    suggestView.setText(newStr);
                    amount = suggestView.getText();
                    int newLen = amount.length();
                    if (selectEndIndex > newLen) {
                        selectEndIndex = amount.length();
                    }
                    Selection.setSelection(amount, selectEndIndex);
                    suggestView.setError("超出最大输入长度");
                } else {
                    suggestView.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_remarks);
        initToolbar(true);
        loadExtras();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_complete) {
            //点击完成按钮关闭Activity 并返回数据
            String content = suggestView.getText().toString();
            Intent dataIntent = new Intent();
            dataIntent.putExtra("extra_content", content);
            setResult(Activity.RESULT_OK, dataIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These values only refill the fields; nothing in this method writes them back to the
        // title bar or the edit view.
        if (savedInstanceState.containsKey("extra_content")) {
            this.content = savedInstanceState.getString("extra_content");
        }
        if (savedInstanceState.containsKey("key_title")) {
            this.title = savedInstanceState.getString("key_title");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank values are skipped, so a blank title or content is not saved and comes back as
        // null after a restore.
        if (StringUtils.isNotBlank(content)) {
            outState.putSerializable("extra_content", content);
        }
        if (StringUtils.isNotBlank(title)) {
            outState.putSerializable("key_title", title);
        }
    }
}
