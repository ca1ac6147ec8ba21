/*
 * Drives a RecyclerView of EIPL photo slots. generateActions builds one row per slot from the
 * temperature sensor ID array and the photo path list, and each row's adapter position is also the
 * index into mPhotos and the key that picks the file name. Tapping add records the target file in
 * GWProPicturesHelper and starts the camera with request code 8. Confirming delete removes the
 * file and sends a reset for that slot through the hosting ServiceConnectedActivity, so the
 * activity passed in must be one. Positions 0 to 19 are fixed slots and 20 upward are additional
 * images.
 */
package com.solmetor.app.proxy.maintenance.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProPicturesHelper;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.helper.Base64RequestHandler;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.ReportDataDiagnostics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EiplImagesAdapterGWPro extends RecyclerView.Adapter<EiplImagesAdapterGWPro.ViewHolder> {
    /**
     * Names carry the capture time to the second, so two shots of the same slot within one second
     * get the same name; Locale.US keeps the digits ASCII on any device locale.
     */
    private final SimpleDateFormat picDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
    /**
     * Every new picture goes into this directory, and only the file name changes per slot.
     */
    private final File outDir = FileAccessHelper.getExternalFile(Application.getInstance(), null, "pictures/");
    /**
     * One entry per row; getItemCount returns its size, so list order defines the positions used
     * for photo lookup and file naming.
     */
    private List<EiplImagesAdapterGWPro.Action> mActions;
    private final FragmentActivity mActivity;
    private final Context mContext;
    /**
     * generateActions reads indices 0 to 7 and calls equals on each, so at least eight non-null
     * entries are required; an empty string marks an unused sensor.
     */
    private String[] mTempSensorIDList;
    /**
     * Photo paths in row order; a null or empty entry means that row has no photo yet.
     */
    private ArrayList<String> mPhotos;

    public EiplImagesAdapterGWPro(FragmentActivity activity, String[] tempSensorIDList, ArrayList<String> imagePaths) {
        mActivity = activity;
        mTempSensorIDList = tempSensorIDList;
        mPhotos = imagePaths;
        // generateActions reads its titles through mContext, so a non-null activity is required
        // here.
        mContext = (activity != null) ? activity.getApplicationContext() : null;
        generateActions(mPhotos);
    }

    @Override
    public EiplImagesAdapterGWPro.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_eipl_image_element, parent, false);
        return new EiplImagesAdapterGWPro.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EiplImagesAdapterGWPro.ViewHolder holder, int position) {
        EiplImagesAdapterGWPro.Action action = mActions.get(position);
        if (action.title != null) {
            holder.mTitleView.setText(action.title);
        }

        // Rows for sensors with an empty ID get false here and show only the not-used hint, with
        // no add button, image or spacer.
        if (action.showImageOption) {
            holder.mHintSensorNotUsedView.setVisibility(View.GONE);
            holder.mButtonAdd.setVisibility(View.VISIBLE);
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mButtonAdd.setOnClickListener(view -> {
                // Position is read when the click happens rather than at bind time, because rows
                // can shift after notifyDataSetChanged.
                int index = holder.getAdapterPosition();
                // Tapping the last path slot among the additional images asks the service to add
                // one more slot, so a free row always follows. Example: with 21 paths, tapping
                // index 20 sends ADD_ADDITIONAL_EIPL_IMAGE with "20", while tapping index 5 sends
                // nothing.
                if (index >= 20 && mPhotos != null) {
                    if ((mPhotos.size() - 1) == index) {
                        // add another row to choose photos
                        ((ServiceConnectedActivity) mActivity).sendMessage(MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS.toString(), String.valueOf(index), null, GWProDiagnosticsCategories.UserInputFields.ADD_ADDITIONAL_EIPL_IMAGE.toString())));
                    }
                }

                // prepare everything in order to take photo after that
                String fileName = getImageFileNameAccordingToIndex(index);
                // Builds the full target path from the slot-specific name, e.g. index 3 gives a
                // TEMP_2_TOTAL name.
                File requestedFile = FileAccessHelper.getFile(outDir, fileName);
                // Stored before launching because, with EXTRA_OUTPUT, the camera writes to the
                // given URI and the path is not handed back to this listener.
                GWProPicturesHelper.setRequestedFile(requestedFile);

                // The authority is the package name plus ".fileProvider", and it has to match the
                // provider declared in the manifest or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(view.getContext(), view.getContext().getApplicationContext().getPackageName() + ".fileProvider", requestedFile);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Grant flags apply only to the intent data and ClipData URIs, so the output URI
                // is also put in ClipData to give the camera app write access.
                takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((Activity) holder.mButtonAdd.getContext()).startActivityForResult(takePictureIntent, 8);
            });

            // Bind-time position; NO_POSITION (-1) or an index past the end of mPhotos yields no
            // url and the row shows the empty state.
            int index = holder.getAdapterPosition();
            final String url = (mPhotos != null && index >= 0 && index < mPhotos.size()) ? mPhotos.get(index) : null;
                if (url != null && url.length() > 0) {
                    // Loads the local file; the gallery icon shows while loading and the close
                    // icon if the file cannot be read.
                    Base64RequestHandler.picasso(holder.itemView.getContext()).load("file://" + url).placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_menu_close_clear_cancel).into(holder.mImageView);

                    holder.mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the photo in an external viewer with read permission only;
                            // NO_HISTORY keeps the viewer off the back stack.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            File file = FileAccessHelper.getFile(url);
                            Uri photoURI = FileProvider.getUriForFile(holder.itemView.getContext(), holder.itemView.getContext().getApplicationContext().getPackageName() + ".fileProvider", file);
                            intent.setDataAndType(photoURI, "image/*");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // If no installed app can view images, the tap does nothing.
                            if (intent.resolveActivity(holder.mImageView.getContext().getPackageManager()) != null) {
                                holder.mImageView.getContext().startActivity(intent);
                            }
                        }
                    });

                    holder.mButtonDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is taken at click time, but url was fixed at bind time;
                            // the file removed is whatever mPhotos holds at this position when the
                            // user confirms.
                            int index = holder.getAdapterPosition();
                            if (url != null && url.length() > 0) {
                                Context context = holder.mButtonDelete.getContext();
                                new AlertDialog.Builder(context).setMessage(context.getString(com.solmetor.lib_string_res.R.string.checklistitem_photo_delete_confirm)).setPositiveButton(context.getString(com.solmetor.lib_string_res.R.string.yes), (dialog, which) -> {
                                    // A missing file is skipped, and the reset message is still
                                    // sent.
                                    File file = FileAccessHelper.getFile(mPhotos.get(index));
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    ((ServiceConnectedActivity) mActivity).sendMessage(MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS.toString(), String.valueOf(index), null, GWProDiagnosticsCategories.UserInputFields.RESET_EIPL_IMAGE.toString())));

                                    updatePhotoList(mPhotos);
                                    // Redraws every row directly, because updatePhotoList called
                                    // with the same list object finds no difference and does not
                                    // notify.
                                    notifyDataSetChanged();

                                    dialog.dismiss();
                                }).setNegativeButton(context.getString(com.solmetor.lib_string_res.R.string.no), null).show();
                            }
                        }
                    });
                    // With a photo, the wrapper holding the image and delete button is shown and
                    // the spacer hidden; without one, the spacer keeps the row layout.
                    holder.ImageWrapper.setVisibility(View.VISIBLE);
                    holder.mSpace.setVisibility(View.GONE);
                } else {
                    // Clears a click listener a recycled holder may still carry from a row that
                    // had a photo; the delete button stays hidden inside the wrapper.
                    holder.mImageView.setOnClickListener(null);
                    holder.ImageWrapper.setVisibility(View.GONE);
                    holder.mSpace.setVisibility(View.VISIBLE);
                }
        } else {
            // Unused-sensor rows hide both the wrapper and the spacer, so only the title and the
            // hint remain.
            holder.mHintSensorNotUsedView.setVisibility(View.VISIBLE);
            holder.mButtonAdd.setVisibility(View.GONE);
            holder.ImageWrapper.setVisibility(View.GONE);
            holder.mSpace.setVisibility(View.GONE);
        }
    }

    private void addAnotherPhotoAction() {
        // An extra row with the "more pictures" title that always offers capture and has no
        // runnable.
        mActions.add(new EiplImagesAdapterGWPro.Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_more_pics), true, null));
    }

    /**
     * Builds the file name from a fixed prefix, a slot subtitle and the timestamp. Example: index
     * 22 takes the default branch and gives ADDITIONAL_IMAGES + "__2".
     */
    private String getImageFileNameAccordingToIndex(int index) {
        String subtitle;
        // The case order matches generateActions: pairs of close and total shots for sensors 1 to
        // 8 at 0 to 15, then the four fixed rows at 16 to 19.
        switch (index) {
            case 0:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_1_CLOSE.toString();
                break;
            case 1:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_1_TOTAL.toString();
                break;
            case 2:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_2_CLOSE.toString();
                break;
            case 3:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_2_TOTAL.toString();
                break;
            case 4:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_3_CLOSE.toString();
                break;
            case 5:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_3_TOTAL.toString();
                break;
            case 6:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_4_CLOSE.toString();
                break;
            case 7:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_4_TOTAL.toString();
                break;
            case 8:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_5_CLOSE.toString();
                break;
            case 9:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_5_TOTAL.toString();
                break;
            case 10:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_6_CLOSE.toString();
                break;
            case 11:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_6_TOTAL.toString();
                break;
            case 12:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_7_CLOSE.toString();
                break;
            case 13:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_7_TOTAL.toString();
                break;
            case 14:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_8_CLOSE.toString();
                break;
            case 15:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_8_TOTAL.toString();
                break;
            case 16:
                subtitle = ReportDataDiagnostics.eiplIndex.NAME_PLATE.toString();
                break;
            case 17:
                subtitle = ReportDataDiagnostics.eiplIndex.VIN.toString();
                break;
            case 18:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_REC_ORIENTATION.toString();
                break;
            case 19:
                subtitle = ReportDataDiagnostics.eiplIndex.TEMP_VALUES_TCC.toString();
                break;
            default:
                subtitle = ReportDataDiagnostics.eiplIndex.ADDITIONAL_IMAGES.toString() + "__" + Integer.toString(index - 20);
                break;
        }
        return ("GWBox_Pictures_EIPL_" + subtitle + "_" + picDateFormat.format(new Date()) + ".jpg");
    }

    @Override
    public int getItemCount() {
        return mActions.size();
    }

    /**
     * Compares the lists element by element and treats null entries as equal only to null. Only a
     * difference in nullness, size or any entry makes it take the new list reference and redraw.
     * It leaves mActions alone, so the row count stays the same.
     */
    public void updatePhotoList(ArrayList<String> incomingFileNames) {
        boolean shouldNotifyAdapter = false;

        if (incomingFileNames == null) {
            // An incoming null list counts as a change only when a list is currently held.
            shouldNotifyAdapter = mPhotos != null;
        } else if (mPhotos == null || mPhotos.size() != incomingFileNames.size()) {
            shouldNotifyAdapter = true;
        } else {
            for (int i = 0; i < mPhotos.size(); i++) {
                String currentItem = mPhotos.get(i);
                String incomingItem = incomingFileNames.get(i);
                if (currentItem == null) {
                    if (incomingItem != null) {
                        shouldNotifyAdapter = true;
                        break;
                    }
                } else if (incomingItem == null || !currentItem.equals(incomingItem)) {
                    shouldNotifyAdapter = true;
                    break;
                }
            }
        }
        if (shouldNotifyAdapter) {
            mPhotos = incomingFileNames;
            notifyDataSetChanged();
        }
    }

    public String[] getmTempSensorIDList() {
        return mTempSensorIDList;
    }

    /**
     * Rebuilds every row from new sensor IDs but keeps the current mPhotos and does not notify, so
     * callers must refresh the view themselves.
     */
    public void initAvailableActions(String[] tempSensorIDList, ArrayList<String> imagePaths) {
        mTempSensorIDList = tempSensorIDList;
        generateActions(imagePaths);
    }

    /**
     * Creates 16 sensor rows and 4 fixed rows, 20 in total, then adds extra rows until the count
     * reaches the path count. Example: 23 paths give 23 rows, an empty list or 20 paths gives 20,
     * and a null list gives exactly 21.
     */
    private void generateActions(ArrayList<String> imagePaths) {
        mActions = new ArrayList<Action>();

        for (int i = 0; i < 8; i++) {
            // A sensor with no ID still gets its two rows, just disabled, so positions 0 to 15
            // always keep their slot meaning.
            if (!mTempSensorIDList[i].equals("")) {
                mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + " " + (i + 1), true, null));
                mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + " " + (i + 1), true, null));
            } else {
                mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + " " + (i + 1), false, null));
                mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + " " + (i + 1), false, null));
            }
        }
        mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_type_place), true, null));
        mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_chassis), true, null));
        mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_alignment), true, null));
        mActions.add(new Action(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_temp_values_tcc), true, null));

        while (imagePaths != null && imagePaths.size() > mActions.size()) {
            addAnotherPhotoAction();
        }

        if (imagePaths == null) {
            addAnotherPhotoAction();
        }
    }

    /**
     * Caches the child views of item_eipl_image_element so binding skips the findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleView;
        public TextView mHintSensorNotUsedView;
        public ImageView mImageView;
        public View mButtonAdd;
        public View mButtonDelete;
        public View ImageWrapper;
        public View mSpace;

        public ViewHolder(View v) {
            super(v);
            mTitleView = v.findViewById(R.id.description);
            mHintSensorNotUsedView = v.findViewById(R.id.sensor_not_used);
            ImageWrapper = v.findViewById(R.id.image_wrapper);
            mButtonAdd = v.findViewById(R.id.add_image);
            mImageView = v.findViewById(R.id.image);
            mButtonDelete = v.findViewById(R.id.delete);
            mSpace = v.findViewById(R.id.space);
        }
    }

    /**
     * Row model: a title and whether the row offers photo capture; every row built here passes a
     * null runnable.
     */
    public static class Action {
        public String title;
        public Boolean showImageOption;
        public Runnable action;

        public Action(String title, Boolean showImageOption, Runnable action) {
            this.title = title;
            this.showImageOption = showImageOption;
            this.action = action;
        }
    }
}
