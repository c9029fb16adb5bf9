/* Stand-in for the mupdflib MuPDF viewer (com.artifex.mupdflib, not served by any registry): an Activity that shows the document it is given, renders no pages. */
package com.artifex.mupdflib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * PDF 阅读界面。stand-in 不解析 PDF，只显示传入的文档名（extra "docname"）和文件路径（Intent data）。
 */
public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("docname");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getIntent().getData() == null ? name : name + "\n" + getIntent().getData().getPath());
        setContentView(textView);
        if (name != null) {
            setTitle(name);
        }
    }
}
