/* Stand-in for android-pdfview (com.joanzapata.pdfview, not served by any registry): only the members this app calls; keeps the document settings and shows the document name, renders no pages. */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * PDF 视图：fromAsset(name) 开始配置，load() 生效。stand-in 不解析 PDF，只在中央显示文档名。
 */
public class PDFView extends View {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mAssetName;
    private int[] mPages;
    private int mDefaultPage;
    private boolean mShowMinimap;
    private boolean mSwipeEnabled = true;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAssetName != null) {
            canvas.drawText(mAssetName, getWidth() / 2f, getHeight() / 2f, mTextPaint);
        }
    }

    /**
     * 文档加载配置。
     */
    public class Configurator {
        private final String assetName;
        private int[] pageNumbers;
        private int defaultPage = 1;
        private boolean showMinimap = false;
        private boolean enableSwipe = true;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** 只显示并按此顺序显示这些页（从 0 开始） */
        public Configurator pages(int... pageNumbers) {
            this.pageNumbers = pageNumbers;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            this.showMinimap = showMinimap;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public void load() {
            mAssetName = assetName;
            mPages = pageNumbers;
            mDefaultPage = defaultPage;
            mShowMinimap = showMinimap;
            mSwipeEnabled = enableSwipe;
            invalidate();
        }
    }
}
