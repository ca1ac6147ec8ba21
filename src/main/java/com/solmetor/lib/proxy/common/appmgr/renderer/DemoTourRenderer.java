/*
 * Builds one in-memory demo tour and hands it to the app through the TourRenderer interface, then
 * changes that same tour as the app reports status changes. The tour is built lazily by getTour on
 * first use and kept in static fields, so every instance shares it until deleteTour clears it.
 * Because the builders read strings through mContext, setContext must be called before the first
 * createTourList or createTour. onStatusChange, handleChecklistItem and onChangeShipmentData find
 * tours, stops, tasks, checklist items and shipments by unique id and change them in place. Most
 * other interface methods return fixed values that switch features off or leave them at their
 * defaults.
 */
package com.solmetor.lib.proxy.common.appmgr.renderer;

import android.content.Context;
import android.text.TextUtils;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.msg.IAppEventSender;
import com.torlerel.rt.core.transaction.TransactionManager;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.appmgr.TourRenderer;

import eu.ralvara.app.R;
import eu.ralvara.common.model.ChecklistItem;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.ListItem;
import eu.ralvara.common.model.Shipment;
import eu.ralvara.common.model.Task;
import eu.ralvara.common.model.TaskResult;
import eu.ralvara.common.model.Tour;
import eu.ralvara.common.model.TourStop;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Serves fixed demo content rather than parsing the FvDataList inputs; almost every argument
 * passed to the interface methods is ignored.
 */
public class DemoTourRenderer implements TourRenderer {


    private static final String TAG = "DemoTourRenderer";

    /**
     * Type codes set on the stop tasks built below; onStatusChange switches on them to pick stop
     * texts and to add checklists to loading and unloading tasks.
     */
    private static final int TASK_TYPE_ARRIVED = 128;
    private static final int TASK_TYPE_LOADING = 129;
    private static final int TASK_TYPE_UNLOADING = 130;
    private static final int TASK_TYPE_TRANSPORT = 131;

    /**
     * Type of the tour-level closing task added in onStatusChange; reaching state 3 with this type
     * completes the tour.
     */
    private static final int TASK_TYPE_TOUREND = 9;
    private static final int TASK_TYPE_SHIPMENT = 1;

    /**
     * Must be set before getTour builds the tour, since every task and stop builder reads string
     * resources through it.
     */
    private Context mContext;
    /**
     * The single shared demo tour; null means it has not been built yet or was cleared by
     * deleteTour.
     */
    private static Tour mTour = null;

    /**
     * Set every time the stops are built, so they always point at the shipments of the current
     * tour; onChangeShipmentData matches incoming ids against them.
     */
    private static Shipment sh1;
    private static Shipment sh2;
    private static Shipment sh3;
    private static Shipment sh4;

    /**
     * Two-digit day and month, four-digit year and 24-hour time; used for planned start, planned
     * end and priority notes.
     */
    final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");


    // Status Value: 999
    // Löscht Tourdaten, z.b. für Demo auszuführen
    public static Tour deleteTour() {
        // Clearing the shared tour makes the next getTour build a new one with fresh UUIDs and
        // times relative to that moment.
        mTour = null;
        // The returned tour carries only id "1", the same id the demo tour uses, plus the status
        // value 999, so the caller can match it to the tour being removed.
        Tour returnTour = new Tour();
        returnTour.setUniqueId("1");
        returnTour.setStatus(999);
        return returnTour;
    }

    // Liefert die Anzahl von neuen Touren (1, solange die Tour noch nicht gestartet ist)
    public static int getNumNewTours() {
        // A tour counts as new while its status is below 100. Example: status 0 after building
        // gives 1; once onStatusChange sets 100 or 300 it gives 0; with no tour built it also
        // gives 0.
        return (mTour != null && mTour.getStatus() < 100) ? 1 : 0;
    }

    @Override
    public FvDataList getJobContainerTourHead(FvDataList fvDataList, long tourId, FvDataList jobContainer) {
        // All three job container methods ignore their arguments and return a new list named
        // JobContainer.
        return new FvDataList("JobContainer");
    }

    @Override
    public FvDataList getJobContainerTourStop(FvDataList fvDataList, long stopId, FvDataList jobContainer) {
        return new FvDataList("JobContainer");
    }

    @Override
    public FvDataList getJobContainerShipment(FvDataList fvDataList, long tourId, String itemNo, FvDataList jobContainer, String mediaMappingInfo) {
        return new FvDataList("JobContainer");
    }

