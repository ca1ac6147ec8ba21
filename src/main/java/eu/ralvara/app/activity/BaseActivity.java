package eu.ralvara.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import eu.ralvara.app.fragment.SystemTestsFragment;

/**
 * Plain screen of the framework, bound to the service; the Up button closes it. The extra
 * "fragment" = "diagnostics" shows the system tests.
 */
public class BaseActivity extends ServiceConnectedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("diagnostics".equals(getIntent().getStringExtra("fragment"))) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SystemTestsFragment()).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
