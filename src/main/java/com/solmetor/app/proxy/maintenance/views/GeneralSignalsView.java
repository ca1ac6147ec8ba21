/*
 * Shows gateway signal values on a maintenance screen, one TextView per named signal. Construction
 * inflates a layout into the view, binds each value TextView by id and renders an empty
 * GWProSignals once. After that, callers pass fresh GWProSignals to updateUI, which looks up each
 * field's signal by its string key. Most signals go through GWProSignalsHelper.setSignalText. The
 * three temperature signals use setGwProTemperatureSignalText, which reads the stored value as the
 * raw bits of a float and shows it in degrees Celsius.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The TextView fields are package-private and are assigned only in init. Adding a signal needs
 * three matching edits: a field, a findViewById line in init and a call in updateUI.
 */
public class GeneralSignalsView extends BaseSignalView {
    
    /**
     * Each field below is bound to its "<name>_value" view in init and written in updateUI under
     * the same signal name, so the field name, layout id and signal key line up one to one.
     */
    TextView tv_int_TimesStartup;     
    TextView tv_gps_LastValidLat;    
    TextView tv_gps_LastValidLong;   
    TextView tv_gps_LastValidTimestamp;
    TextView tv_wwan_IMEI;
    TextView tv_int_Hostname;
    TextView tv_f_PosStore;
    TextView tv_hw_Accelerometer;
    TextView tv_hw_ChrgState;
    TextView tv_sys_Time;
    TextView tv_sys_RTCuTime;
    TextView tv_sys_RTCuTimeOffset; 
    TextView tv_f_sysStartTime;
    TextView tv_f_timestampSource;                    
    TextView tv_tr_KeepAlive;                         
    TextView tv_sys_ApplicationMode;                  
    TextView tv_sys_OperationMode;                    
    TextView tv_sys_PowerState;                       
    TextView tv_sys_WakeupReasons;                    
    TextView tv_sys_MotionHistFlag;                   
    TextView tv_int_TimesWakeup;                      
    TextView tv_hw_MotionWakeUpSrc;                   
    TextView tv_hw_MotionTapSrc;                      
    TextView tv_hw_4V0Voltage;               
    TextView tv_hw_5V0Voltage;               
    TextView tv_hw_Analog1Voltage;                  
    TextView tv_hw_SysVoltage;               
    TextView tv_hw_Analog2Voltage;                  
    TextView tv_hw_BattVoltage;              
    TextView tv_hw_ExtVoltage;               
    TextView tv_hw_Ext2Voltage;
    TextView tv_int_BootTrCl30;               
    TextView tv_int_BootTrWd;                 
    TextView tv_int_BootTrIgn;                
    TextView tv_int_BootTrReboot;             
    TextView tv_int_StartCounter;             
    TextView tv_int_LastReturnCode;           
    TextView tv_int_RootFsVersion;            
    TextView tv_int_PwrCtrlVersion;           
    TextView tv_int_HwVersion;  
    
    /**
     * Unlike the fields above, these three are filled by setGwProTemperatureSignalText rather than
     * the generic helper, and their layout ids carry no "_value" suffix.
     */
    TextView tv_hw_TemperatureIntern;
    TextView tv_hw_TemperatureGyro;
    TextView tv_hw_TemperatureCpu;

    /**
     * Every constructor calls init only after super returns, because inflating into this needs a
     * fully constructed parent view and getContext().
     */
    public GeneralSignalsView(Context context) {
        super(context);
        init();
    }

    public GeneralSignalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeneralSignalsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The steps must run in order: inflate, then bind fields, then updateUI (which dereferences
     * the fields), then initWrapper.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout to this view, so the returned
        // signalView is this view and the ids below are searched within it.
        View signalView = inflater.inflate(R.layout.view_gwpro_general_signals, this); // inflate
                                                                                    // layout

