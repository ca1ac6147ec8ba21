/*
 * A RecyclerView adapter that shows a list of Template objects. Each row is one item_template view
 * whose text view shows the template's display name. setData swaps the list reference without any
 * notify call. getItemCount treats a null list as empty.
 */
package com.solmetor.app.proxy.maintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.model.Template;

import java.util.ArrayList;

public class TemplateViewAdapter extends RecyclerView.Adapter<TemplateViewAdapter.TemplateViewHolder> {

    private ArrayList<Template> templates;
    private Context context;

    public TemplateViewAdapter(ArrayList<Template> templates, Context context) {
        this.templates = templates;
        this.context = context;
    }

    @NonNull
    @Override
    public TemplateViewAdapter.TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The stored context is replaced with the parent's, so inflation uses the hosting view's
        // theme.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        return new TemplateViewHolder(inflater.inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewAdapter.TemplateViewHolder holder, int position) {
        // position indexes the current list, so it stays valid only while the list matches the
        // count last reported.
        holder.textView.setText(templates.get(position).getDisplayName());
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than throwing.
        return (null != templates ? templates.size() : 0);
    }

    public void setData(ArrayList<Template> templateDisplayNames) {
        this.templates = templateDisplayNames;
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            textView =  itemView.findViewById(R.id.textview);
        }
    }
}