    @Override
    public void setContext(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void onLoad() {
        // nothing to do here
    }

    @Override
    public String getTourListViewName() {
        // no custom view
        return "none";
    }

    @Override
    public String getTourViewName(String itemNo) {
        // no custom view
        return "none";
    }

    @Override
    public String createTourName(FvDataList fvp, String itemNo, String reference) {
        // Tour and stop names are not derived from the data lists; the demo stops set their own
        // names directly.
        return "n/a";
    }

    @Override
    public String createStopName(FvDataList fvp, String itemNo, String reference) {
        return "n/a";
    }

    @Override
    public void setTourIdText2DataMgr(String idText) {
        // nothing to do
    }

    @Override
    public void setStopIdText2DataMgr(String idText) {
        // nothing to do
    }

    @Override
    public String getAlarmValidityViewName() {
        return null;
    }

    @Override
    public boolean[] renderAlarmValidity(FvDataList fvp) {
        return null;
    }

    @Override
    public ArrayList<ListItem> createTourList(FvDataList toursList) {
        // Always yields exactly one entry, for the shared tour, whatever toursList holds; getTour
        // builds the tour here on first use.
        ArrayList<ListItem> items = new ArrayList<>();
        Tour tour = getTour();

        ListItem entry = new ListItem();
        entry.setUniqueId("1");
        entry.setDescription(tour.getName());
        // Maps the numeric tour status to a state label. Example: 0 gives OPEN, 300 (set when the
        // closing task completes) gives COMPLETED; any other value, such as 1 or 999, gives an
        // empty label.
        entry.setAppState(
                tour.getStatus() == 0 ? "OPEN" :
                tour.getStatus() == 100 ? "STARTED" :
                tour.getStatus() == 300 ? "COMPLETED" :
                tour.getStatus() == 500 ? "ERRORS" :
                "");
        items.add(entry);
        return items;
    }

    @Override
    public Tour createTour(FvDataList fvp, ArrayList<ListItem> items) {
        // Returns the shared tour whatever the arguments are, building it if needed, so the tour
        // list and tour detail always show the same object.
        return getTour();
    }


    @Override
    public ArrayList<Task> createAddTourTasks(final TourRenderer.TourAppState tourAppState, Tour tour, FvDataList fvpItems) {
        return null;
    }


    /**
     * Dispatches on clazz ("Tour", "Stop" or "Task") and changes the shared tour in place; any
     * other clazz value changes nothing.
     */
    @Override
    public int onStatusChange(String clazz, String uniqueId, String statusValue, final TransactionManager transactionManager, final IAppEventSender appEventSender) {

        if ("Tour".equals(clazz)) {
            // Integer.parseInt throws NumberFormatException for a non-numeric statusValue, so
            // callers must pass digits for tours and tasks.
            int status = Integer.parseInt(statusValue);

            if (mTour != null) {
                mTour.setStatus(status);

                // Adds the closing task once: any status above 1 triggers it, but only while the
                // tour-level task list is empty, so repeated status changes do not add a second
                // one.
                if (status > 1 && mTour.getTasks().isEmpty()) {
                    Task t = new Task();
                    t.setUniqueId(UUID.randomUUID().toString());
                    t.setCompulsory(false);
                    t.setMode(Task.Mode.CONFIRM_COMPLETE);
                    t.setState(1);
                    t.setName("Tour beenden");
                    t.setNote("");
                    // Sorts the closing task after all stops. Example: with the two demo stops its
                    // sort order is 3.
                    t.setSortOrder(mTour.getStops().size() + 1);
                    t.setType(TASK_TYPE_TOUREND);
                    t.setChecklist(createChecklistWithFourItems());
                    t.setProblemChecklist(new ArrayList<ChecklistItem>());
                    mTour.getTasks().add(t);
                }

            }
        } else if ("Stop".equals(clazz)) {
            // TourStop.Action.valueOf requires statusValue to be the exact name of an Action
            // constant and throws IllegalArgumentException otherwise.
            TourStop.Action stopAction = TourStop.Action.valueOf(statusValue);
            // An unknown stop id leaves every stop unchanged.
            TourStop stop = findStopById(uniqueId);
            if (stop != null) {
                if (stopAction == TourStop.Action.PAUSE) {
                    stop.setState(TourStop.State.PAUSED);
                    stop.setStateText(stopStatusToText(stop.getState()));
                } else if (stopAction == TourStop.Action.COMPLETE) {
                    stop.setState(TourStop.State.COMPLETED);
                    stop.setStateText(stopStatusToText(stop.getState()));
                } else if (stopAction == TourStop.Action.REPORT_PROBLEM) {
                    stop.setState(TourStop.State.ERRORS);
                    stop.setStateText(stopStatusToText(stop.getState()));
                } else if (stopAction == TourStop.Action.START || stopAction == TourStop.Action.RESUME) {
                    stop.setState(TourStop.State.STARTED);
                    stop.setStateText(stopStatusToText(stop.getState()));
                } else {
                    stop.setState(TourStop.State.OPEN);
                    stop.setStateText(stopStatusToText(stop.getState()));
                }
            }
        } else if ("Task".equals(clazz)) {
            int status = Integer.parseInt(statusValue);

            // Searches the tasks of each stop first, then the tour-level tasks, so the closing
            // task is also found.
            Task task = findTaskById(uniqueId);
            if (task != null) {

                task.setState(status);

                // Loading and unloading tasks get four free-text fields the first time they reach
                // state 2 or higher; the isEmpty check keeps later updates from replacing
                // filled-in values.
                if ((task.getType() == TASK_TYPE_LOADING || task.getType() == TASK_TYPE_UNLOADING) && status >= 2 && task.getChecklist().isEmpty()) {
                    task.setChecklist(createChecklistWithFourItems());
                }

                // The tour-level closing task belongs to no stop, so for it no stop text is set.
                TourStop stop = findStopByTaskId(uniqueId);
                if(stop != null) {
                    // Only arrival, loading and unloading change the stop text; transport and
                    // closing tasks leave the text from the last stop action.
                    switch (task.getType()) {
                        case TASK_TYPE_ARRIVED:
                            stop.setStateText("Angekommen");
                            break;
                        case TASK_TYPE_LOADING:
                            // State 2 means the loading was started; any other state, for example
                            // 3, shows the end text.
                            stop.setStateText(status == 2 ? "Beladung Start" : "Beladung Ende");
                            break;
                        case TASK_TYPE_UNLOADING:
                            stop.setStateText(status == 2 ? "Entladung Start" : "Entladung Ende");
                            break;
                    }
                }

                // The tour becomes 300, which createTourList shows as COMPLETED, when the closing
                // task reaches state 3 or when any task reaches 99. mTour is non-null here because
                // the task was found through it.
                if ((task.getType() == TASK_TYPE_TOUREND && status == 3) || status == 99) {
                    mTour.setStatus(300);
                }
            }
        }

        // Returns 1 in every case, including unknown ids and classes.
        return 1;
    }

    @Override
    public boolean suppressTourProblems() {
        return false;
    }


    @Override
    public void disableTourTask(Task task, Tour tour, boolean itemRefIdEmpty, boolean isEmail) {
        if (task != null) {
            // Never disables a task: each call clears the disabled flag and its message resource.
            task.setTaskDisabled(false);
            task.setTaskDisabledStrRes(0);
        }
    }

    @Override
    public void disableTourStart(Tour tour, ArrayList<ListItem> items) {
        // Tour start is always allowed; the message resource 0 goes with the cleared flag.
        tour.setStartDisabled(false);
        tour.setStartDisabledStrRes(0);
    }


    @Override
    public boolean onSendShipmentAck(final TransactionManager transactionManager, int job, String itemNo, String additionalInfo, FvDataList ackInfo) {
        return false;
    }


    @Override
    public TaskResult handleChecklistItemWithResult(DriverAction driverAction) {
        // Delegates to handleChecklistItem and wraps the changed task, or null, with the NONE
        // result state.
        TaskResult taskResult = new TaskResult(handleChecklistItem(driverAction), TaskResult.ResultState.NONE);
        return taskResult;
    }

    @Override
    public Shipment onChangeShipmentData(TransactionManager transactionManager, int shipmentStatus, String uniqueId, String xActionValue, String extraNoteText, FvDataList fvShipment, FvDataList additionalInfo) {
        // Relies on getTour having built both stops first, because sh1 to sh4 are set only there.
        // Ids are checked in order sh1 to sh4. Example: "34567" matches sh3, whose status becomes
        // xActionValue parsed as an integer; an id that matches none returns null.
        if (sh1.getUniqueId().equals(uniqueId)) {
            sh1.setStatus(Integer.valueOf(xActionValue));
            return sh1;
        } else if (sh2.getUniqueId().equals(uniqueId)) {
            sh2.setStatus(Integer.valueOf(xActionValue));
            return sh2;
        } else if (sh3.getUniqueId().equals(uniqueId)) {
            sh3.setStatus(Integer.valueOf(xActionValue));
            return sh3;
        } else if (sh4.getUniqueId().equals(uniqueId)) {
            sh4.setStatus(Integer.valueOf(xActionValue));
            return sh4;
        }
        return null;
    }

    @Override
    public Task handleChecklistItem(DriverAction driverAction) {
        // The action id names a checklist item; the task holding it is found first and then the
        // item inside it. If no task holds it, both are null and null is returned.
        Task task = findTaskByChecklistItemId(driverAction.getId());

        ChecklistItem item = findChecklistItemInTask(task, driverAction.getId());
        if (item != null) {
            // Picture items do not store the picture itself here; their value is cleared.
            if (item.getValueType() == ChecklistItem.ValueType.PICTURE) {
                item.setValue(null);
            } else if (item.getValueType() == ChecklistItem.ValueType.SIGNATURE) {
                if(driverAction.getValue1() == null) {
                    item.setValue(null);
                } else {
                    // A signature value is stored with a "base64:" prefix; a null value clears the
                    // item instead.
                    item.setValue("base64:" + driverAction.getValue1());
                }
            } else if (item.getValueType() == ChecklistItem.ValueType.DROPDOWN) {
                // the selected entry is marked with a trailing "*"
                String[] dropDownValues = item.getValue().split(",");
                // Rebuilds the comma list, removing the old marker and marking the chosen entry.
                // Example: value "A*,B,C" with value1 "B" becomes "A,B*,C"; if value1 matches no
                // entry, every marker is removed.
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < dropDownValues.length; i++) {
                    if(dropDownValues[i].endsWith("*"))  {
                        dropDownValues[i] = dropDownValues[i].substring(0, dropDownValues[i].length() - 1);
                    }
                    if(dropDownValues[i].equals(driverAction.getValue1())) {
                        dropDownValues[i] = dropDownValues[i] + "*";
                    }
                    if(i != 0) {
                        builder.append(",");
                    }
                    builder.append(dropDownValues[i]);
                }
                item.setValue(builder.toString());
            } else if (item.getValueType() == ChecklistItem.ValueType.LHM_UP_DWN) {
                // Up/down counter items keep two values, both taken from the action.
                item.setValue(driverAction.getValue1());
                item.setValue2(driverAction.getValue2());
            } else {
                // All other value types store the first action value as it is.
                item.setValue(driverAction.getValue1());
            }
        }
        return task;
    }