        tv_int_TimesStartup = (TextView) signalView.findViewById(R.id.int_TimesStartup_value); 
        tv_gps_LastValidLat = (TextView) signalView.findViewById(R.id.gps_LastValidLat_value);
        tv_gps_LastValidLong = (TextView) signalView.findViewById(R.id.gps_LastValidLong_value);
        tv_gps_LastValidTimestamp = (TextView) signalView.findViewById(R.id.gps_LastValidTimestamp_value);
        tv_wwan_IMEI = (TextView) signalView.findViewById(R.id.wwan_IMEI_value);
        tv_int_Hostname = (TextView) signalView.findViewById(R.id.int_Hostname_value);
        tv_f_PosStore = (TextView) signalView.findViewById(R.id.f_PosStore_value);
        tv_hw_Accelerometer = (TextView) signalView.findViewById(R.id.hw_Accelerometer_value);
        tv_hw_ChrgState = (TextView) signalView.findViewById(R.id.hw_ChrgState_value);
        tv_sys_Time = (TextView) signalView.findViewById(R.id.sys_Time_value);
        tv_sys_RTCuTime = (TextView) signalView.findViewById(R.id.sys_RTCuTime_value);
        tv_sys_RTCuTimeOffset = (TextView) signalView.findViewById(R.id.sys_RTCuTimeOffset_value);
        tv_f_sysStartTime = (TextView) signalView.findViewById(R.id.f_sysStartTime_value);
        tv_f_timestampSource =  (TextView) signalView.findViewById(R.id.f_timestampSource_value);                  
        tv_tr_KeepAlive = (TextView) signalView.findViewById(R.id.tr_KeepAlive_value);                             
        tv_sys_ApplicationMode = (TextView) signalView.findViewById(R.id.sys_ApplicationMode_value);                      
        tv_sys_OperationMode = (TextView) signalView.findViewById(R.id.sys_OperationMode_value);                       
        tv_sys_PowerState = (TextView) signalView.findViewById(R.id.sys_PowerState_value);                             
        tv_sys_WakeupReasons = (TextView) signalView.findViewById(R.id.sys_WakeupReasons_value);                        
        tv_sys_MotionHistFlag = (TextView) signalView.findViewById(R.id.sys_MotionHistFlag_value);                      
        tv_int_TimesWakeup = (TextView) signalView.findViewById(R.id.int_TimesWakeup_value);                         
        tv_hw_MotionWakeUpSrc = (TextView) signalView.findViewById(R.id.hw_MotionWakeUpSrc_value);                      
        tv_hw_MotionTapSrc = (TextView) signalView.findViewById(R.id.hw_MotionTapSrc_value);                         
        tv_hw_4V0Voltage = (TextView) signalView.findViewById(R.id.hw_4V0Voltage_value);                     
        tv_hw_5V0Voltage = (TextView) signalView.findViewById(R.id.hw_5V0Voltage_value);                     
        tv_hw_Analog1Voltage = (TextView) signalView.findViewById(R.id.hw_Analog1Voltage_value);                    
        tv_hw_SysVoltage = (TextView) signalView.findViewById(R.id.hw_SysVoltage_value);                     
        tv_hw_Analog2Voltage = (TextView) signalView.findViewById(R.id.hw_Analog2Voltage_value);                    
        tv_hw_BattVoltage = (TextView) signalView.findViewById(R.id.hw_BattVoltage_value);                    
        tv_hw_ExtVoltage = (TextView) signalView.findViewById(R.id.hw_ExtVoltage_value);                     
        tv_hw_Ext2Voltage = (TextView) signalView.findViewById(R.id.hw_Ext2Voltage_value);                    
        tv_int_BootTrCl30 = (TextView) signalView.findViewById(R.id.int_BootTrCl30_value);                       
        tv_int_BootTrWd = (TextView) signalView.findViewById(R.id.int_BootTrWd_value);                         
        tv_int_BootTrIgn = (TextView) signalView.findViewById(R.id.int_BootTrIgn_value);                        
        tv_int_BootTrReboot = (TextView) signalView.findViewById(R.id.int_BootTrReboot_value);                     
        tv_int_StartCounter = (TextView) signalView.findViewById(R.id.int_StartCounter_value);                     
        tv_int_LastReturnCode = (TextView) signalView.findViewById(R.id.int_LastReturnCode_value);                   
        tv_int_RootFsVersion = (TextView) signalView.findViewById(R.id.int_RootFsVersion_value);                    
        tv_int_PwrCtrlVersion = (TextView) signalView.findViewById(R.id.int_PwrCtrlVersion_value);                   
        tv_int_HwVersion = (TextView) signalView.findViewById(R.id.int_HwVersion_value);
        



        
        // If an id is not found, findViewById returns null; setGwProTemperatureSignalText then
        // skips that field because of its null check.
        tv_hw_TemperatureIntern = (TextView) signalView.findViewById(R.id.hw_TemperatureIntern);
        tv_hw_TemperatureGyro = (TextView) signalView.findViewById(R.id.hw_TemperatureGyros);
        tv_hw_TemperatureCpu = (TextView) signalView.findViewById(R.id.hw_TemperatureCpu);


