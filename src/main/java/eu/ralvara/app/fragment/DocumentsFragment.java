/*
 * Reads the document kind from the fragment arguments when the view is created, resolves it to a
 * folder, and lists that folder's PDF files once. The list is not reread on resume. An empty
 * result yields a padded "none" text instead of the list. Otherwise each row's button hands the
 * file to a viewer through a FileProvider content URI, and a toast suggests installing a PDF
 * viewer when nothing can open it.
 */
package eu.ralvara.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.android.core.helper.IntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.ralvara.app.R;
import eu.ralvara.app.helper.Common;

/**
 * Lists the PDF documents of one kind, newest first, and opens the tapped one in a PDF viewer.
 * The kinds are folders below the public Documents folder: installation reports in
 * idem_installation, calibration reports in idem_calibration, the installation manual in
 * idem_documentation.
 */
public class DocumentsFragment extends Fragment {
    private static final String ARG_DOCTYPE = "doctype";

    /**
     * The kind travels in the arguments so it survives the fragment being recreated by the system.
     */
    public static Fragment newInstance(String doctype) {
        DocumentsFragment fragment = new DocumentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOCTYPE, doctype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any other value, including null, falls through to the documentation folder; for example,
     * "doctype_manual" gives idem_documentation.
     */
    static String getFolderName(String doctype) {
        if ("doctype_install_reports".equals(doctype)) {
            return "idem_installation";
        } else if ("doctype_calibration_reports".equals(doctype)) {
            return "idem_calibration";
        }
        return "idem_documentation";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments give a null kind and so the documentation folder.
        List<File> documents = listDocuments(getArguments() != null ? getArguments().getString(ARG_DOCTYPE) : null);
        if (documents.isEmpty()) {
            TextView empty = new TextView(inflater.getContext());
            // Converts 16 dp to pixels; at density 2.0 the padding is 32 px on each side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            empty.setPadding(padding, padding, padding, padding);
            empty.setText(com.solmetor.lib_string_res.R.string.none);
            return empty;
        }
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new DocumentAdapter(documents));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        Common.updateActionbarTitle(getActivity(), com.solmetor.lib_string_res.R.string.nav_drawer_item_documents, true);
    }

    private static List<File> listDocuments(String doctype) {
        File folder = FileAccessHelper.getFile(FileAccessHelper.getExternalStoragePublicDirectory(
                FileAccessHelper.getEnvironmentDocuments()), getFolderName(doctype));
        // Lowercasing the name lets ".PDF" match as well. listFiles returns null when the folder
        // is missing or cannot be read.
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".pdf"));
        // A null array becomes an empty list, which onCreateView shows as the "none" text.
        List<File> documents = files != null ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<>();
        // Arguments are compared b before a, so the order is descending: a file modified at time
        // 2000 comes before one modified at 1000.
        documents.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return documents;
    }

    private void open(File file) {
        Context ctx = requireContext();
        // The authority is the package name plus ".fileProvider"; FileProvider throws
        // IllegalArgumentException if no provider with that authority covers the file's path.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".fileProvider", file);
        // A false return means the content could not be shown with any activity, so a hint appears
        // instead.
        if (!IntentHelper.startContentShareActivity(ctx, Intent.ACTION_VIEW, uri, "application/pdf")) {
            Toast.makeText(ctx, com.solmetor.lib_string_res.R.string.hint_install_pdf_viewer, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adapter over the list that onCreateView built; the list does not change afterwards.
     */
    private class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.Holder> {
        private final List<File> mDocuments;

        class Holder extends RecyclerView.ViewHolder {
            final TextView mTitle;

            Holder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.doc_title);
            }
        }

        DocumentAdapter(List<File> documents) {
            mDocuments = documents;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            File file = mDocuments.get(position);
            holder.mTitle.setText(file.getName());
            // Only the action button opens the file, not the whole row; each bind captures the
            // file for its own position.
            holder.itemView.findViewById(R.id.action_button).setOnClickListener(v -> open(file));
        }

        @Override
        public int getItemCount() {
            return mDocuments.size();
        }
    }
}