    @Override
    public Integer getNewJobEventGuardTime() {
        // No guard time for new job events is set.
        return null;
    }

    @Override
    public boolean IsStopSequenceFixed() {
        return false;
    }

    @Override
    public boolean allowMoreThan1ActiveTour() {
        // More than one active tour is allowed.
        return true;
    }

    @Override
    public String[] getAlarmValidityCategoryRefIds() {
        return null;
    }

    @Override
    public String[] getAlarmValidityCategoryNames() {
        return null;
    }


    /**
     * Builds the tour on the first call and returns the same object afterwards. Every build makes
     * new UUIDs for stops, tasks and checklist items, so ids from before a deleteTour no longer
     * match.
     */
    private Tour getTour() {
        if(mTour == null) {
            mTour = new Tour();
            Date now = new Date();
            mTour.setUniqueId("1");
            mTour.setName("TN01385");
            mTour.setStartPlanned(now);
            mTour.setEndPlanned(now);

            ArrayList<TourStop> stops = new ArrayList<TourStop>();

            // beladen
            TourStop stop = createTourStopForJobtyp20(1);
            stops.add(stop);

            // abladen
            stop = createTourStopForJobtyp21(2);
            stops.add(stop);

            mTour.setStops(stops);
            mTour.setTasks(new ArrayList<Task>());
            mTour.setShipments(new ArrayList<Shipment>());

            // Status 0 shows as OPEN in createTourList and counts as new in getNumNewTours.
            mTour.setStatus(0);

            // The earliest start is 1,000,000 ms, about 16.7 minutes, before now, so the tour can
            // be started at once.
            mTour.setStartEarliest(new Date(System.currentTimeMillis() - 1000000L));
        }

        return mTour;
    }

