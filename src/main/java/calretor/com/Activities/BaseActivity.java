/*
 * Gives each screen a shared base that calls LocaleUtils.applyLocale at construction, before any
 * subclass onCreate, and a single blocking loading dialog that showLoading builds lazily once and
 * then reuses, while hideLoading and onStop close it.
 */
package calretor.com.Activities;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import calretor.com.R;
import calretor.com.locale.LocaleUtils;

public class BaseActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;

    public BaseActivity() {
        LocaleUtils.applyLocale(this);
    }

    /**
     * The dialog cannot be cancelled by Back or an outside touch, so only hideLoading or onStop
     * closes it.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.hideLoading();
    }
}
