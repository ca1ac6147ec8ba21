/*
 * Builds the export tab and decides which template kinds both template tabs show. onCreateView
 * wires the list adapter, text and button to a fragment-scoped view model: the template list fills
 * the adapter and enables the button, a click asks the view model to export, and the resulting
 * path replaces the text. showGWBasic and showGWPro read the current vehicle's box type on each
 * call. TemplateImportFragment uses them for the same filter.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.TemplateViewAdapter;
import com.solmetor.app.proxy.maintenance.model.TemplateExportViewModel;
import com.solmetor.lib_string_res.R.string;

import eu.ralvara.app.Application;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.OBU;

import java.util.ArrayList;

/**
 * Export tab: lists the app's templates and copies them to the public Documents folder.
 */
public class TemplateExportFragment extends Fragment {

    public static TemplateExportFragment newInstance() {
        return new TemplateExportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_export_fragment, container, false);
        TextView text = view.findViewById(R.id.text);
        Button button = view.findViewById(R.id.button);
        // Starts empty; the template observer swaps in the data later.
        TemplateViewAdapter adapter = new TemplateViewAdapter(new ArrayList<>(), getContext());
        ((RecyclerView) view.findViewById(R.id.list)).setAdapter(adapter);

        // Scoped to this fragment, so the same instance and its LiveData survive a configuration
        // change.
        TemplateExportViewModel viewModel = new ViewModelProvider(this).get(TemplateExportViewModel.class);
        // Until a list arrives the tab reads as empty and the button stays off, so with no
        // templates export cannot be started.
        text.setText(string.gw_pro_template_none_found);
        button.setEnabled(false);
        // Only a non-empty list is delivered.
        viewModel.getTemplates(showGWBasic(), showGWPro()).observe(getViewLifecycleOwner(), templates -> {
            // A fresh list, so the adapter does not hold the delivered list object itself.
            adapter.setData(new ArrayList<>(templates));
            adapter.notifyDataSetChanged();
            text.setText(string.gw_pro_template_list);
            button.setEnabled(true);
        });
        // Overwrites the list label once an export reports its target path.
        viewModel.getExportPath().observe(getViewLifecycleOwner(),
                path -> text.setText(getString(string.label_export) + ": " + path));
        button.setOnClickListener(v -> viewModel.onExportClicked());
        return view;
    }

    /** Templates of the connected box type; with no known box both kinds. */
    static boolean showGWBasic() {
        // With GW_PRO this is false and showGWPro is true. A null type or any other type makes
        // both true.
        return getObuType() != OBU.OBUType.GW_PRO;
    }

    static boolean showGWPro() {
        return getObuType() != OBU.OBUType.GW_BASIC;
    }

    private static OBU.OBUType getObuType() {
        // Null when there is no driver or no current vehicle, which lets both filters show
        // everything.
        Driver driver = Application.getInstance().getDriver();
        return driver != null && driver.getActualVehicle() != null ? driver.getActualVehicle().getObuType() : null;
    }
}