    /**
     * Builds the collect stop with arrival, loading and transport tasks, two shipments and planned
     * times relative to now.
     */
    private TourStop createTourStopForJobtyp20(int sortOrder) {
        String uniqueId = UUID.randomUUID().toString();

        ArrayList<Task> tasks = new ArrayList<Task>();
        Task task = createTaskArrived();
        tasks.add(task);

        // Loading and transport both name the arrival task as their only predecessor, so the
        // arrival task must come first in the list.
        task = createTaskLoading();
        ArrayList<String> predecessors = new ArrayList<String>();
        predecessors.add(tasks.get(0).getUniqueId());
        task.setPredecessors(predecessors);
        tasks.add(task);

        task = createTaskTransport();
        predecessors = new ArrayList<String>();
        predecessors.add(tasks.get(0).getUniqueId());
        task.setPredecessors(predecessors);
        tasks.add(task);


        // Times count from now: +2 h is the planned start, also shown in the priority note, and +2
        // h more is the planned end. Example: built at 10:00 gives start 12:00 and end 14:00.
        Calendar calendar = Calendar.getInstance(Locale.GERMANY);
        String itemNoExtended = "119999.TN01385-1";
        String jobNumber = RendererUtils.cutPrefixFromJobNumber(itemNoExtended);
        calendar.add(Calendar.HOUR, 2);
        String plannedStart = dateFormat.format(calendar.getTime());
        int priorityIconResId = R.drawable.ic_priority_time;
        String priorityNote = mContext.getString(com.solmetor.lib_string_res.R.string.leclerc_priority_time_1) + ": " + dateFormat.format(calendar.getTime());
        calendar.add(Calendar.HOUR, 2);
        String plannedEnd = dateFormat.format(calendar.getTime());
        String note = "";

        // for UI text
        String noteHtml = "<big><font color=\"#79bbc8\">" + mContext.getString(com.solmetor.lib_string_res.R.string.job_collect) + "</font></big><br><br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.contact_name) + ": " + TextUtils.htmlEncode("Max Mustermann") + "<br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.contact_phone) + ": " + TextUtils.htmlEncode("555-5555") + "<br><br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.job_scheduled_start) + ": " + TextUtils.htmlEncode(plannedStart) + "<br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.job_scheduled_end) + ": " + TextUtils.htmlEncode(plannedEnd) + "<br><br>" +
                "<big><font color=\"#79bbc8\">" + mContext.getString(com.solmetor.lib_string_res.R.string.job_description) + "</font></big> <br> <br>" +
                TextUtils.htmlEncode(note).replace("\n", "<br>");

        Double lat = null;
        Double lng = null;

        String latVal = "48.000000";
        String lngVal = "9.000000";

        // Commas are replaced by dots before parsing, so "48,5" reads as 48.5; if either value
        // fails, both coordinates stay null.
        if (!StringUtils.isEmpty(latVal) && !StringUtils.isEmpty(lngVal)) {
            try {
                lat = Double.parseDouble(latVal.replace(',', '.'));
                lng = Double.parseDouble(lngVal.replace(',', '.'));
            } catch (Exception e) {
                Trace.e(TAG, "Could not parse lat or lon", e);
                lat = null;
                lng = null;
            }
        }

        TourStop stop = new TourStop();
        stop.setUniqueId(uniqueId);
        stop.setStopType(mContext.getString(com.solmetor.lib_string_res.R.string.job_collect));      // collect, deliver
        stop.setItemNo(jobNumber);
        stop.setName("Musterachsen AG");
        stop.setStreet("Musterweg 1");
        stop.setPostcode("11111");
        stop.setCity("Musterstadt");
        stop.setCountry("DE");
        stop.setPhoneNumbers(new ArrayList<>());
        stop.setLat(lat);
        stop.setLng(lng);
        stop.setArrivalPlanned(null);
        stop.setDeparturePlanned(null);
        stop.setArrivalEta(null);
        stop.setDepartureEta(null);
        stop.setNote(note);
        stop.setNoteHtml(noteHtml);
        stop.setTasks(tasks);
        stop.setSortOrder(sortOrder);
        stop.setState(TourStop.State.OPEN);
        stop.setStateText(stopStatusToText(stop.getState()));
        stop.setPriorityIconResId(priorityIconResId);
        stop.setPriorityNote(priorityNote);
        stop.setProblemChecklist(createChecklistWithFourItems());
        // Also sets sh1 and sh2, which onChangeShipmentData later matches against.
        stop.setShipments(createShipmentListCollection());

        return stop;
    }

    /**
     * Builds the deliver stop with arrival, unloading and transport tasks, two shipments and times
     * placed after the collect stop.
     */
    private TourStop createTourStopForJobtyp21(int sortOrder) {
        String uniqueId = UUID.randomUUID().toString();

        ArrayList<Task> tasks = new ArrayList<Task>();
        Task task = createTaskArrived();
        tasks.add(task);

        task = createTaskUnloading();
        ArrayList<String> predecessors = new ArrayList<String>();
        predecessors.add(tasks.get(0).getUniqueId());
        task.setPredecessors(predecessors);
        tasks.add(task);

        task = createTaskTransport();
        predecessors = new ArrayList<String>();
        predecessors.add(tasks.get(0).getUniqueId());
        task.setPredecessors(predecessors);
        tasks.add(task);


        // Times count from now: +4 h, then +2 h gives the planned start, and +2 h more the planned
        // end, which the priority note repeats. Example: built at 10:00 gives start 16:00 and end
        // 18:00.
        Calendar calendar = Calendar.getInstance(Locale.GERMANY);
        calendar.add(Calendar.HOUR, 4);
        String itemNoExtended = "119999.TN01385-2";
        String jobNumber = RendererUtils.cutPrefixFromJobNumber(itemNoExtended);
        calendar.add(Calendar.HOUR, 2);
        String plannedStart = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.HOUR, 2);
        String plannedEnd = dateFormat.format(calendar.getTime());
        int priorityIconResId = R.drawable.ic_priority_time;
        String priorityNote = mContext.getString(com.solmetor.lib_string_res.R.string.leclerc_priority_time_2) + ": " + dateFormat.format(calendar.getTime());
        String note = "Vor dem Abladen der Waren beim Kunden bitte in der Zentrale melden.";

        // for UI text
        String noteHtml = "<big><font color=\"#79bbc8\">" + mContext.getString(com.solmetor.lib_string_res.R.string.job_deliver) + "</font></big><br><br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.contact_name) + ": " + TextUtils.htmlEncode("Erika Beispiel") + "<br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.contact_phone) + ": " + TextUtils.htmlEncode("555-5555") + "<br><br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.job_scheduled_start) + ": " + TextUtils.htmlEncode(plannedStart) + "<br>" +
                mContext.getString(com.solmetor.lib_string_res.R.string.job_scheduled_end) + ": " + TextUtils.htmlEncode(plannedEnd) + "<br><br>" +
                "<big><font color=\"#79bbc8\">" + mContext.getString(com.solmetor.lib_string_res.R.string.job_description) + "</font></big> <br> <br>" +
                TextUtils.htmlEncode(note).replace("\n", "<br>");

        Double lat = null;
        Double lng = null;

        // Both coordinates are empty, so parsing is skipped and lat and lng stay null for this
        // stop.
        String latVal = "";
        String lngVal = "";

        if (!StringUtils.isEmpty(latVal) && !StringUtils.isEmpty(lngVal)) {
            try {
                lat = Double.parseDouble(latVal.replace(',', '.'));
                lng = Double.parseDouble(lngVal.replace(',', '.'));
            } catch (Exception e) {
                Trace.e(TAG, "Could not parse lat or lon", e);
                lat = null;
                lng = null;
            }
        }

        TourStop stop = new TourStop();
        stop.setUniqueId(uniqueId);
        stop.setStopType(mContext.getString(com.solmetor.lib_string_res.R.string.job_deliver));      // collect, deliver
        stop.setItemNo(jobNumber);
        stop.setName("Musterlabor");
        stop.setStreet("Beispielstraße 2");
        stop.setPostcode("22222");
        stop.setCity("Beispielstadt");
        stop.setCountry("DE");
        stop.setPhoneNumbers(new ArrayList<>());
        stop.setLat(lat);
        stop.setLng(lng);
        stop.setArrivalPlanned(null);
        stop.setDeparturePlanned(null);
        stop.setArrivalEta(null);
        stop.setDepartureEta(null);
        stop.setNote(note);
        stop.setNoteHtml(noteHtml);  // for UI
        stop.setTasks(tasks);
        stop.setSortOrder(sortOrder);
        stop.setState(TourStop.State.OPEN);
        stop.setStateText(stopStatusToText(stop.getState()));
        stop.setPriorityIconResId(priorityIconResId);
        stop.setPriorityNote(priorityNote);
        stop.setProblemChecklist(createChecklistWithFourItems());
        // Also sets sh3 and sh4 for onChangeShipmentData.
        stop.setShipments(createShipmentListDelivery());

        return stop;
    }

    /**
     * The arrival task is the only compulsory task built here and needs a single confirmation; it
     * is the predecessor of the other stop tasks.
     */
    private Task createTaskArrived() {
        Task task = new Task();
        task.setUniqueId(UUID.randomUUID().toString());
        task.setType(TASK_TYPE_ARRIVED);
        task.setMode(Task.Mode.CONFIRM_COMPLETE);
        task.setState(1);
        task.setRefId("");
        task.setName(mContext.getString(com.solmetor.lib_string_res.R.string.job_arrived));
        task.setNote("");
        task.setNoteHTML("");
        task.setChecklist(new ArrayList<ChecklistItem>());
        task.setProblemChecklist(new ArrayList<ChecklistItem>());
        task.setSuppressProblems(true);
        task.setCompulsory(true);

        return task;
    }

    /**
     * Needs separate start and completion confirmations, which onStatusChange shows as start and
     * end texts on the stop.
     */
    private Task createTaskLoading() {
        Task task = new Task();
        task.setUniqueId(UUID.randomUUID().toString());
        task.setType(TASK_TYPE_LOADING);
        task.setMode(Task.Mode.CONFIRM_START_AND_COMPLETE);
        task.setState(1);
        task.setRefId("");
        task.setName(mContext.getString(com.solmetor.lib_string_res.R.string.loading));
        task.setNote("");
        task.setNoteHTML("");
        task.setChecklist(new ArrayList<ChecklistItem>());
        task.setProblemChecklist(new ArrayList<ChecklistItem>());
        task.setSuppressProblems(true);

        return task;
    }

    /**
     * Same as loading but with the unloading type and name; it also gets the four text fields at
     * state 2 or higher.
     */
    private Task createTaskUnloading() {
        Task task = new Task();
        task.setUniqueId(UUID.randomUUID().toString());
        task.setType(TASK_TYPE_UNLOADING);
        task.setMode(Task.Mode.CONFIRM_START_AND_COMPLETE);
        task.setState(1);
        task.setRefId("");
        task.setName(mContext.getString(com.solmetor.lib_string_res.R.string.unloading));
        task.setNote("");
        task.setNoteHTML("");
        task.setChecklist(new ArrayList<ChecklistItem>());
        task.setProblemChecklist(new ArrayList<ChecklistItem>());
        task.setSuppressProblems(true);

        return task;
    }

    /**
     * The transport task's checklist holds eight up/down counter items from
     * createTransportChecklist.
     */
    private Task createTaskTransport() {
        Task task = new Task();
        task.setUniqueId(UUID.randomUUID().toString());
        task.setType(TASK_TYPE_TRANSPORT);
        task.setMode(Task.Mode.CONFIRM_COMPLETE);
        task.setState(1);
        task.setRefId("");
        task.setName(mContext.getString(com.solmetor.lib_string_res.R.string.pistor_transport));
        task.setNote("");
        task.setNoteHTML("");
        task.setChecklist(createTransportChecklist());
        task.setProblemChecklist(new ArrayList<ChecklistItem>());
        task.setSuppressProblems(true);

        return task;
    }

    private ArrayList<ChecklistItem> createTransportChecklist() {
        ArrayList<ChecklistItem> checklist = new ArrayList<ChecklistItem>();

        // These ids share a fixed prefix plus a random suffix per checklist, so each transport
        // task has its own item ids. The sort orders 0 to 7 follow the list order.
        String idSuffix = "_" + UUID.randomUUID().toString();
        // Each item is LHM_UP_DWN, so handleChecklistItem stores both action values on it.
        ChecklistItem item = ChecklistItem.createInstance("lhm_01" + idSuffix, 0, mContext.getString(com.solmetor.lib_string_res.R.string.demo_tour_lhm_europal), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        item = ChecklistItem.createInstance("lhm_02" + idSuffix, 1, mContext.getString(com.solmetor.lib_string_res.R.string.PISTOR_LST_LHM_02), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        item = ChecklistItem.createInstance("lhm_03" + idSuffix, 2, mContext.getString(com.solmetor.lib_string_res.R.string.PISTOR_LST_LHM_03), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        item = ChecklistItem.createInstance("lhm_04" + idSuffix, 3, mContext.getString(com.solmetor.lib_string_res.R.string.PISTOR_LST_LHM_04), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        item = ChecklistItem.createInstance("lhm_05" + idSuffix, 4, mContext.getString(com.solmetor.lib_string_res.R.string.PISTOR_LST_LHM_05), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        item = ChecklistItem.createInstance("lhm_06" + idSuffix, 5, mContext.getString(com.solmetor.lib_string_res.R.string.demo_tour_lhm_rollbehaelter), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        item = ChecklistItem.createInstance("lhm_07" + idSuffix, 6, mContext.getString(com.solmetor.lib_string_res.R.string.demo_tour_lhm_zarges), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        item = ChecklistItem.createInstance("lhm_08" + idSuffix, 7, mContext.getString(com.solmetor.lib_string_res.R.string.PISTOR_LST_LHM_08), ChecklistItem.ValueType.LHM_UP_DWN, "", false, "");
        checklist.add(item);

        return checklist;
    }



    /**
     * Builds four free-text items with random ids and sort orders 0 to 3; used for each stop's
     * problem checklist, for the closing task and for started loading or unloading tasks.
     */
    private ArrayList<ChecklistItem> createChecklistWithFourItems() {
        ArrayList<ChecklistItem> checklist = new ArrayList<ChecklistItem>();

        ChecklistItem item = ChecklistItem.createDummy(UUID.randomUUID().toString(), 0, "Zusatztext 1", ChecklistItem.ValueType.STRING, "", false);
        checklist.add(item);

        item = ChecklistItem.createDummy(UUID.randomUUID().toString(), 1, "Zusatztext 2", ChecklistItem.ValueType.STRING, "", false);
        checklist.add(item);

        item = ChecklistItem.createDummy(UUID.randomUUID().toString(), 2, "Zusatztext 3", ChecklistItem.ValueType.STRING, "", false);
        checklist.add(item);

        item = ChecklistItem.createDummy(UUID.randomUUID().toString(), 3, "Zusatztext 4", ChecklistItem.ValueType.STRING, "", false);
        checklist.add(item);

        return checklist;
    }


    /**
     * Turns a stop state into its display text; STARTED and PAUSED share a text, and any other
     * state gives an empty string.
     */
    private String stopStatusToText(TourStop.State state) {
        String text;
        switch (state) {
            case OPEN:
                text = "Neu";
                break;
            case STARTED:
            case PAUSED:
                text = "Angenommen";
                break;
            case COMPLETED:
                text = "Erledigt";
                break;
            case ERRORS:
                text = "Abgebrochen";
                break;
            default:
                text = "";
        }

        return text;
    }


    /**
     * Linear search over the stops of the shared tour; returns null when the tour is not built or
     * the id is unknown.
     */
    private TourStop findStopById(String uniqueId) {
        if (mTour != null) {
            for (TourStop stop : mTour.getStops()) {
                if (stop.getUniqueId().equals(uniqueId)) {
                    return stop;
                }
            }
        }
        return null;
    }


    /**
     * The first task with a matching id wins, with stop tasks checked before tour-level tasks.
     */
    private Task findTaskById(String uniqueId) {
        if (mTour != null) {
            for (TourStop stop : mTour.getStops()) {
                for (Task task : stop.getTasks()) {
                    if (task.getUniqueId().equals(uniqueId)) {
                        return task;
                    }
                }
            }

            for (Task task : mTour.getTasks()) {
                if (task.getUniqueId().equals(uniqueId)) {
                    return task;
                }
            }
        }
        return null;
    }


    /**
     * Uses the same search order as findTaskById and checks both the checklist and the problem
     * checklist of each task.
     */
    private Task findTaskByChecklistItemId(String checklistItemId) {
        if (mTour != null) {
            for (TourStop stop : mTour.getStops()) {
                for (Task task : stop.getTasks()) {
                    ChecklistItem item = findChecklistItemInTask(task, checklistItemId);
                    if (item != null) {
                        return task;
                    }
                }
            }

            for (Task task : mTour.getTasks()) {
                ChecklistItem item = findChecklistItemInTask(task, checklistItemId);
                if (item != null) {
                    return task;
                }
            }
        }
        return null;
    }


    /**
     * A null task gives null, and null checklists are skipped, so callers can pass the result of a
     * failed task search directly.
     */
    private ChecklistItem findChecklistItemInTask(Task task, String checklistItemId) {
        if (task == null) {
            return null;
        }

        ArrayList<ChecklistItem> checklist = task.getChecklist();
        if (checklist != null) {
            for (ChecklistItem item : checklist) {
                if (item.getUniqueId().equals(checklistItemId)) {
                    return item;
                }
            }
        }

        ArrayList<ChecklistItem> problemChecklist = task.getProblemChecklist();
        if (problemChecklist != null) {
            for (ChecklistItem item : problemChecklist) {
                if (item.getUniqueId().equals(checklistItemId)) {
                    return item;
                }
            }
        }

        return null;
    }


    /**
     * Only stop tasks are searched, so tour-level tasks such as the closing task give null.
     */
    private TourStop findStopByTaskId(String taskId) {
        if (mTour != null) {
            for (TourStop stop : mTour.getStops()) {
                for (Task task : stop.getTasks()) {
                    if (task.getUniqueId().equals(taskId)) {
                        return stop;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies the parameters onto a new Shipment: the address goes into the second name, the item
     * number into the product name, and the weight into the quantity.
     */
    private Shipment createShipment(String shipmentId, int state, String packageAmount, String packageType, String name1, String address, String country, String zip, String city, String itemNo, String ioreNo, String recordNo, Double weight, String recipientReference, int itemQualifier) {
        Shipment shipment = new Shipment();
        shipment.setUniqueId(shipmentId);
        shipment.setStatus(state);
        shipment.setNumberPallets(packageAmount);  // menge
        shipment.setPalletType(packageType);                    // mengeneinheit: palette etc
        shipment.setName1(name1);
        shipment.setName2(address);
        shipment.setCountry(country);
        shipment.setZIP(zip);
        shipment.setTown(city);
        shipment.setProductName(itemNo);                  // Gut Bezeichnung
        shipment.setShipmentRef01(ioreNo);
        shipment.setShipmentRef02(recordNo);
        shipment.setQuantity(weight);                     // tatsächliches gewicht
        shipment.setSendungNr1(recipientReference);
        shipment.setPositionsNr(itemQualifier);
        return shipment;
    }

    private List<Shipment> createShipmentListCollection() {
        List<Shipment> shipmentsList = new ArrayList<Shipment>();
        // The collect shipments start with status 530 and are recreated, replacing sh1 and sh2,
        // each time the collect stop is built.
        sh1 = createShipment("12345", 530, "2", "Europalette", "Musterachsen AG", "Musterweg 1", "DEU", "11111", "Musterstadt", "Lenkachsen", "38475", "3948", 2.0, "09876", 1);
        sh2 = createShipment("23456", 530, "4", "Kisten", "Musterfirma AG", "Hauptweg 3", "DEU", "33333", "Testdorf", "TC Trailer Gateway", "38476", "3949", 4.0, "84739", 2);

        shipmentsList.add(sh1);
        shipmentsList.add(sh2);

        return shipmentsList;
    }

    private List<Shipment> createShipmentListDelivery() {
        List<Shipment> shipmentsList = new ArrayList<Shipment>();
        // The delivery shipments start with status 600 and replace sh3 and sh4 each time the
        // deliver stop is built.
        sh3 = createShipment("34567", 600, "1", "Karton", "Musterfirma AG", "Nebenweg 6", "DEU", "44444", "Testheim", "TC Display", "38477", "3950", 1.0, "39585", 1);
        sh4 = createShipment("45678", 600, "3", "Europalette", "Musterlabor", "Beispielstraße 2", "DEU", "22222", "Beispielstadt", "TC Solar", "38478", "3951", 3.0, "19854", 2);

        shipmentsList.add(sh3);
        shipmentsList.add(sh4);

        return shipmentsList;
    }

}
