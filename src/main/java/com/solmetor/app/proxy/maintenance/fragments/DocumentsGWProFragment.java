/*
 * Shows a menu of document categories. Each of the four buttons replaces the activity's container
 * with the matching screen: the document list for a doctype key, or the import/export screen for
 * templates. Each also pushes that screen on the back stack under the same tag and sends a click
 * telemetry event.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solmetor.app.proxy.maintenance.R;

import eu.ralvara.app.fragment.DocumentsFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.helper.TelemetryUiHelper;

public class DocumentsGWProFragment extends Fragment {

    public static String FRAGMENT_NAME = "documents_overview";

    public static DocumentsGWProFragment newInstance() {
        return new DocumentsGWProFragment();
    }

    public DocumentsGWProFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_documents_gw_pro, container, false);

        View btn_inst_reports = rootView.findViewById(R.id.btn_installation_reports);
        View btn_calibr_reports = rootView.findViewById(R.id.btn_calibration_reports);
        View btn_templates = rootView.findViewById(R.id.btn_templates);
        View btn_inst_manual = rootView.findViewById(R.id.btn_installation_manual);
        // The installation-manual button is always made visible, whatever the layout sets.
        btn_inst_manual.setVisibility(View.VISIBLE);


        // The inflater's context is assumed to be the hosting AppCompatActivity. All four buttons
        // use its fragment manager.
        AppCompatActivity parent = (AppCompatActivity) rootView.getContext();

        // Back returns here, because the transaction is added to the back stack. The tag string is
        // also used as the back-stack name.
        btn_inst_reports.setOnClickListener((l) -> {

            parent.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DocumentsFragment.newInstance("doctype_install_reports"), "install_reports")
                    .addToBackStack("install_reports")
                    .commit();

            telemetrySend("doctype_install_reports");

        });

        btn_calibr_reports.setOnClickListener((l) -> {

            parent.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DocumentsFragment.newInstance("doctype_calibration_reports"), "calibration_reports")
                    .addToBackStack("calibration_reports")
                    .commit();

            telemetrySend("doctype_calibration_reports");
        });

        // Templates open the import/export screen rather than a document list.
        btn_templates.setOnClickListener((l) -> {

            parent.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ImportExportContainerFragment.newInstance(), "importExport")
                    .addToBackStack("importExport")
                    .commit();

            telemetrySend("templates");
        });

        btn_inst_manual.setOnClickListener((l) -> {

            parent.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DocumentsFragment.newInstance("doctype_installation_docu"), "installation_docu")
                    .addToBackStack("installation_docu")
                    .commit();

            telemetrySend("doctype_installation_docu");
        });



        return rootView;
    }

    @Override
    public void onResume() {
        // Sets the documents title each time the screen becomes active again, including after
        // returning from a category.
        Common.updateActionbarTitle(getActivity(), com.solmetor.lib_string_res.R.string.nav_drawer_item_documents, true);
        super.onResume();
    }

    public void telemetrySend(String cmd) {
        // The event name is "docs/<cmd>/click". For example, the templates button sends
        // "docs/templates/click".
        TelemetryUiHelper.sendEvent(getActivity(), "docs/" + cmd + "/click");
    }

}
