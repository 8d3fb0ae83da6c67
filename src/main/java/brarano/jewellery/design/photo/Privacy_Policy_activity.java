/*
 * Loads Brarano_Const.PRIVACY_POLICY into a full-window WebView with JavaScript on. A progress
 * dialog shows until a page finishes, and load errors appear in an alert. Clicked links open
 * inside the same WebView.
 */
package brarano.jewellery.design.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Privacy_Policy_activity extends Activity {
    private WebView webview;

    private static final String TAG = "Main";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // One dialog is built up front and reused; each error resets its title, message and
        // button.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        progressDialog = ProgressDialog.show(Privacy_Policy_activity.this, "Please Wait...", "Loading...");

        webview.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL here keeps navigation in this WebView instead
            // of passing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // onPageFinished can fire for every page, so the check limits dismissal to when
                // the dialog is still up.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });
        webview.loadUrl(Brarano_Const.PRIVACY_POLICY);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