        // Renders a GWProSignals that holds no readings, so each TextView already shows the "no
        // data" rendering before the first real update. For the temperature fields that text is
        // "-".
        GWProSignals signals = new GWProSignals();
        updateUI(signals);

        // Runs last, after the fields are bound and filled.
        initWrapper(signalView);
    }

    /**
     * Each call sets one TextView from one signal looked up by name, and no call depends on
     * another. Signals in gwProSignals that are not named here are not shown.
     */
    public void updateUI(GWProSignals gwProSignals) {
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_TimesStartup", tv_int_TimesStartup);     
    	GWProSignalsHelper.setSignalText(gwProSignals, "gps_LastValidLat", tv_gps_LastValidLat);    
    	GWProSignalsHelper.setSignalText(gwProSignals, "gps_LastValidLong", tv_gps_LastValidLong);   
    	GWProSignalsHelper.setSignalText(gwProSignals, "gps_LastValidTimestamp", tv_gps_LastValidTimestamp);
    	GWProSignalsHelper.setSignalText(gwProSignals, "wwan_IMEI", tv_wwan_IMEI);
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_Hostname", tv_int_Hostname);
    	GWProSignalsHelper.setSignalText(gwProSignals, "f_PosStore", tv_f_PosStore);
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_Accelerometer", tv_hw_Accelerometer);
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_ChrgState", tv_hw_ChrgState);
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_Time", tv_sys_Time);
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_RTCuTime", tv_sys_RTCuTime);
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_RTCuTimeOffset", tv_sys_RTCuTimeOffset); 
    	GWProSignalsHelper.setSignalText(gwProSignals, "f_sysStartTime", tv_f_sysStartTime);
    	GWProSignalsHelper.setSignalText(gwProSignals, "f_timestampSource", tv_f_timestampSource);                    
    	GWProSignalsHelper.setSignalText(gwProSignals, "tr_KeepAlive", tv_tr_KeepAlive);                         
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_ApplicationMode", tv_sys_ApplicationMode);                  
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_OperationMode", tv_sys_OperationMode);                    
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_PowerState", tv_sys_PowerState);                       
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_WakeupReasons", tv_sys_WakeupReasons);                    
    	GWProSignalsHelper.setSignalText(gwProSignals, "sys_MotionHistFlag", tv_sys_MotionHistFlag);                   
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_TimesWakeup", tv_int_TimesWakeup);                      
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_MotionWakeUpSrc", tv_hw_MotionWakeUpSrc);                   
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_MotionTapSrc", tv_hw_MotionTapSrc);                      
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_4V0Voltage", tv_hw_4V0Voltage);               
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_5V0Voltage", tv_hw_5V0Voltage);               
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_Analog1Voltage", tv_hw_Analog1Voltage);                  
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_SysVoltage", tv_hw_SysVoltage);               
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_Analog2Voltage", tv_hw_Analog2Voltage);                  
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_BattVoltage", tv_hw_BattVoltage);              
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_ExtVoltage", tv_hw_ExtVoltage);               
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_Ext2Voltage", tv_hw_Ext2Voltage);
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_BootTrCl30", tv_int_BootTrCl30);               
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_BootTrWd", tv_int_BootTrWd);                 
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_BootTrIgn", tv_int_BootTrIgn);                
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_BootTrReboot", tv_int_BootTrReboot);             
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_StartCounter", tv_int_StartCounter);             
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_LastReturnCode", tv_int_LastReturnCode);           
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_RootFsVersion", tv_int_RootFsVersion);            
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_PwrCtrlVersion", tv_int_PwrCtrlVersion);           
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_HwVersion", tv_int_HwVersion);  
    	
    	// Temperatures bypass the generic helper so their raw value can be decoded as a float and
    	// given a sign and unit.
    	setGwProTemperatureSignalText(gwProSignals, "hw_TemperatureIntern", tv_hw_TemperatureIntern);  
    	setGwProTemperatureSignalText(gwProSignals, "hw_TemperatureGyro", tv_hw_TemperatureGyro);  	
    	setGwProTemperatureSignalText(gwProSignals, "hw_TemperatureCpu", tv_hw_TemperatureCpu);  
    }
    
    /**
     * Sets the text of one TextView. If the TextView is null, gwProSignals is null or
     * signalNameStr is empty, the method returns early and leaves the text as it was. If the
     * lookup finds no signal, the text becomes "-". A VALID signal is decoded and formatted; any
     * other state, or a value that cannot be decoded, shows getValueAndStateText() instead.
     */
    public static void setGwProTemperatureSignalText(GWProSignals gwProSignals, String signalNameStr, TextView targetTextView)
    {
    	if(targetTextView != null){
            if(gwProSignals != null)
            {
            	// An empty name leaves the view untouched rather than writing "-".
            	if (StringUtils.isEmpty(signalNameStr))
            		return;
            	
            	// Stays "-" only when getSignal yields null; every other branch overwrites it.
            	String signalStr = "-";
            	OBUSignal signal = gwProSignals.getSignal(signalNameStr, null);
            	if(signal != null)
            	{
                	if(signal.getState() == OBUSignal.signalState.VALID)
                	{
                		try
						{
                			// The pattern has a positive and a negative subpattern, so the sign is
                			// always written explicitly. There is always one decimal place, and "
                			// °C" is appended as literal text.
                			DecimalFormat df = new DecimalFormat("+0.0 °C;-0.0 °C");
                			// HALF_UP rounds ties away from zero: a float of 21.25 formats as
                			// "+21.3 °C", and -21.25 as "-21.3 °C".
                			df.setRoundingMode(RoundingMode.HALF_UP);
                            // The value is parsed as a decimal integer and its 32 bits are reused
                            // as an IEEE-754 float. For example, "1101004800" is 0x41A00000, which
                            // is 20.0f and shows as "+20.0 °C".
                            signalStr = df.format(Float.intBitsToFloat(Integer.valueOf(signal.getValue())));
						}
						catch (Exception e)
						{
							// Reached when the value is not a parsable integer, for example
							// because it has non-digit text or is out of int range. The view then
							// shows the raw value and state instead of failing the whole update.
							signalStr = signal.getValueAndStateText();
						}
                	}
                	else
                	{
                		// Readings that are not VALID are shown raw, with their state, and are
                		// never converted to a temperature.
                		signalStr = signal.getValueAndStateText();
                	}
                }
            	targetTextView.setText(signalStr);
            }
        }
    }
 }
