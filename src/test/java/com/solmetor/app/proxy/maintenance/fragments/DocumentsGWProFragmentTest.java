/*
 * Robolectric tests that drive the Documents screen from the dashboard. Setup gives the emulated
 * phone mounted storage whose public folders lie under the storage root, resolves the Documents
 * folder there, and starts the app with no box. One test seeds a report folder with a PDF and a
 * text file. It checks that only the PDF is listed and that tapping it starts a VIEW intent
 * carrying a FileProvider URI. The other test exports an app template into Documents, deletes the
 * original and imports it back from the pager's second page. The helpers idle the main looper
 * after every click, lay out lists so their rows exist, and pick pager pages by fragment type.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwProTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Documents, opened from the dashboard: the saved reports, and the templates exported to and
 * imported from the public Documents folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsGWProFragmentTest {

    @Rule
    public final AppHarness app = new AppHarness();

    /**
     * Public Documents folder as FileAccessHelper resolves it under the shadow storage; each test
     * writes into or reads from subfolders of it.
     */
    private File mDocuments;

    @Before
    public void openDocuments() throws Exception {
        // the phone's storage, with its public folders below the storage root as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Must run before the Documents folder is resolved on the next line, so that mDocuments
        // lies below the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        mDocuments = FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments());
        // Started with null, so these tests run with no box attached.
        app.start(null);
    }

    private void click(View view) {
        view.performClick();
        // Idling runs the work the click posted, such as fragment transactions and list updates,
        // before the next lookup or assertion.
        app.idle();
    }

    private void openDocumentsButton(int buttonId) {
        // Taps the Documents tile on the dashboard and then the given button on the Documents
        // screen.
        click(DashboardGwProTest.tile(app.activity(), app.activity().getString(com.solmetor.lib_string_res.R.string.nav_drawer_item_documents)));
        click(app.activity().findViewById(buttonId));
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // A RecyclerView creates no child views until it is measured and laid out. The fixed
        // 1080×1920 pass binds only the rows that fit that area, and those are the rows returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // textId selects which TextView inside each row supplies the string.
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    @Test
    public void installationReportsAreListedAndOpened() throws Exception {
        File folder = new File(mDocuments, "idem_installation");
        folder.mkdirs();
        Files.write(new File(folder, "Installation_obu-4711.pdf").toPath(), "%PDF-1.4".getBytes());
        // A non-PDF file beside the report; the assertion below expects it to be left out of the
        // list.
        Files.write(new File(folder, "notes.txt").toPath(), "x".getBytes());

        openDocumentsButton(R.id.btn_installation_reports);
        // On this screen the fragment in the container has the RecyclerView itself as its root
        // view.
        RecyclerView list = (RecyclerView) app.activity().getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(List.of("Installation_obu-4711.pdf"), rows(list, eu.ralvara.app.R.id.doc_title));

        // a tap opens it in the phone's PDF viewer
        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.View");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        // Registers an activity with a VIEW filter for application/pdf, so the tap finds an app
        // that can show the report.
        shadowOf(app.activity().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.activity().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        click(list.getChildAt(0));
        // The started intent does not carry the file path: its URI goes through the app's
        // FileProvider authority under the installation_reports path name, and the MIME type is
        // set explicitly.
        Intent view = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals("content://com.solmetor.app.proxy.maintenance.fileProvider/installation_reports/Installation_obu-4711.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void templatesAreExportedAndImportedBack() throws Exception {
        // Templates are kept in a templates folder under the app's external files directory.
        File appTemplates = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "templates");
        appTemplates.mkdirs();
        File template = new File(appTemplates, "Truck_A.gwpro_template");
        Files.write(template.toPath(), "<d/>".getBytes());

        openDocumentsButton(R.id.btn_templates);
        ViewPager pager = app.activity().findViewById(R.id.vpPager);
        // Page 0 of the pager is the export page.
        Fragment export = page(pager, 0);
        assertEquals(List.of("Truck_A"), rows(export.getView().findViewById(R.id.list), R.id.textview));
        // The export button copies the listed template into Documents/idem_templates, and the byte
        // check below confirms that.
        click(export.getView().findViewById(R.id.button));
        File exported = new File(mDocuments, "idem_templates/Truck_A.gwpro_template");
        assertEquals("<d/>", new String(Files.readAllBytes(exported.toPath())));
        assertEquals(app.activity().getString(com.solmetor.lib_string_res.R.string.label_export) + ": /Documents/idem_templates",
                ((TextView) export.getView().findViewById(R.id.text)).getText().toString());

        // With the original deleted, its content can only come back through the import.
        assertTrue(template.delete());
        pager.setCurrentItem(1);
        // Idling after the page change lets the pager attach the import page before it is looked
        // up.
        app.idle();
        Fragment imp = page(pager, 1);
        assertEquals(List.of("Truck_A"), rows(imp.getView().findViewById(R.id.list), R.id.textview));
        click(imp.getView().findViewById(R.id.button));
        // The import has restored the same content at the original path.
        assertEquals("<d/>", new String(Files.readAllBytes(template.toPath())));
    }

    private Fragment page(ViewPager pager, int position) {
        Fragment container = app.activity().getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            // Position 0 matches a TemplateExportFragment. Any other position returns the first
            // child fragment that is not one.
            if ((position == 0) == (f instanceof TemplateExportFragment)) {
                return f;
            }
        }
        // Raised when no child fragment of the container matches the requested page.
        throw new AssertionError("no page " + position);
    }
}
