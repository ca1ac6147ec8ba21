package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import eu.ralvara.app.Application;
import eu.ralvara.common.model.Vehicle;
import stubs.box.Box;

/**
 * The steps the configuration job tests share: the app with a connected box whose config has
 * been read, the dashboard tiles, the screen on top, the dialogs, and writing the config from the
 * final page as the user does. As a rule it makes the spinners behave as on a device while a test
 * runs: Robolectric's spinner shadow calls the listener at once on every setSelection, even for the
 * position shown, so the pages that put a spinner back from inside its listener (RS232, TPMS)
 * would recurse; with the property set the real spinner code runs, which reports only a new
 * position, after layout, as a device does.
 */
final class ConfigScreens extends ExternalResource {

    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    private final AppHarness mApp;

    ConfigScreens(AppHarness app) {
        mApp = app;
    }

    @Override
    protected void before() {
        System.setProperty(REAL_SPINNER, "true");
    }

    @Override
    protected void after() {
        System.clearProperty(REAL_SPINNER);
    }

    /** Starts the app with the box, connects it and waits until the dashboard knows its config. */
    Box connect(Box box) throws Exception {
        start(box);
        connect();
        return box;
    }

    /** The app with the box in Wifi and BLE reach, not connected. */
    void start(Box box) throws Exception {
        box.setRebootAbsenceMs(0); // the box is back at once: its absence is wall time, the test's is simulated
        mApp.start(box);
    }

    /** Connects the started box and waits until the dashboard knows its config. */
    void connect() {
        mApp.connectBox();
        mApp.until(() -> {
            Vehicle v = Application.getInstance().getDriver() != null ? Application.getInstance().getDriver().getActualVehicle() : null;
            return v != null && v.getObuAccess() != null && v.getObuAccess().isConfigRead();
        }, 30);
    }

    /** Clicks the dashboard tile with that title, as the grid binds it. */
    void tile(int titleRes) {
        RecyclerView grid = mApp.activity().findViewById(R.id.actions);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        String title = mApp.activity().getString(titleRes);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (title.equals(((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString())) {
                holder.itemView.performClick();
                mApp.idle();
                return;
            }
        }
        fail("no tile " + title);
    }

    /** The dashboard's Configuration tile: the overview with the box's config. */
    void openOverview() {
        tile(com.solmetor.lib_string_res.R.string.gwpro_change_config);
        mApp.runFor(1);
        assertTrue(top() instanceof ConfigOverviewFragment);
    }

    Fragment top() {
        return mApp.activity().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        View v = top().getView().findViewById(id);
        if (v == null) {
            fail("no view " + mApp.activity().getResources().getResourceEntryName(id) + " on " + top());
        }
        return (T) v;
    }

    <T extends View> T view(int rowId, int id) {
        return view(rowId).findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        click(view(id));
    }

    void click(View v) {
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        mApp.idle();
    }

    /** Picks a spinner entry as the user does; the app's answer is idled in. */
    void select(AdapterView<?> spinner, int position) {
        spinner.setSelection(position);
        mApp.idle();
    }

    /** The position of the entry with that text. */
    static int indexOf(AdapterView<?> spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        fail("no entry " + text);
        return -1;
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the latest alert dialog (platform or AppCompat) with its positive button. */
    void confirm() {
        Dialog dialog = dialog();
        View positive = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        positive.performClick();
        mApp.idle();
    }

    /** The first view of that type in the latest dialog, e.g. the field of an input dialog. */
    <T extends View> T find(Class<T> type) {
        return find(dialog().getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * From a config page to the final page (overview, then finish) unless already there, PIN
     * skipped when none is set, write confirmed if the config is incomplete; returns when the page
     * shows the config saved (GW Pro: after the reboot and the read-back).
     */
    void writeConfig() {
        if (!(top() instanceof CompleteConfigFragment)) {
            if (!(top() instanceof ConfigOverviewFragment)) {
                click(R.id.btn_overview);
            }
            click(R.id.btn_overview);
        }
        assertTrue(top() instanceof CompleteConfigFragment);
        if (view(R.id.btn_skip_pin).getVisibility() == View.VISIBLE) {
            click(R.id.btn_skip_pin);
        }
        int posts = mApp.box().getPosts().size();
        click(R.id.btn_write_config);
        if (dialog() != null && dialog().isShowing()) {
            confirm();
        }
        mApp.until(() -> text(R.id.status_text).equals(mApp.activity().getString(
                com.solmetor.lib_string_res.R.string.gw_pro_config_state_datasaved)), 150);
        assertTrue("written", mApp.box().getPosts().size() > posts);
    }

    /** The value of a parameter in the box's plain CPARAMS table, null if it has none. */
    String boxParam(String name) {
        IFvData item = mApp.box().getTable("CPARAMS").findItem(name);
        return item != null ? item.getValue() : null;
    }

    /** The value of a parameter in the last CPARAMS the app posted to the plain port. */
    String postedParam(String name) {
        FvDataList posted = mApp.box().getLastPosted("CPARAMS", false);
        IFvData item = posted != null ? posted.findItem(name) : null;
        return item != null ? item.getValue() : null;
    }

    /** Back to the overview and into a category page again, as the user does after a write. */
    void reopen(int overviewIcon) {
        mApp.activity().getOnBackPressedDispatcher().onBackPressed();
        mApp.idle();
        assertEquals(ConfigOverviewFragment.class, top().getClass());
        mApp.runFor(1);
        click(overviewIcon);
        mApp.runFor(1);
    }
}
