/*
 * Builds and submits a driver's departure checklist for a truck, an optional trailer, photos and a
 * free comment. The constructor fills mCheckList once through initCheckList. createTask turns that
 * list into a Task each time the task is opened or a relevant item is edited: it shows a problem
 * field only after a status marked not OK, hides trailer items when no trailer is selected, and
 * sets mDisableTrailer as it goes. handleChecklistItem records which values the driver edited, so
 * createTask stops overwriting them with names from the coupling component. When the task's status
 * action arrives, handleStatusChange writes a text message from the filled items, attaches the
 * stored photos, sends it through Messaging and resets the list.
 */
package com.solmetor.lib.proxy.common.appmgr.drivertask;

import android.content.Context;
import android.os.Handler;
import android.text.Html;

import com.torlerel.android.comp.messages.ExtMessageHelper;
import com.torlerel.android.comp.picmgr.IPictureMgr;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.couplingctrl.CouplingCtrlHelper;
import com.solmetor.lib.proxy.common.couplingctrl.ICouplingCtrl;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.Attachment;
import eu.ralvara.common.model.ChecklistItem;
import eu.ralvara.common.model.CouplingRequest;
import eu.ralvara.common.model.CouplingState;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BartelsDepartureCheck extends DriverTaskBase {

    private static final String TAG = "BartelsDepartureCheck";

    /**
     * Shared key with two uses. It is the refId of the picture item, so the photo manager stores
     * the photos under it, and it is the RefIdFilter of the outgoing message. Changing it on one
     * side alone would break the link between the photos and the message.
     */
    public static final String DEP_CHECK_REFID_MSG_PICTURES = "depcheck";

    /**
     * Maps item ids to the fixed label text written into the submitted message. Every non-picture
     * id in the checklist is either a key here or ends in "_comment", so the label lookup in
     * handleStatusChange finds a label for each of them.
     */
    private static final Map<String, String> DEPARTURE_CHECK_CSV_CONSTANTS;
    /**
     * Maps the option resource ids of dropdown and boolean items to fixed answer text for the
     * message. This text does not come from the app's string resources, so it stays the same
     * whatever the device language.
     */
    private static final Map<Integer, String> DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID;
    static {
        DEPARTURE_CHECK_CSV_CONSTANTS = new HashMap<>();
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_name", "Motorwagen / Sattelzug");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_kuehlmaschine_status", "Kühlmaschine");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_beleuchtung_status", "Beleuchtung");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_bremsen_status", "Bremsen");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_tank_status", "Tank");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_raeder_status", "Räder");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_verbandskasten_status", "Verbandskasten");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_obu_status", "Obu");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_hebebuehne_status", "Hebebühne");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_kabine_status", "Kabine");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_ladeflaeche_status", "Ladefläche");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_trennwaende_thermovorhang_status", "Trennwände/Thermovorhang");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("mw_warnflaggen_ladebordwand_status", "Warnflaggen Ladebordwand");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anhaenger_vorhanden", "Anhänger vorhanden?");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_name", "Anhänger / Auflieger");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_kuehlmaschine_status", "Kühlmaschine");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_beleuchtung_status", "Beleuchtung");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_bremsen_status", "Bremsen");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_raeder_status", "Räder");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_hebebuehne_status", "Hebebühne");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_ladeflaeche_status", "Ladefläche");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_trennwaende_thermovorhang_status", "Trennwände/Thermovorhang");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("anh_warnflaggen_ladebordwand_status", "Warnflaggen Ladebordwand");
        DEPARTURE_CHECK_CSV_CONSTANTS.put("comment", "Bemerkung");

        DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID = new HashMap<>();
        DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.put(R.string.spinner_ok, "In Ordnung");
        DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.put(R.string.spinner_nok, "Nicht in Ordnung");
        DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.put(R.string.spinner_not_relevant, "Nicht relevant");
        DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.put(R.string.yes, "Ja");
        DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.put(R.string.no, "Nein");
        DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.put(R.string.spinner_please_select_option, "Bitte wählen");
    }
    /**
     * Becomes true once the driver touches the trailer-available item, which stops createTask from
     * deriving that item's default from the coupled trailer name. resetCheckList clears it again.
     */
    Boolean mTrailerAvailableChanged = false;

    /**
     * The checklist is built here, so mContext must be set before initCheckList runs, because
     * every wrapper receives it.
     */
    public BartelsDepartureCheck(Context context) {
        mContext = context;
        mMainThreadHandler = new Handler(mContext.getMainLooper());

        initCheckList();
    }

    @Override
    public boolean handleStatusChange(DriverAction action) {
        // The action is handled only when it concerns a task and carries this class's id
        // "departure_check". Any other action returns false so other handlers can take it.
        if (action.getValue1().equals("Task") && action.getId().equals(getUniqueId())) {
            Trace.i(TAG, "Departure check submitted");
            informUser(R.string.departure_check_send);

            // generate human readable message for sending to the server
            String message = "";
            // Value2 "3" produces the completion wording; any other code is written into the
            // header as it stands, for example "Abfahrtskontrolle mit Code 5:".
            switch (action.getValue2()) {
                case "3":
                    message += "Abfahrtskontrolle erledigt";
                    break;
                default:
                    message += "Abfahrtskontrolle mit Code " + action.getValue2();
            }
            message += ":\n";

            // Sent as the Recipient field of the outgoing message.
            final String adress = "1";
            // first - reset the attachments to the dataclass
            ExtMessageHelper.resetAttachments();

            // Walks the items in list order, so the message lines keep the section order that
            // initCheckList set up.
            Iterator<ChecklistItemWrapper> iterator = mCheckList.iterator();
            while(iterator.hasNext()) {
                ChecklistItemWrapper ciw = iterator.next();
                if (ciw.id.equals("picture")) {
                    // The photo manager is looked up for the picture item only. If it is not
                    // registered, no photos are attached, but the text part of the message is
                    // still sent.
                    IPictureMgr pictureMgr = (IPictureMgr) com.torlerel.rt.core.Runtime.getComponent("PicMgr");
                    if (pictureMgr != null) {
                        // Each stored file under the picture item's refId becomes one photo
                        // attachment. The attachment is named after the file's last path segment
                        // and numbered by ExtMessageHelper.getNextAttmNumber.
                        for (String uri : pictureMgr.getFileUris(ciw.getRefId())) {
                            ExtMessageHelper.addAttachment(new Attachment(
                                    new File(uri).getName(),
                                    String.valueOf(ExtMessageHelper.getNextAttmNumber()),
                                    uri,
                                    Attachment.attachmentType.photo,
                                    Attachment.attachmentFileType.jpg));
                        }
                    }
                } else if (ciw.getValue() != null && !ciw.getValue().isEmpty()) {
                    // Some options shouldnt get exported to file if trailer is not available
                    boolean shouldSkip = false;
                    // mDisableTrailer holds whatever the last createTask call derived. The
                    // toggle's own id "anhaenger_vorhanden" does not start with "anh_", so the
                    // answer to whether a trailer is present is always written, even when the
                    // trailer items are skipped.
                    shouldSkip = ((ciw.id.startsWith("anh_") && mDisableTrailer) ? true : false);

                    if( !shouldSkip ) {
                        // Determine label for the current item
                        String label = "";
                        // Problem fields all share the label from R.string.problem, which is read
                        // from resources. That makes it the only label in the message that follows
                        // the device language.
                        if (ciw.id.endsWith("_comment")) {
                            label = mContext.getString(R.string.problem);
                        } else {
                            label = DEPARTURE_CHECK_CSV_CONSTANTS.get(ciw.id);
                        }

                        // Determine value (dependend from valuetype)
                        String value = "";
                        // For a choice item, the stored value is replaced by its fixed answer text
                        // when the wrapper reports a resource id that appears in
                        // DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID. Otherwise the raw value is
                        // written unchanged.
                        if (ciw.valueType == ChecklistItem.ValueType.DROPDOWN || ciw.valueType == ChecklistItem.ValueType.BOOLEAN) {
                            Integer resId = ciw.getValueResId();
                            if ((resId != null) && (DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.get(resId) != null)) {
                                value = DEPARTURE_CHECK_CSV_CONSTANTS_FROM_RESID.get(resId);
                            } else {
                                value = ciw.getValue();
                            }
                        } else {
                            // Any id ending in "comment" matches here, so both the "_comment"
                            // problem fields and the final "comment" item are flattened to one
                            // line by cleanTextfields.
                            value = (ciw.id.endsWith("comment")) ? cleanTextfields(ciw.getValue()) : ciw.getValue();
                        }

                        // The label goes through Html.fromHtml, so HTML entities in it are decoded
                        // before the text is concatenated. Example: label "Bremsen" with the
                        // spinner_ok option gives the line "Bremsen: In Ordnung".
                        message += Html.fromHtml(label) + ": " + value + "\n";
                    }
                }
            }

            // finally send the message
            Messaging.trigger(ETFMessage.subscribedMessage(0,
                new AppEvent("Messages", "SendExt", "REQ", new FvDataList.Builder("List")
                        .insertString("Ctx", "AppMgr")
                        .insertList(new FvDataList.Builder("Message")
                                .insertString("Sender", "you")
                                .insertString("Recipient", adress)
                                .insertString("Content", ExtMessageHelper.buildJsonStringFromMessage(message,ExtMessageHelper.getActiveAttachments()))
                                .insertString("RefIdFilter", DEP_CHECK_REFID_MSG_PICTURES)
                        ).toFvList()
                )));

            // Resetting after sending clears every answer. It also rebuilds the task, so the next
            // open starts from an empty checklist with defaults taken from the coupling state.
            resetCheckList();
            updateDailyHighlightTime();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The order of the items matters. createTask links each "_comment" item to the "_status" item
     * just before it, and reads "anhaenger_vorhanden" before the "anh_" items it controls. Section
     * 1 holds the truck, section 2 the trailer, and section 3 the photo and the free comment.
     */
    private void initCheckList() {

        // Create Resouce Arrays
        int[] dropDownOptionsWithNotRelevant = {  R.string.spinner_please_select_option,
                                                    R.string.spinner_ok,
                                                    R.string.spinner_nok,
                                                    R.string.spinner_not_relevant
                                                };
        int[] dropDownOptionsWithoutNotRelevant = {R.string.spinner_please_select_option,
                                                    R.string.spinner_ok,
                                                    R.string.spinner_nok
                                                };
        // Create Checkliste
        int section = 1;
        mCheckList = new ArrayList<>();
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_name",                      R.string.bartels_departurecheck_truck,          0,  ChecklistItem.ValueType.STRING,     null,                           true,   null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_kuehlmaschine_status",      R.string.bartels_departurecheck_coolunit,       0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_kuehlmaschine_comment",     R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_beleuchtung_status",        R.string.bartels_departurecheck_lights,         0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_beleuchtung_comment",       R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_bremsen_status",            R.string.bartels_departurecheck_brake,          0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_bremsen_comment",           R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_tank_status",               R.string.bartels_departurecheck_fuel,           0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_tank_comment",              R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_raeder_status",             R.string.bartels_departurecheck_wheels,         0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_raeder_comment",            R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_verbandskasten_status",     R.string.bartels_departurecheck_firstaidkit,    0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_verbandskasten_comment",    R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_obu_status",                R.string.bartels_departurecheck_obu,            0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_obu_comment",               R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_hebebuehne_status",         R.string.bartels_departurecheck_liftingplatform,0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithNotRelevant,     mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_hebebuehne_comment",        R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_kabine_status",             R.string.bartels_departurecheck_cabin,          0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithNotRelevant,     mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_kabine_comment",            R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_ladeflaeche_status",        R.string.bartels_departurecheck_loadingarea,   0,  ChecklistItem.ValueType.DROPDOWN,   null,                           true,   dropDownOptionsWithNotRelevant,     mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_ladeflaeche_comment",       R.string.problem,                               0,  ChecklistItem.ValueType.STRING,     null,                           false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_trennwaende_thermovorhang_status",      R.string.bartels_departurecheck_partitionwalls_thermalcurtain,     0,   ChecklistItem.ValueType.DROPDOWN,  null,   true,   dropDownOptionsWithNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_trennwaende_thermovorhang_comment",     R.string.problem,                                                   0,   ChecklistItem.ValueType.STRING,    null,   false,  null,                           mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_warnflaggen_ladebordwand_status",       R.string.bartels_departurecheck_warning_flags_tail_lift,           0,  ChecklistItem.ValueType.DROPDOWN,   null,   true,   dropDownOptionsWithNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "mw_warnflaggen_ladebordwand_comment",      R.string.problem,                                                   0,  ChecklistItem.ValueType.STRING,     null,   false,  null,                           mContext));

        section++;
        mCheckList.add(new ChecklistItemWrapper(section,    "anhaenger_vorhanden",          R.string.bartels_departurecheck_trailer_available,  0,  ChecklistItem.ValueType.BOOLEAN,    null,   false,   null,   mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_name",                     R.string.bartels_departurecheck_trailer,            0,  ChecklistItem.ValueType.STRING,   null,   true,   null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_kuehlmaschine_status",     R.string.bartels_departurecheck_coolunit,           0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_kuehlmaschine_comment",    R.string.problem,                                   0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_beleuchtung_status",       R.string.bartels_departurecheck_lights,             0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_beleuchtung_comment",      R.string.problem,                                   0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_bremsen_status",           R.string.bartels_departurecheck_brake,              0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_bremsen_comment",          R.string.problem,                                   0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_raeder_status",            R.string.bartels_departurecheck_wheels,             0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithoutNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_raeder_comment",           R.string.problem,                                   0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_hebebuehne_status",        R.string.bartels_departurecheck_liftingplatform,    0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithNotRelevant,     mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_hebebuehne_comment",       R.string.problem,                                   0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_ladeflaeche_status",       R.string.bartels_departurecheck_loadingarea,       0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithNotRelevant,     mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_ladeflaeche_comment",      R.string.problem,                                   0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                               mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_trennwaende_thermovorhang_status",     R.string.bartels_departurecheck_partitionwalls_thermalcurtain,  0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_trennwaende_thermovorhang_comment",    R.string.problem,                                               0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                           mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_warnflaggen_ladebordwand_status",      R.string.bartels_departurecheck_warning_flags_tail_lift,        0,  ChecklistItem.ValueType.DROPDOWN, null,   true,   dropDownOptionsWithNotRelevant,  mContext));
        mCheckList.add(new ChecklistItemWrapper(section,    "anh_warnflaggen_ladebordwand_comment",     R.string.problem,                                               0,  ChecklistItem.ValueType.STRING,   null,   false,  null,                           mContext));

        section++;
        // This is the only item built with a refId. It is the same constant that
        // handleStatusChange uses to fetch the photos and to filter the message.
        mCheckList.add(new ChecklistItemWrapper(section,    "picture",  R.string.photo,     0,  ChecklistItem.ValueType.PICTURE,    null,   false,  null,   mContext, DEP_CHECK_REFID_MSG_PICTURES));
        mCheckList.add(new ChecklistItemWrapper(section,    "comment",  R.string.comment,   0,  ChecklistItem.ValueType.STRING,     null,   false,  null,   mContext));
    }

    @Override
    public String getUniqueId() {
        return  "departure_check";
    }

    @Override
    public Task refreshOnOpen() {
        // Setting this flag makes the task built for an open refill the truck and trailer names
        // from the current coupling state.
        mUpdateAssetsOnOpen = true;
        return createTask();
    }

    /**
     * Starts as true, so trailer items are hidden until createTask reads a trailer-available value
     * whose option is not R.string.no.
     */
    boolean mDisableTrailer = true;
    boolean mUpdateAssetsOnOpen = true;
    /**
     * These two flags are set when the driver types a truck or trailer name. After that,
     * createTask leaves that name alone instead of replacing it with the coupled asset's name.
     */
    boolean mTruckNameChanged = false;
    boolean mTrailerNameChanged = false;

    @Override
    public Task createTask() {
        ArrayList<ChecklistItem> cls = new ArrayList<>();
        String currentTruckName = null;
        String currentTrailerName = null;

        if (mUpdateAssetsOnOpen) {
            // A null name means "do not overwrite". An empty string from getAssetName, which
            // occurs while a decoupling is requested, is not null and clears the field.
            currentTruckName = mTruckNameChanged ? null : getAssetName(COUPLED_TRUCK);
            currentTrailerName = mTrailerNameChanged ? null : getAssetName(COUPLED_TRAILER);
        }

        boolean currentColorNok = false;
        // idx counts every item, including the ones skipped below, so each visible item keeps its
        // 1-based position in mCheckList. For example, the truck's first problem field stays at
        // index 3 whether or not it is shown.
        int idx = 0;
        for (ChecklistItemWrapper ciw : mCheckList) {
            idx++;

            if(ciw.id.equals("mw_name") && currentTruckName != null) {
                ciw.setValue(currentTruckName);
            }
            // Is a trailer available?
            else if (ciw.id.equals("anhaenger_vorhanden")) {
                if (!mTrailerAvailableChanged) {
                    // The default value shall be depended from the trailer name
                    ciw.setValue(StringUtils.isEmpty(mTrailerNameChanged ? getAssetName(COUPLED_TRAILER) : currentTrailerName) ? "false" : "true");
                }
                // This has to run before the "anh_" items are reached. They come after the toggle
                // in the list, so every trailer item sees the updated value.
                mDisableTrailer = ciw.getValueResId().equals(R.string.no);
            } else if (ciw.id.equals("anh_name") && (!mDisableTrailer && currentTrailerName != null)) {
                ciw.setValue(currentTrailerName);
            } else if (ciw.id.startsWith("anh_") && mDisableTrailer) {
                // reset every trailer entry if trailer is not relevant
                reset(ciw);
                continue;
            } else {
                // A comment field is only shown if the preceding status is marked as NOK
                if (ciw.id.endsWith("_status")) {
                    // currentColorNok carries over to the next item. This works because each
                    // problem field directly follows its status in the list.
                    currentColorNok = ciw.getValueResId().equals(R.string.spinner_nok);
                } else if (ciw.id.endsWith("_comment")) {
                    if (!currentColorNok) {
                        reset(ciw);
                        continue;
                    }
                }
            }
            cls.add(ciw.createCLI(idx));
        }

        Task task = Task.createDummy(getUniqueId(), 7,
                Task.Mode.CONFIRM_COMPLETE,
                1,
                null,
                mContext.getString(R.string.departurecheck),
                mContext.getString(R.string.departurecheck_reminder),
                "",
                cls, new ArrayList<>(), new ArrayList<>(),
                false,  //Driver action queuing enabled?
                1, // sequenceNumber
                null);
        // Problem reporting on the task is suppressed, because problems are already captured
        // through the problem fields and sent in the submitted message.
        task.setSuppressProblems(true);

        // The highlight check has three states: TRUE marks the check as still to do with a red
        // icon, FALSE marks it as done with a green icon, and any other result removes the
        // highlight and uses the neutral icon.
        if (getDailyHighlightCheck() == Boolean.TRUE) {
            task.setTaskHighlightName(task.getName() + ": " + mContext.getString(R.string.task_state_todo));
            task.setIconRes(eu.ralvara.app.R.drawable.ic_departure_red);
        } else if (getDailyHighlightCheck() == Boolean.FALSE) {
            task.setTaskHighlightName(task.getName() + ": " + mContext.getString(R.string.done));
            task.setIconRes(eu.ralvara.app.R.drawable.ic_departure_green);
        } else {
            task.setTaskHighlightName(null);
            task.setIconRes(eu.ralvara.app.R.drawable.ic_departure_check);
        }
        return task;
    }

    @Override
    public DriverTask.HandleCiResult handleChecklistItem(DriverAction driverAction) {
        // The base class applies the driver's input first. The rebuilds below only run when it
        // reports the action as handled.
        DriverTask.HandleCiResult result = super.handleChecklistItem(driverAction);

        String cli = driverAction.getId();

        if(result.mHandledAction && cli != null) {
            // A changed status can show or hide its problem field, so the task is rebuilt and
            // returned as changed.
            if(cli.endsWith("status")) {
                result.mChangedTask = createTask();
            } else if (cli.equals("anhaenger_vorhanden")) {
                // The toggle is marked as edited before the rebuild, so createTask keeps the
                // driver's choice and shows or hides the trailer section to match.
                mTrailerAvailableChanged = true;
                result.mChangedTask = createTask();
            } else if(cli.equals("mw_name")) {
                // Name edits only set the flag. No rebuilt task is returned, because the visible
                // items do not change.
                mTruckNameChanged = true;
            } else if(cli.equals("anh_name")) {
                mTrailerNameChanged = true;
            }
        }

        return result;
    }


    /**
     * Selectors for getAssetName. Any other value makes it return null.
     */
    public static final int COUPLED_TRUCK = 1;
    public static final int COUPLED_TRAILER = 2;

    /**
     * Returns null when the coupling component or its state is missing. While a coupling is
     * requested it returns the requested asset's name, while a decoupling is requested it returns
     * "", and in every other case it returns the currently coupled asset's name.
     */
    private String getAssetName (int assetType) {
        String ret = null;

        final ICouplingCtrl couplingCtrl = (ICouplingCtrl) com.torlerel.rt.core.Runtime.getComponent("CouplingCtrl");
        final CouplingState couplingState = (couplingCtrl != null) ? couplingCtrl.getCurrentCouplingState() : null;

        // asset type needs to be either truck or trailer
        if(couplingState != null) {
            if (assetType == COUPLED_TRUCK) {
                final CouplingRequest.CouplingRequestState requestedTruckState = CouplingCtrlHelper.getRequestedTruckStateFromCouplingState(couplingState);
                if(requestedTruckState != null) {
                    switch (requestedTruckState) {
                        case REQUESTED:
                            ret = CouplingCtrlHelper.getRequestedTruckNameFromCouplingState(couplingState);
                            break;
                        case DECOUPLE_REQUESTED:
                            ret = "";
                            break;
                        default:
                            ret = CouplingCtrlHelper.getCurrentTruckNameFromCouplingState(couplingState);
                    }
                } else {
                    ret = CouplingCtrlHelper.getCurrentTruckNameFromCouplingState(couplingState);

                }
            } else if (assetType == COUPLED_TRAILER) {
                final CouplingRequest.CouplingRequestState requestedTrailerState = CouplingCtrlHelper.getRequestedTrailerStateFromCouplingState(couplingState);
                if(requestedTrailerState != null) {
                    switch (requestedTrailerState) {
                        case REQUESTED:
                            ret = CouplingCtrlHelper.getRequestedTrailerNameFromCouplingState(couplingState);
                            break;
                        case DECOUPLE_REQUESTED:
                            ret = "";
                            break;
                        default:
                            ret = CouplingCtrlHelper.getCurrentTrailerNameFromCouplingState(couplingState);
                    }
                } else {
                    ret = CouplingCtrlHelper.getCurrentTrailerNameFromCouplingState(couplingState);
                }
            }
        }
        return ret;
    }

    /**
     * Text items are cleared by setting their value to null. Every other type uses the wrapper's
     * own reset.
     */
    private void reset(ChecklistItemWrapper item) {
        if(item.valueType == ChecklistItem.ValueType.STRING) {
            item.setValue(null); // reset keys
        } else {
            item.reset();
        }
    }

    @Override
    protected void resetCheckList() {
        mTrailerAvailableChanged = false;

        // Process the checklist entries
        for (ChecklistItemWrapper item : mCheckList) {
            reset(item);
        }

        // The task this builds is discarded. The call is made for its side effect of setting
        // mDisableTrailer again from the now-reset trailer toggle.
        createTask();
    }

    /**
     * Decodes HTML markup, then turns line breaks into spaces so that a multi-line comment takes
     * up a single line of the message.
     */
    public static String cleanTextfields(final String myStr)
    {
        String m = myStr;
        m = Html.fromHtml(m).toString();
        // "\r\n" is replaced before "\n" so each Windows line break becomes one space without
        // leaving a stray "\r". For example, "a\r\nb" becomes "a b".
        m = m.replace("\r\n", " ");
        m = m.replace("\n", " ");

        return m;
    }

    @Override
    public boolean supportsDailyHighlightCheck() {
        return true;
    }
}
