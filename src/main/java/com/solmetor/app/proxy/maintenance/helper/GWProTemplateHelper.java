/*
 * Stores and lists configuration templates for two device kinds, which are told apart only by file
 * extension, and drives the dialogs that start an installation from them. Templates live in an app
 * folder resolved from TEMPLATE_FOLDER. The listing methods filter that folder by extension and by
 * a case-insensitive substring of the name, and the spinner code turns the result into display
 * names behind a prompt entry at index 0. OnDeviceInstallClick opens the first dialog; its
 * load-template button opens showTemplateDialog, where each accepted filter edit rebuilds the
 * spinner and the load button sends a LOAD_TEMPLATE action before swapping the fragment. The
 * static bFilterUsed is shared between the filter watcher and that load button.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.fragments.ConfigOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.InstallConfigFragment;
import com.solmetor.app.proxy.maintenance.model.Template;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class GWProTemplateHelper {


    /**
     * Tag used for every Log call in this helper; it is public and not final, so other code can
     * reassign it.
     */
    public static String TAG = GWProTemplateHelper.class.getSimpleName();

    /**
     * Folder name placed under the public documents directory by createExternalExportFolder,
     * unlike TEMPLATE_FOLDER, which is resolved through FileAccessHelper.getExternalFile.
     */
    public static final String EXTERNAL_TEMPLATE_FOLDER = "/idem_templates";
    public static final String TEMPLATE_FOLDER = "/templates";
    /**
     * The extension alone decides which device kind a template belongs to: this one for GW_PRO,
     * the basic one for GW_BASIC.
     */
    public static final String TEMPLATE_EXTENSION_PRO = ".gwpro_template";
    public static final String TEMPLATE_EXTENSION_BASIC = ".gwbasic_template";

    /**
     * Shared by all template dialogs: reset to false when a dialog is built, set true by each
     * accepted filter edit, and read by the load button to send an extra telemetry event.
     */
    static boolean bFilterUsed = false;

    /**
     * Returns null when the template folder cannot be resolved, and File.listFiles also yields
     * null if the path is not a readable directory. Otherwise it returns every file ending in
     * either extension, compared in lower case, whose name without the extension contains the
     * filter, ignoring case.
     */
    public static File[] getExistingTemplates(final String filter) {
        File dir = FileAccessHelper.getExternalFile(Application.getInstance(), null, TEMPLATE_FOLDER);
        if (dir != null) {
            File[] files = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {

                    boolean bIsAccepted = false;

                    if ((name != null) &&
                        (name.toLowerCase().endsWith(TEMPLATE_EXTENSION_BASIC) ||
                            name.toLowerCase().endsWith(TEMPLATE_EXTENSION_PRO))) {
                        // When StringUtils.isEmpty reports the filter empty, every file with
                        // either extension is accepted.
                        if (!StringUtils.isEmpty(filter)) {
                            // filter for name
                            String name_1 = name;
                            String filter_1 = filter;
                            name_1 = name_1.toLowerCase();
                            filter_1 = filter_1.toLowerCase();
                            // Only the part of the name before the extension is searched. Example:
                            // filter "Bus" and name "City_BUS.gwpro_template" give the part
                            // "city_bus", which contains "bus", so the file is accepted. A filter
                            // such as "pro" does not match through the extension itself.
                            if ((name_1.toLowerCase().endsWith(TEMPLATE_EXTENSION_PRO) && (name_1.substring(0, name_1.length() - TEMPLATE_EXTENSION_PRO.length()).toLowerCase().contains(filter_1))) ||
                                    (name_1.toLowerCase().endsWith(TEMPLATE_EXTENSION_BASIC) && (name_1.substring(0, name_1.length() - TEMPLATE_EXTENSION_BASIC.length()).toLowerCase().contains(filter_1)))) {
                                bIsAccepted = true;
                            }
                        } else
                            bIsAccepted = true;
                    }
                    return bIsAccepted;
                }
            });
            return files;
        } else return null;

    }

    /**
     * Wraps each file in a Template and keeps it only if its flag is set. The flags are compared
     * by identity with Boolean.TRUE, so a null flag excludes that kind without throwing. Files
     * ending in neither extension are dropped, and a null or empty array gives an empty list.
     */
    public static List<Template> buildTemplateListByObuType (File[] files, Boolean bGwBasicDevelopment, Boolean bGwProDevelopment) {
        List<Template> templateList = new ArrayList();

        if (files != null && files.length > 0) {
            for (File file : files) {
                Template template = new Template(file.getAbsolutePath());
                // The extension is matched in lower case against the full file name that Template
                // reports, built from the absolute path.
                if (bGwBasicDevelopment == Boolean.TRUE && template.getFullFileName().toLowerCase().endsWith(TEMPLATE_EXTENSION_BASIC)) {
                    templateList.add(template);
                }
                if (bGwProDevelopment == Boolean.TRUE && template.getFullFileName().toLowerCase().endsWith(TEMPLATE_EXTENSION_PRO)) {
                    templateList.add(template);
                }
            }
        }
        return templateList;
    }

    /**
     * Uses the same accept rule as getExistingTemplates, but applies it to the public documents
     * folder, so it returns null whenever createExternalExportFolder does.
     */
    public static File[] getTemplatesFromExternalFolder(final String filter) {
        File dir = createExternalExportFolder();

        // the template folder could not be created, maybe the permission is missing
        // return null
        if (dir == null)
            return null;

        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean bIsAccepted = false;
                if ((name != null) &&
                        (name.toLowerCase().endsWith(TEMPLATE_EXTENSION_BASIC) ||
                                name.toLowerCase().endsWith(TEMPLATE_EXTENSION_PRO))) {
                    if (!StringUtils.isEmpty(filter)) {
                        // filter for name
                        String name_1 = name;
                        String filter_1 = filter;
                        name_1 = name_1.toLowerCase();
                        filter_1 = filter_1.toLowerCase();
                        if ((name_1.toLowerCase().endsWith(TEMPLATE_EXTENSION_PRO) && (name_1.substring(0, name_1.length() - TEMPLATE_EXTENSION_PRO.length()).toLowerCase().contains(filter_1))) ||
                                (name_1.toLowerCase().endsWith(TEMPLATE_EXTENSION_BASIC) && (name_1.substring(0, name_1.length() - TEMPLATE_EXTENSION_BASIC.length()).toLowerCase().contains(filter_1)))) {
                            bIsAccepted = true;
                        }
                    } else
                        bIsAccepted = true;
                }
                return bIsAccepted;
            }
        });
        return files;
    }

    /**
     * Any type other than GW_BASIC, including an unknown one, is checked with the pro extension.
     * Example: GW_BASIC with "truck" checks TEMPLATE_FOLDER + "/truck.gwbasic_template". Returns
     * false when the folder cannot be resolved.
     */
    public static boolean existsTemplate(OBU.OBUType obuType, String templateName) {
        boolean bExists = false;
        String templateExtensionBasedOnObuType = "";
        if (obuType == OBU.OBUType.GW_BASIC)
            templateExtensionBasedOnObuType = TEMPLATE_EXTENSION_BASIC;
        else
            templateExtensionBasedOnObuType = TEMPLATE_EXTENSION_PRO;


        File dir = FileAccessHelper.getExternalFile(Application.getInstance(), null, TEMPLATE_FOLDER + "/" + templateName + templateExtensionBasedOnObuType);
        if (dir != null) {
            bExists = dir.exists();
        }
        return bExists;
    }

    /**
     * Unlike existsTemplate, a type other than GW_BASIC or GW_PRO leaves the extension empty, so
     * the whole file name is returned.
     */
    public static String getTemplateNamefromFile(OBU.OBUType obuType, File file) {
        String templateExtensionBasedOnObuType = "";
        if (obuType == OBU.OBUType.GW_BASIC)
            templateExtensionBasedOnObuType = TEMPLATE_EXTENSION_BASIC;
        else if (obuType == OBU.OBUType.GW_PRO)
            templateExtensionBasedOnObuType = TEMPLATE_EXTENSION_PRO;

        String strFileName = "";
        int lengthFile = 0;

        if (file != null)
            lengthFile = file.getName().length();

        // Cuts as many trailing characters as the extension is long. Example:
        // "truck.gwpro_template" has 20 characters and ".gwpro_template" has 15, giving "truck". A
        // name no longer than the extension comes back whole. A null file leaves lengthFile at 0,
        // so neither branch reads it and "" is returned.
        if (lengthFile > templateExtensionBasedOnObuType.length())
            strFileName = file.getName().substring(0, lengthFile - templateExtensionBasedOnObuType.length());
        else if (file != null)
            strFileName = file.getName();

        return strFileName;
    }

    /**
     * Writes the script text to TEMPLATE_FOLDER/<name><extension>, creating the folder and the
     * file when they are absent. It returns true only after the bytes are written and the stream
     * is closed. An unknown device type, an unresolvable folder or file, and any exception all
     * give false, and the exception is swallowed without logging.
     */
    public static boolean writeTemplate2File(OBU.OBUType obuType, String templateNameInput, String scriptString) {
        File dirTemplate = null;
        String fileName = "";
        try {
            if (obuType == OBU.OBUType.GW_BASIC)
                fileName = templateNameInput + TEMPLATE_EXTENSION_BASIC;
            else if (obuType == OBU.OBUType.GW_PRO)
                fileName = templateNameInput + TEMPLATE_EXTENSION_PRO;
            else
                return false;

            File dir = FileAccessHelper.getExternalFile(Application.getInstance(), null, GWProTemplateHelper.TEMPLATE_FOLDER);
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The target path is built by joining the folder's string form, "/" and the file
                // name.
                dirTemplate = FileAccessHelper.getFile(dir + "/" + fileName);
            }

            FileOutputStream fos = null;
            if (dirTemplate != null) {
                if (!dirTemplate.exists()) {
                    dirTemplate.createNewFile();
                }
                fos = FileAccessHelper.getFileOutputStream(dirTemplate.getAbsolutePath(), false);
            }


            if (fos != null) {
                try {
                    // String.getBytes uses the platform default charset, the same default that
                    // InputStreamReader uses in readConfigListFromTemplateFile.
                    fos.write(scriptString.getBytes());
                } finally {
                    fos.close();
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * The caller supplies the extension, so the device kind is not derived here. Returns null,
     * after logging, when the folder cannot be resolved, the file cannot be opened, parsing fails,
     * or anything else throws. The file's existence is not checked before it is opened.
     */
    public static FvDataList readConfigListFromTemplateFile(String templateName, String templateExtension) {
        FvDataList fvConfigList = null;
        try {
            String fileName = templateName + templateExtension;

            File dirTemplate = null;
            File dir = FileAccessHelper.getExternalFile(Application.getInstance(), null, TEMPLATE_FOLDER);
            if (dir != null) {
                dirTemplate = FileAccessHelper.getFile(dir + "/" + fileName);
            }

            if (dirTemplate == null) {
                Log.d(TAG, "could not find template file: " + fileName);
                return null;
            }
            Reader ioReader = null;
            try {
                ioReader = new InputStreamReader(FileAccessHelper.getFileInputStream(dirTemplate));
            } catch (IOException e) {
                Log.e(TAG, "template file could not be opend", e);
                return null;
            }
            try {
                Log.d(TAG, "reading template from file: " + fileName);
                // The parsed root is cast to FvDataList; any other root type throws
                // ClassCastException, which the catch below turns into null.
                fvConfigList = (FvDataList) FvDataXmlStreamer.unstreamLight(ioReader);

            } catch (Exception e) {
                Log.e(TAG, "could not unstream template file", e);
                return null;
            } finally {
                try {
                    ioReader.close();
                } catch (IOException e) {
                    // ignore;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception reading template: " + templateName, e);
            return null;
        }

        return fvConfigList;
    }

    /**
     * Shows the dialog that chooses between a fresh installation and a box exchange. bExchange
     * seeds the checkbox and title and is unboxed by setChecked, so it must not be null. The
     * activity must be a ServiceConnectedActivity, because both button handlers cast it before
     * sending the exchange choice.
     */
    public static void OnDeviceInstallClick(final FragmentActivity activity, Boolean bExchange) {

        // The application context is used only for the strings and drawables in
        // updateTemplateDialogTitle.
        final Context context = activity.getApplicationContext();

        View dialogView = View.inflate(activity, R.layout.dialog_first_installation, null);

        ImageView image = dialogView.findViewById(R.id.start_installation_title_icon);
        TextView title = dialogView.findViewById(R.id.start_installation_title_text);
        CheckBox cb_box_exchange = dialogView.findViewById(R.id.cb_exchange);
        Button btn_no_template = dialogView.findViewById(R.id.btn_no_template);
        Button btn_load_template = (Button) dialogView.findViewById(R.id.btn_load_template);

        // The positive button carries the abort label and only sends telemetry; AlertDialog closes
        // itself after a button click.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyleDiag)
                .setCancelable(true)
                .setView(dialogView)
                .setPositiveButton(com.solmetor.lib_string_res.R.string.dialog_abort, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TelemetryUiHelper.sendEvent(activity, "config/cancel");
                    }
                });

        // The dialog is created before the listeners are attached so that the button handlers can
        // dismiss it.
        final Dialog alertDialog = builder.create();

        cb_box_exchange.setChecked(bExchange);

        // Sets the title for the initial choice; the checkbox listener below keeps it in step with
        // later toggles.
        updateTemplateDialogTitle(context, bExchange, image, title);

        cb_box_exchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GWProTemplateHelper.updateTemplateDialogTitle(context, isChecked, image, title);
                TelemetryUiHelper.sendEvent(activity, "config/cb_box_exchange");
            }
        });

        if (btn_load_template != null)
            btn_load_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exchange choice is sent as on the no-template path; the install dialog
                    // is closed before the template dialog replaces it.
                    ((ServiceConnectedActivity) activity).sendMessage(MessageHelper.createMessage(
                            new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.CHANGE_PARAM.toString(), GWProConfigCategories.UserInputFields.INSTALL_OBU_EXCHANGE.toString(), cb_box_exchange.isChecked() ? "1" : "0")));
                    alertDialog.dismiss();
                    // Goes through the private overload, so isDetailedConfig is false and a loaded
                    // template leads to InstallConfigFragment.
                    GWProTemplateHelper.showTemplateDialog(activity);
                    TelemetryUiHelper.sendEvent(activity, "config/template/click");
                }
            });

        if (btn_no_template != null)
            btn_no_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exchange choice is sent as "1" or "0" before the install screen opens.
                    if (cb_box_exchange.isChecked()) {
                        ((ServiceConnectedActivity) activity).sendMessage(MessageHelper.createMessage(
                                new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.CHANGE_PARAM.toString(), GWProConfigCategories.UserInputFields.INSTALL_OBU_EXCHANGE.toString(), "1")));
                    } else
                        ((ServiceConnectedActivity) activity).sendMessage(MessageHelper.createMessage(
                                new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.CHANGE_PARAM.toString(), GWProConfigCategories.UserInputFields.INSTALL_OBU_EXCHANGE.toString(), "0")));


                    alertDialog.dismiss();
                    // Replaces the content of R.id.container with the install screen, tagged and
                    // pushed on the back stack as GROUP_INSTALL, so Back returns to the screen
                    // beneath.
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, InstallConfigFragment.newInstance(), GWProConfigCategories.UserInputFields.GROUP_INSTALL.toString())
                            .addToBackStack(GWProConfigCategories.UserInputFields.GROUP_INSTALL.toString())
                            .commit();
                }

            });
        alertDialog.show();
    }

    /**
     * Install-path entry point: loading a template here always continues to InstallConfigFragment.
     */
    private static void showTemplateDialog(final FragmentActivity activity) {
        showTemplateDialog(activity, false);
    }

    /**
     * isDetailedConfig chooses the target screen, ConfigOverviewFragment or InstallConfigFragment,
     * and is also sent to the service as "true" or "false" with LOAD_TEMPLATE. The device type
     * comes from the driver's current vehicle and stays UNKOWN when there is none, in which case
     * getTemplateNames4ListByObuType keeps no files and the spinner shows only the none-found
     * entry.
     */
    public static void showTemplateDialog(final FragmentActivity activity, final boolean isDetailedConfig) {

        final View dialogView = View.inflate(activity, R.layout.dialog_load_template, null);
        final Spinner templateSpinner = (Spinner) dialogView.findViewById(R.id.select_template);
        final EditText etTemplateFilter = (EditText) dialogView.findViewById(R.id.template_filter);
        final Button btn_load_template = (Button) dialogView.findViewById(R.id.btn_load_template);
        final TextView tvCaptionMatchingTemplates = (TextView) dialogView.findViewById(R.id.matching_templates);

        Driver driver = Application.getInstance().getDriver();

        OBU.OBUType obuType = OBU.OBUType.UNKOWN;
        if (driver != null)
            if (driver.getActualVehicle() != null)
                obuType = driver.getActualVehicle().getObuType();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyleDiag)
                .setCancelable(true)
                .setView(dialogView)
                .setPositiveButton(com.solmetor.lib_string_res.R.string.dialog_abort, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        TelemetryUiHelper.sendEvent(activity, "config/dev_install/template/cancel");
                    }
                });

        final AlertDialog alertDialog = builder.create();

        // All four views are required; if any is missing, the dialog is still shown, but with no
        // list, filter or load action.
        if ((etTemplateFilter != null) && (templateSpinner != null) && (btn_load_template != null) && (tvCaptionMatchingTemplates != null)) {

            initTemplateSpinner(activity, obuType, templateSpinner, etTemplateFilter.getText().toString(), btn_load_template, tvCaptionMatchingTemplates);
            // Reset after the initial fill, so that only the user's edits count as filter use.
            bFilterUsed = false;

            final OBU.OBUType obuTypeFinal = obuType;


            etTemplateFilter.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean invalideCharacterUsed = false;
                    // Only the newly inserted range is checked. Example: typing one character at
                    // position 3 gives start 3 and count 1, so only s.charAt(3) is tested.
                    for (int i = start; i < start + count; i++) {
                        // Letters, digits and the listed punctuation are allowed; anything else,
                        // such as a space or a slash, counts as invalid.
                        if (!"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-_.+()=[]#!".contains("" + s.charAt(i))) {
                            invalideCharacterUsed = true;
                            break;
                        }
                    }
                    if (!invalideCharacterUsed) {  // filter will be used
                        // Each accepted edit re-reads the folder and installs a new adapter, so
                        // the current selection is lost and the button state is set again by the
                        // new listener.
                        initTemplateSpinner(activity, obuTypeFinal, templateSpinner, etTemplateFilter.getText().toString(), btn_load_template, tvCaptionMatchingTemplates);
                        bFilterUsed = true;

                    } else {
                        // drop the inserted text that contains an invalid character
                        etTemplateFilter.setText((start > 0 ? s.subSequence(0, start).toString() : "") + (start + count < s.length() ? s.subSequence(start + count, s.length()).toString() : ""));
                        // setText fires this watcher again with the whole remaining text as the
                        // inserted range. Example: typing a space after "a" is rejected, the text
                        // is reset to "a", and the re-fired check passes, so the spinner is
                        // rebuilt and bFilterUsed becomes true.
                        etTemplateFilter.setSelection(etTemplateFilter.getText().toString().length());
                    }

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });

            // The button starts disabled; the spinner's selection listener enables it only for a
            // position above 0.
            if (btn_load_template != null)
                btn_load_template.setEnabled(false);


            btn_load_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 holds the prompt or the none-found entry, so selecting it loads
                    // nothing.
                    if (templateSpinner.getSelectedItemPosition() > 0) {
                        // The spinner shows names without extension, and that bare name is what is
                        // sent as the template to load.
                        String selectedTemplate = templateSpinner.getSelectedItem().toString();
                        if (!StringUtils.isEmpty(selectedTemplate)) {
                            ((ServiceConnectedActivity) activity).sendMessage(MessageHelper.createMessage(
                                    new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.LOAD_TEMPLATE.toString(), selectedTemplate, isDetailedConfig ? "true" : "false")));
                            alertDialog.dismiss();
                            if (isDetailedConfig == true)
                                activity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, ConfigOverviewFragment.newInstance(), GWProConfigCategories.UserInputFields.GROUP_ALL.toString())
                                        .addToBackStack(GWProConfigCategories.UserInputFields.GROUP_ALL.toString())
                                        .commit();
                            else
                                activity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, InstallConfigFragment.newInstance(), GWProConfigCategories.UserInputFields.GROUP_INSTALL.toString())
                                        .addToBackStack(GWProConfigCategories.UserInputFields.GROUP_INSTALL.toString())
                                        .commit();
                        }
                        // These telemetry events are sent for any position above 0, even when the
                        // selected name is empty and nothing is loaded.
                        TelemetryUiHelper.sendEvent(activity, "config/dev_install/template/load");
                        if (bFilterUsed)
                            TelemetryUiHelper.sendEvent(activity, "config/dev_install/template/filter");
                    }
                }
            });
        }
        alertDialog.show();
    }

    /**
     * Builds the spinner labels. Matching files are packed at the front of an array as long as the
     * input, and the slots left over stay null and are not counted. Example: [a.gwpro_template,
     * b.gwbasic_template, c.gwpro_template] with GW_PRO gives [a, c, null], a count of 2, and
     * labels [prompt, "a", "c"]. The suffix test here is case-sensitive. Any other type keeps
     * nothing, so the result is the single none-found label.
     */
    public static String[] getTemplateNames4ListByObuType(Context ctx, File[] files, OBU.OBUType obuType) {
        File[] fileByObuType = null;
        if (files != null && files.length > 0) {
            fileByObuType = new File[files.length];
            if (obuType == OBU.OBUType.GW_BASIC) {

                int numberFiles = 0;
                for (File file : files) {
                    if (file.getName().endsWith(GWProTemplateHelper.TEMPLATE_EXTENSION_BASIC)) {
                        fileByObuType[numberFiles++] = file;
                    }
                }
            } else if (obuType == OBU.OBUType.GW_PRO) {
                int numberFiles = 0;
                for (File file : files) {
                    if (file.getName().endsWith(GWProTemplateHelper.TEMPLATE_EXTENSION_PRO)) {
                        fileByObuType[numberFiles++] = file;
                    }
                }
            }
        }
        int numberAvailable = 0;
        if (fileByObuType != null)
            for (int acFile = 0; acFile < fileByObuType.length; acFile++)
                if (fileByObuType[acFile] != null)
                    numberAvailable++;

        String[] filenames;
        if (numberAvailable > 0) {
            filenames = new String[numberAvailable + 1];

            filenames[0] = ctx.getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option);

            // Index j maps to the j-th match only because the matches were packed from slot 0
            // onward.
            for (int j = 0; j < filenames.length - 1; j++) {
                filenames[j + 1] = getTemplateNamefromFile(obuType, fileByObuType[j]);
            }

        } else {
            filenames = new String[1];
            filenames[0] = ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_template_none_found);
        }
        return filenames;
    }

    /**
     * Lists the templates matching the filter, converts them to labels, shows the match count,
     * installs a new adapter and selection listener, and preselects the only entry when exactly
     * one template matches. ctx must be an Activity, because the listener casts it to one to send
     * telemetry.
     */
    private static void initTemplateSpinner(final Context ctx, final OBU.OBUType obuType,
                                            final Spinner templateSpinner,
                                            String filter,
                                            final Button btn_load_template,
                                            TextView tvCaptionMatchingTemplates) {
        if (templateSpinner == null || ctx == null)
            return;

        File[] files = getExistingTemplates(filter);
        String[] filenames = getTemplateNames4ListByObuType(ctx, files, obuType);
        ArrayAdapter<String> filenameAdapter = null;

        // The label array always contains a leading non-template entry, so the number of matches
        // is its length minus one, and 0 when only the none-found label exists.
        int numberFiles = filenames.length - 1;
        if (filenames.length <= 1) {
            numberFiles = 0;
            if (btn_load_template != null)
                btn_load_template.setEnabled(false);
        }
        // Example: a prompt plus three names gives the list caption followed by ": 3".
        tvCaptionMatchingTemplates.setText(String.format("%s: %s", ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_template_list), numberFiles));

        filenameAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, filenames);
        if (filenameAdapter != null) {
            filenameAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            templateSpinner.setAdapter(filenameAdapter);
            templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Captured once when the listener is created, so it holds the item selected right
                // after setAdapter. Telemetry fires whenever the new selection differs from that
                // first value, not from the previous one: prompt to A sends an event, A to B sends
                // one, and B back to the prompt does not.
                final String prevValue = templateSpinner.getSelectedItem().toString();

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final String newValue = templateSpinner.getSelectedItem().toString();
                    if (btn_load_template != null) {
                        if (templateSpinner.getSelectedItemPosition() > 0) {
                            btn_load_template.setEnabled(true);
                        } else
                            btn_load_template.setEnabled(false);
                    }
                    if (!newValue.equals(prevValue)) {
                        TelemetryUiHelper.sendEvent((Activity) ctx, "config/dev_install/template/spinner");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // A single match is preselected so the user can load it straight away; the listener then
        // enables the load button.
        if (numberFiles == 1)
            templateSpinner.setSelection(1);
    }

    /**
     * Copies src to dst in 1024-byte chunks until read returns 0 or -1. Any exception is logged
     * through Trace and gives false; true means the loop finished and both streams were closed.
     */
    public static boolean copy(File src, File dst) {
        try {
            InputStream in = FileAccessHelper.getFileInputStream(src);
            OutputStream out = null;

            try {
                out = FileAccessHelper.getFileOutputStream(dst);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The input is closed first, and the output only if it was opened.
                in.close();
                if (out != null)
                    out.close();
            }
        } catch (Exception e) {
            Trace.e(GWProTemplateHelper.class.getSimpleName(), "copy templates", e);
            return false;
        }
        return true;
    }

    /**
     * Returns null when WRITE_EXTERNAL_STORAGE is not granted. Otherwise it returns the
     * idem_templates folder under the public documents directory, calling mkdirs when the folder
     * is absent, and returns the File even if mkdirs does not succeed.
     */
    public static File createExternalExportFolder() {
        File dirVisibleOnSmartphone = null;
        if (ContextCompat.checkSelfPermission(Application.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dirVisibleOnSmartphone = FileAccessHelper.getFile(FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments()), GWProTemplateHelper.EXTERNAL_TEMPLATE_FOLDER);
            if (!dirVisibleOnSmartphone.exists()) {
                dirVisibleOnSmartphone.mkdirs();
            }
        }
        return dirVisibleOnSmartphone;
    }

    /**
     * Creates the same app folder that writeTemplate2File and getExistingTemplates use, if it does
     * not exist yet.
     */
    public static void createInternalTemplateFolder() {
        File dirTemplate = FileAccessHelper.getExternalFile(Application.getInstance(), null, GWProTemplateHelper.TEMPLATE_FOLDER);
        if (dirTemplate != null && !dirTemplate.exists()) {
            dirTemplate.mkdirs();
        }
    }

    /**
     * Copies the file into dirToFolder under the same name. It returns only that name, not a full
     * path, when the copy succeeds, and "" when permission is missing, either argument is null, or
     * the copy fails.
     */
    public static String copyToAccessibleFolder (File dirToFolder, File fileToCopy) {
        String filePath = "";
        if (ContextCompat.checkSelfPermission(Application.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                dirToFolder != null && fileToCopy != null) {
            File importTest = FileAccessHelper.getFile(dirToFolder, fileToCopy.getName());
            if (GWProTemplateHelper.copy(fileToCopy, importTest)) {
                filePath = importTest.getName();
            }
        }
        return filePath;
    }

    /**
     * The single flag selects both the title string and the icon, exchange or installation, so the
     * two always change together.
     */
    private static void updateTemplateDialogTitle (Context context, boolean bExchange, ImageView image, TextView title) {
        title.setText(context.getString(bExchange ? com.solmetor.lib_string_res.R.string.start_box_exchange : com.solmetor.lib_string_res.R.string.start_installation));
        image.setImageDrawable(ContextCompat.getDrawable(context, bExchange ? R.drawable.ic_exchange : R.drawable.ic_installation));
    }
}
