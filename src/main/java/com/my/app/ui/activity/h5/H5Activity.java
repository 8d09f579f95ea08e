/*
 * Shows a web page full screen, with its title and URL taken from the intent extras named by TITLE
 * and URL. The page loads in a WebView with JavaScript on, and tapping either back view finishes
 * the activity. A long press on the back image opens the mediation test tools, but only when that
 * class is packaged with the app.
 */
package com.my.app.ui.activity.h5;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.mtesttools.api.TTMediationTestTool;
import com.my.sdk.R;
import com.wxfggzs.sdk.statusbar.utils.StatusBarUtils;

import java.lang.reflect.Field;

public class H5Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys a caller must use to pass the title and URL.
     */
    public static final String TITLE = "_title";
    public static final String URL = "_url";

    private LinearLayout _LinearLayoutBack;
    private ImageView _ImageViewBack;
    private TextView _TextViewTitle;
    private WebView _WebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Fields are looked up by name; if a lookup fails, the exception is caught. A failure at
        // the cutout lookups leaves the window unchanged, and a failure at the immersive flag
        // keeps the cutout mode but skips the bar flags.
        try {
            final Field cutoutModeField = attrs.getClass().getField("layoutInDisplayCutoutMode");
            final Field cutoutField = attrs.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
            cutoutModeField.setInt(attrs,cutoutField.getInt(null));
            final Field systemUiFlagImmersiveStickyField = View.class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            final int flag = systemUiFlagImmersiveStickyField.getInt(null);
            // Lays content out under the bars and hides the status and navigation bars; the sticky
            // immersive flag lets them show only briefly after a swipe.
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | flag;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        StatusBarUtils.setColor(this, Color.parseColor("#ffffff"), 0);
        setContentView(R.layout.activity_h5);

        _LinearLayoutBack = findViewById(R.id._LinearLayoutBack);
        _ImageViewBack = findViewById(R.id._ImageViewBack);
        _TextViewTitle = findViewById(R.id._TextViewTitle);
        _WebView = findViewById(R.id._WebView);

        // Both back views share onClick, which decides by view id.
        _LinearLayoutBack.setOnClickListener(this::onClick);
        _ImageViewBack.setOnClickListener(this::onClick);

        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);

        WebSettings webSettings = _WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Concatenating with "" shows the text "null" when the title extra is missing, instead of
        // throwing.
        _TextViewTitle.setText("" + title);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        _WebView.setWebViewClient(new WebViewClient());
        _WebView.setWebChromeClient(new WebChromeClient());
        _WebView.loadUrl(url);

        _ImageViewBack.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //byte ad 测试工具类
                try {
                    // This probe throws ClassNotFoundException when the test tool is not packaged;
                    // the empty catch then makes the long press do nothing.
                    Class.forName("com.bytedance.mtesttools.api.TTMediationTestTool");
                    TTMediationTestTool.launchTestTools(H5Activity.this, new TTMediationTestTool.ImageCallBack() {
                        @Override
                        public void loadImage(ImageView imageView, String imageUrl) {

                        }
                    });

                }catch (ClassNotFoundException e) {

                }

                // Returning true consumes the long press, so the back image's click does not also
                // finish the activity.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two back view ids finish; any other view id is ignored.
        int id = v.getId();
        //返回
        if (id == R.id._LinearLayoutBack || id == R.id._ImageViewBack) {
            finish();
        }
    }

}
