/*
 * Shows a PDF bundled in the app's assets, whose name comes from the "key_url" intent extra. It
 * opens on page 1 with swiping on and the minimap off. The view is set up in initToolbar, which
 * onCreate calls after setContentView.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.os.Bundle;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.joanzapata.pdfview.PDFView;
import android.view.Window;

public class DocPdfActivity extends BaseCompatActivity {

    private PDFView pdfView;
    private String pdfUrl;

    @Override
    protected void initToolbar(boolean useHomeup) {
        super.initToolbar(useHomeup);
        // pdfUrl keeps its default when the extra is absent.
        if(getIntent().hasExtra("key_url")){
            pdfUrl = getIntent().getStringExtra("key_url");
        }

        pdfView = findViewById(R.id.pdfview);
        pdfView.fromAsset(pdfUrl)
                .defaultPage(1)
                .showMinimap(false)
                .enableSwipe(true)
                .load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_doc_pdf);
        initToolbar(true);
    }

}
