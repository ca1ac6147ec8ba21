/*
 * Builds the import tab in the same way as the export tab, with the same box-type filter taken
 * from TemplateExportFragment. The view model is kept in a field because onResume reloads the list
 * through it, and it is set in onCreateView, which runs before onResume. An import status rewrites
 * the text with the number of templates the adapter lists.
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
import com.solmetor.app.proxy.maintenance.model.TemplateImportViewModel;
import com.solmetor.lib_string_res.R.string;

import java.util.ArrayList;

/**
 * Import tab: lists the templates in the public Documents folder and copies them into the app's
 * template folder.
 */
public class TemplateImportFragment extends Fragment {

    /**
     * Set in onCreateView; onResume depends on it.
     */
    private TemplateImportViewModel mViewModel;

    public static TemplateImportFragment newInstance() {
        return new TemplateImportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_import, container, false);
        TextView text = view.findViewById(R.id.text);
        Button button = view.findViewById(R.id.button);
        TemplateViewAdapter adapter = new TemplateViewAdapter(new ArrayList<>(), getContext());
        ((RecyclerView) view.findViewById(R.id.list)).setAdapter(adapter);

        mViewModel = new ViewModelProvider(this).get(TemplateImportViewModel.class);
        // Until a non-empty list arrives the text reads "none found" and the button stays
        // disabled.
        text.setText(string.gw_pro_template_none_found);
        button.setEnabled(false);
        // Only a non-empty list is delivered.
        mViewModel.getTemplates(TemplateExportFragment.showGWBasic(), TemplateExportFragment.showGWPro()).observe(getViewLifecycleOwner(), templates -> {
            // The adapter gets its own list rather than the delivered one.
            adapter.setData(new ArrayList<>(templates));
            adapter.notifyDataSetChanged();
            text.setText(string.gw_pro_template_list);
            button.setEnabled(true);
        });
        // Built from the adapter's current item count, not from the status value. For example,
        // three listed templates give the import label, ": 3 ", then the list label.
        mViewModel.getImportStatus().observe(getViewLifecycleOwner(), ok -> text.setText(getString(string.label_import_template)
                + ": " + adapter.getItemCount() + " " + getString(string.gw_pro_template_list)));
        button.setOnClickListener(v -> mViewModel.importTemplates());
        return view;
    }

    @Override
    public void onResume() {
        // Must come first, because Fragment requires the super call.
        super.onResume();
        // The export tab may just have filled the folder.
        mViewModel.fetchNewTemplates(TemplateExportFragment.showGWBasic(), TemplateExportFragment.showGWPro());
    }
}
