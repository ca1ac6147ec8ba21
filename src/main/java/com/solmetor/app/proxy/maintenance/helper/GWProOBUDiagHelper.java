/*
 * Turns a diagnostics snapshot of an on-board unit into a configuration list that carries an
 * installation report. buildConfigListDiagReport is the entry point. It writes a one-line summary
 * text, then one of two report layouts. GW_PRO gets three JSON documents: a state-only summary and
 * two detail parts. GW_BASIC gets two compact key:value strings. All of these go as string items
 * into a sublist named by getReportDbName. Each per-category builder maps missing values to "n/a"
 * and, on failure, logs and adds an "error" entry rather than throwing, so one faulty category
 * leaves the others in the report.
 */
package com.solmetor.app.proxy.maintenance.helper;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.util.StringUtils;

import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.InOutSensor;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwproconfig.stationaryInstallPos;
import eu.ralvara.common.model.gwprodiagnostics.CAN2Diagnostics;
import eu.ralvara.common.model.gwprodiagnostics.EBSDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.InOutDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.RS232Diagnostics;
import eu.ralvara.common.model.gwprodiagnostics.ReportDataDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TPMSDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TempRecorderDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TruckIdDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.VehicleObuDataDiagnostics;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GWProOBUDiagHelper
{
	/**
	 * Tag passed to every Trace call in this class so its log lines can be filtered.
	 */
	private static final String TAG= "GWProOBUDiagHelper";

	// decimal formatters for translation to user readable values
	static DecimalFormat decf_odometer;
	/**
	 * The pressure and both temperature formats use US symbols, so the decimal separator is a dot
	 * whatever the device locale. The odometer format has no fraction digits and uses default
	 * symbols.
	 */
	static DecimalFormat decf_pressure;
	static DecimalFormat decf_temp;
	static DecimalFormat decf_temp_sign_unit;

	// initialize static elements
	static
    {
		// HALF_UP rounds ties away from zero instead of the DecimalFormat default HALF_EVEN:
		// 12344.5 formats as "12345 km", where HALF_EVEN would give "12344 km".
		decf_odometer= new DecimalFormat( "0 km" );
		decf_odometer.setRoundingMode( RoundingMode.HALF_UP );
		decf_pressure= new DecimalFormat( "0.0" , new DecimalFormatSymbols( Locale.US ) );
		// The negative subpattern keeps the minus sign and the positive one has none: -3.25
		// formats as "-3.3" with HALF_UP, and 3.25 as "3.3". Tire temperatures use this plain
		// form.
		decf_temp= new DecimalFormat( "0.0;-0.0" , new DecimalFormatSymbols( Locale.US ) );
		// The positive subpattern forces an explicit plus and both append the unit: 4 formats as
		// "+4.0 °C" and -18.25 as "-18.3 °C". Recorder, interface, return-air and set-point
		// temperatures use this form.
		decf_temp_sign_unit= new DecimalFormat( "+0.0 \u00B0C;-0.0 \u00B0C" , new DecimalFormatSymbols( Locale.US ) );
		decf_pressure.setRoundingMode( RoundingMode.HALF_UP );
		decf_temp.setRoundingMode( RoundingMode.HALF_UP );
		decf_temp_sign_unit.setRoundingMode( RoundingMode.HALF_UP );
	}

	/**
	 * Extract the number of entries in existing diag report from a config request.
	 *
	 * @return Number of entries in existing diag report or 0 if none, could not be identified or on exception.
	 */
	static public int getNumReportValuesInConfigReq( FvDataList confList , OBU.OBUType type )
	{
		// Stays 0 when the list is null, when the type has no report sublist name, or when the
		// lookup throws, so a caller cannot tell these cases from an empty sublist.
		int numEntries= 0;
		try
		{
			if( confList != null )
			{
				// first try to find a diag report list inside the config request
				String dbName= GWProOBUDiagHelper.getReportDbName( type );
				if( !StringUtils.isEmpty( dbName ) )
				{
					// If this lookup throws, the empty catch below turns it into the 0 result, so
					// no exception ever leaves this method.
					FvDataList reportList= confList.getItemOrThrow( dbName , FvDataList.class );
					if( reportList != null )
					{
						numEntries= reportList.getNumItems();
					}
				}
			}
		}
		catch( Exception e )
		{
			//special exception handling, so just make sure to not propagate exceptions
		}
		return numEntries;
	}

	/**
	 * Maps the unit type to the name of the sublist that holds the report inside the configuration
	 * list. Any other type, including null, yields null, which callers treat as no report sublist.
	 */
	static public String getReportDbName( OBU.OBUType type )
	{
		String dbName= null;
		if( type==OBU.OBUType.GW_PRO )
		{
			dbName= "CINSTALL";
		}
		else if( type==OBU.OBUType.GW_BASIC )
		{
			dbName= "CPARAMS";
		}
		return dbName;
	}

	/**
	 * Name of the string item that carries the one-line summary text. Like getReportDbName it
	 * returns null for every other type, and buildConfigListDiagReport then skips that item.
	 */
	static public String getReportStateName( OBU.OBUType type )
	{
		String dbName= null;
		if( type==OBU.OBUType.GW_PRO )
		{
			dbName= "p_report_state";
		}
		else if( type==OBU.OBUType.GW_BASIC )
		{
			dbName= "p_report_state_basic";
		}
		return dbName;
	}

	/**
	 * Returns null without building anything when diag, its unit or appKey_in is missing.
	 * Otherwise it returns a "ConfigDB" list. That list is empty for a type without a sublist
	 * name, and partly filled if an exception stops the build, because the catch only logs.
	 */
	public static FvDataList buildConfigListDiagReport( GWProDiagnostics diag , String appKey_in , String version_in )
	{
		if( diag != null && diag.getObu() != null && !StringUtils.isEmpty( appKey_in ) )
		{
			OBU.OBUType type= null;
			if( diag.getObu() != null )
			{
				type= diag.getObu().getType();
			}

			// check capabilities in order to build report according to available config entries
			IOBUCapabilities obuCap= OBUHelper.getCapabilities( type );

			Trace.i( TAG , "buildConfigListDiagReport: cinstall" );

			GWProDiagnosticsCategories intDiag= diag.getDiagReportValues();
			// One timestamp is taken here and reused, so the summary text and all three JSON
			// documents carry the same seconds value.
			Date now= new Date();

			FvDataList configList= null;
			try
			{
				JSONObject rpJson= null;
				JSONObject rp2Json= null;
				JSONObject rp3Json= null;
				String report= null;
				String report2= null;

				// write summarized report data
				String repState= getStatusString( intDiag.reportDataDiagnostics.getState() , true );
				// Example result:
				// "APPKEY:k1,TIME:<seconds>,V:51,<version_in>,STATE:OK,NAME:na,TEXT:na". The
				// version is appended without a key, so a null version_in appears as the text
				// "null". A missing user or comment becomes "na".
				String repText= "APPKEY"+":"+appKey_in;
				repText+= ",TIME:"+Long.toString( now.getTime()/1000 );
				repText+= ",V:"+Integer.toString( 51 );
				repText+= "," + version_in;
				repText+= ",STATE:"+repState;
				repText+= ",NAME:"+(intDiag.reportDataDiagnostics.getUser()!=null ? intDiag.reportDataDiagnostics.getUser() : "na" );
				repText+= ",TEXT:"+(intDiag.reportDataDiagnostics.getComment()!=null ? intDiag.reportDataDiagnostics.getComment() : "na" );

				// GW_PRO gets three JSON documents and GW_BASIC gets two comma-separated strings.
				// Any other type gets only the summary text, and only if it has a sublist name.
				if( type==OBU.OBUType.GW_PRO )
				{
					// build json whole diag report
					rpJson= new JSONObject();
					rpJson.put( "doctype" , "diagReport" );
					String obuSerial= "n/a";
					// The "obutype" entry is the type's toString, or "n/a" for a null type.
					if( diag.getObu().getType()!=null )
					{
						obuSerial= diag.getObu().getType().toString();
					}
					rpJson.put( "obutype" , obuSerial );
					rpJson.put( "timestamp" , Long.toString( now.getTime()/1000 ) );
					rpJson.put( "appkey" , appKey_in );
					String tr= "n/a";
					if( !StringUtils.isEmpty( version_in ) )
					{
						tr= version_in;
					}
					// "loc" repeats version_in, or holds "n/a" when the version is empty.
					rpJson.put( "loc" , tr );

					// build another json incl. summary for displaying report results on device
					JSONObject contentRpJson= buildSubReports( intDiag , obuCap , true , 0 );
					if( contentRpJson != null )
					{
						rpJson.put( "content" , contentRpJson );
					}

					// build json incl. detailed data of part 1
					rp2Json= new JSONObject();
					rp2Json.put( "doctype" , "data_p1" );
					rp2Json.put( "timestamp" , Long.toString( now.getTime()/1000 ) );
					rp2Json.put( "appkey" , appKey_in );
					// Part 1 carries the details for the unit, EBS and TPMS categories. Part 2
					// carries the serial interfaces, CAN2, temperature recorder, in/out, truck id
					// and report data. Together the two parts split the detail data between two
					// stored items.
					JSONObject obu2Json= buildSubReports( intDiag , obuCap , false , 1 );
					if( obu2Json != null )
					{
						rp2Json.put( "content" , obu2Json );
					}

					// build json incl. detailed data of part 2
					rp3Json= new JSONObject();
					rp3Json.put( "doctype" , "data_p2" );
					rp3Json.put( "timestamp" , Long.toString( now.getTime()/1000 ) );
					rp3Json.put( "appkey" , appKey_in );
					JSONObject tr2Json= buildSubReports( intDiag , obuCap , false , 2 );
					if( tr2Json != null )
					{
						rp3Json.put( "content" , tr2Json );
					}
				}
				else if( type==OBU.OBUType.GW_BASIC )
				{
					// build strings
					report= getDiagReportDataBasic( intDiag , obuCap );
					report2= getDiagReport2DataBasic( intDiag , obuCap );
				}

				// The outer list name is fixed and only the sublist name depends on the type. The
				// item returned by insertAndReturnItem is used as the sublist for everything
				// inserted below.
				configList= new FvDataList( "ConfigDB" );
				FvDataList repList= null;
				String dbName= getReportDbName( type );
				if( !StringUtils.isEmpty( dbName ) )
				{
					FvDataList repLst= new FvDataList( dbName );
					repList= (FvDataList)configList.insertAndReturnItem( repLst );
				}

				// Without a sublist, which happens for a type with no name, nothing is inserted
				// and the outer list is returned empty.
				if( repList != null )
				{
					String reportStateName= getReportStateName( type );
					// repText is never null at this point, so the summary is added exactly when
					// the type has a state item name.
					if( repText != null && !StringUtils.isEmpty( reportStateName ) )
					{
						FvDataString reportState2= new FvDataString( reportStateName , repText );
						repList.insertItem( reportState2 );
					}
					// Each JSON document is stored as its serialized text under a fixed item name.
					// The basic strings use their own names, so a GW_PRO list never holds them,
					// and a GW_BASIC list never holds the JSON items.
					if( rpJson != null )
					{
						FvDataString report3= new FvDataString( "p_report" , rpJson.toString() );
						repList.insertItem( report3 );
					}
					if( rp2Json != null )
					{
						FvDataString report4= new FvDataString( "p_report_p1" , rp2Json.toString() );
						repList.insertItem( report4 );
					}
					if( rp3Json != null )
					{
						FvDataString report5= new FvDataString( "p_report_p2" , rp3Json.toString() );
						repList.insertItem( report5 );
					}
					if( report != null )
					{
						FvDataString rptElt= new FvDataString( "p_rptelt" , report );
						repList.insertItem( rptElt );
					}
					if( report2 != null )
					{
						FvDataString rptElt2= new FvDataString( "p_rptelt2" , report2 );
						repList.insertItem( rptElt2 );
					}
					// A newly entered address takes precedence over the stored one; when both are
					// null no mail item is added.
					if( intDiag.reportDataDiagnostics.getNewEmail() != null )
					{
						FvDataString mailAdr= new FvDataString( "p_rpt_mail" , intDiag.reportDataDiagnostics.getNewEmail() );
						repList.insertItem( mailAdr );
					}
					else if( intDiag.reportDataDiagnostics.getEmail() != null )
					{
						FvDataString mailAdr= new FvDataString( "p_rpt_mail" , intDiag.reportDataDiagnostics.getEmail() );
						repList.insertItem( mailAdr );
					}
				}
			}
			catch( Exception e )
			{
				Trace.e( TAG , "buildConfigListDiagReport: exception trying to build report msg" , e );
			}
			return configList;
		}
		return null;
	}

	/**
	 * Collects one JSON object per category. With basicsOnly, every supported category appears
	 * with only its state. Otherwise part selects the group: 1 for unit, EBS and TPMS; 2 for the
	 * serial interfaces, CAN2, temperature recorder, in/out, truck id and "report". Any other part
	 * with basicsOnly false yields an empty object, and so does a null diagData; neither case
	 * returns null.
	 */
	private static JSONObject buildSubReports( GWProDiagnosticsCategories diagData ,
			IOBUCapabilities obuCap , boolean basicsOnly , int part ) throws Exception
	{
		JSONObject rpJson= null;

		try
		{
			// build json for diag report data according to part
			rpJson= new JSONObject();
			if( diagData != null )
			{
				// The capability check runs before the category field is read, so an unsupported
				// category is never touched even if its field is null.
				if( obuCap.supportsObuDiag() && ( basicsOnly || part==1 ) )
				{
					rpJson.put( "vehObu" , getDiagReportVehicleObu( diagData.vehicleObuDataDiagnostics , basicsOnly ) );
				}

				if( obuCap.supportsEbsDiag() && ( basicsOnly || part==1 ) )
				{
					rpJson.put( "ebs" , getDiagReportEbs( diagData.ebsDiagnostics , basicsOnly ) );
				}

				if( obuCap.supportsTpmsDiag() && ( basicsOnly || part==1 ) )
				{
					rpJson.put( "tpms" , getDiagReportTPMS( diagData.tpmsDiagnostics , basicsOnly ) );
				}

				if( obuCap.supportsRs232_1Diag() && ( basicsOnly || part==2 ) )
				{
					rpJson.put( "rs232_1" , getDiagReportRs232( diagData.rs232_1Diagnostics , basicsOnly ) );
				}

				if( obuCap.supportsRs232_2Diag() && ( basicsOnly || part==2 ) )
				{
					rpJson.put( "rs232_2" , getDiagReportRs232( diagData.rs232_2Diagnostics , basicsOnly ) );
				}

				if( obuCap.supportsCan2Diag() && ( basicsOnly || part==2 ) )
				{
					rpJson.put( "can2" , getDiagReportCan2( diagData.can2Diagnostics , basicsOnly ) );
				}

				if( obuCap.supportsTempRecDiag() && ( basicsOnly || part==2 ) )
				{
					rpJson.put( "temprec" , getDiagReportTempRec( diagData.tempRecorderDiagnostics , basicsOnly ) );
				}

				if( obuCap.supportsInOutDiag() && ( basicsOnly || part==2 ) )
				{
					rpJson.put( "inout" , getDiagReportInOut( diagData.inOutDiagnostics , basicsOnly ) );
				}

				if( obuCap.supportsTruckIdDiag() && ( basicsOnly || part==2 ) )
				{
					rpJson.put( "truckid" , getDiagReportTruckId( diagData.truckIdDiagnostics , basicsOnly ) );
				}

				// The report-data entry has no capability flag. It is added to the summary and to
				// part 2 for every type.
				if( basicsOnly || part==2 )
				{
					rpJson.put( "report" , getDiagReportData( diagData.reportDataDiagnostics , basicsOnly ) );
				}
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "buildSubReports: exception trying to build subreports" , e );
			// rpJson is assigned before anything can throw, so the error marker lands next to any
			// categories already added.
			if( rpJson != null )
			{
				addJsonEntry( rpJson , "error" , "exception" );
			}
		}
		return rpJson;
	}

	/**
	 * Builds the first GW_BASIC string from the unit, EBS and TPMS categories: all states first,
	 * then all comments keyed c1 to c3. Each entry is skipped when unsupported or null. Example:
	 * "vehObu:OK,ebs:NOK,tpms:na,c1:na,c2:checked,c3:na". Only c3 omits its trailing comma, so
	 * when TPMS is skipped the string ends with ",". Comments are inserted as they are, so a comma
	 * inside a comment is not escaped.
	 */
	private static String getDiagReportDataBasic( GWProDiagnosticsCategories diagData , IOBUCapabilities obuCap )
	{
		String report= "";
		try
		{
			if( obuCap.supportsObuDiag() && diagData.vehicleObuDataDiagnostics != null )
			{
				report= "vehObu:";
				if( diagData.vehicleObuDataDiagnostics.getState() != null )
				{
					// Passing false selects "NOT_INST" for the not-installed state; a null state
					// is written as "na" by the else branch instead.
					report+= getStatusString( diagData.vehicleObuDataDiagnostics.getState() , false )+",";
				}
				else
				{
					report+= "na,";
				}
			}
			else
			{
				report= "";
			}

			if( obuCap.supportsEbsDiag() && diagData.ebsDiagnostics != null )
			{
				report+= "ebs:";
				if( diagData.ebsDiagnostics.getState() != null )
				{
					report+= getStatusString( diagData.ebsDiagnostics.getState() , false )+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsTpmsDiag() && diagData.tpmsDiagnostics != null )
			{
				report+= "tpms:";
				if( diagData.tpmsDiagnostics.getState() != null )
				{
					report+= getStatusString( diagData.tpmsDiagnostics.getState() , false )+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsObuDiag() && diagData.vehicleObuDataDiagnostics != null )
			{
				report+= "c1:";
				if( diagData.vehicleObuDataDiagnostics.getComment() != null )
				{
					report+= diagData.vehicleObuDataDiagnostics.getComment()+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsEbsDiag() && diagData.ebsDiagnostics != null )
			{
				report+= "c2:";
				if( diagData.ebsDiagnostics.getComment() != null )
				{
					report+= diagData.ebsDiagnostics.getComment()+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsTpmsDiag() && diagData.tpmsDiagnostics != null )
			{
				report+= "c3:";
				if( diagData.tpmsDiagnostics.getComment() != null )
				{
					report+= diagData.tpmsDiagnostics.getComment();
				}
				else
				{
					report+= "na";
				}
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportData: exception trying to build subreport for gw basic" , e );
			// The marker is appended to whatever was built, with a separating comma added only if
			// needed: "vehObu:OK," becomes "vehObu:OK,error:exception", and an empty string
			// becomes ",error:exception".
			report+= ( report.endsWith( "," ) ? "" : "," )+"error:exception";
		}
		return report;
	}

	/**
	 * Uses the same layout as getDiagReportDataBasic for the temperature recorder, in/out and
	 * truck id categories. States are keyed temp, ins and tid, and comments c4 to c6. c6 again has
	 * no trailing comma.
	 */
	private static String getDiagReport2DataBasic( GWProDiagnosticsCategories diagData , IOBUCapabilities obuCap )
	{
		String report= "";
		try
		{
			if( obuCap.supportsTempRecDiag() && diagData.tempRecorderDiagnostics != null )
			{
				report= "temp:";
				if( diagData.tempRecorderDiagnostics.getState() != null )
				{
					report+= getStatusString( diagData.tempRecorderDiagnostics.getState() , false )+",";
				}
				else
				{
					report+= "na,";
				}
			}
			else
			{
				report= "";
			}

			if( obuCap.supportsInOutDiag() && diagData.inOutDiagnostics != null )
			{
				report+= "ins:";
				if( diagData.inOutDiagnostics.getState() != null )
				{
					report+= getStatusString( diagData.inOutDiagnostics.getState() , false )+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsTruckIdDiag() && diagData.truckIdDiagnostics != null )
			{
				report+= "tid:";
				if( diagData.truckIdDiagnostics.getState() != null )
				{
					report+= getStatusString( diagData.truckIdDiagnostics.getState() , false )+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsTempRecDiag() && diagData.tempRecorderDiagnostics != null )
			{
				report+= "c4:";
				if( diagData.tempRecorderDiagnostics.getComment() != null )
				{
					report+= diagData.tempRecorderDiagnostics.getComment()+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsInOutDiag() && diagData.inOutDiagnostics != null )
			{
				report+= "c5:";
				if( diagData.inOutDiagnostics.getComment() != null )
				{
					report+= diagData.inOutDiagnostics.getComment()+",";
				}
				else
				{
					report+= "na,";
				}
			}

			if( obuCap.supportsTruckIdDiag() && diagData.truckIdDiagnostics != null )
			{
				report+= "c6:";
				if( diagData.truckIdDiagnostics.getComment() != null )
				{
					report+= diagData.truckIdDiagnostics.getComment();
				}
				else
				{
					report+= "na";
				}
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportData: exception trying to build subreport 2 for gw basic" , e );
			report+= ( report.endsWith( "," ) ? "" : "," )+"error:exception";
		}
		return report;
	}

	private static String getStatusString( GWProDiagnosticsCategories.CategoryState state4Translation , boolean tr )
	{
		String strStatus= "na";
		if( state4Translation != null )
		{
			if( state4Translation == GWProDiagnosticsCategories.CategoryState.OK )
			{
				strStatus= "OK";
			}
			else if( state4Translation == GWProDiagnosticsCategories.CategoryState.NOK )
			{
				strStatus= "NOK";
			}
			else if( state4Translation == GWProDiagnosticsCategories.CategoryState.NICHT_VERBAUT )
			{
				strStatus= (tr ? "NOT_DONE" : "NOT_INST");
			}
			else if( state4Translation == GWProDiagnosticsCategories.CategoryState.TODO )
			{
				strStatus= "NOT_DONE";
			}
		}
		return strStatus;
	}

	/**
	 * Values that StringUtils.isEmpty reports as empty are stored as "n/a", so every key written
	 * through this overload holds text.
	 */
	private static void addJsonEntry( JSONObject json , String name , String value ) throws Exception
	{
		if( StringUtils.isEmpty( value ) )
		{
			value= "n/a";
		}
		json.put( name , value );
	}

	/**
	 * A missing signal becomes "n/a"; otherwise the signal's combined value-and-state text is
	 * stored.
	 */
	private static void addJsonEntry( JSONObject json , String name , OBUSignal signal ) throws Exception
	{
		String value= "n/a";
		if( signal != null )
		{
			value= signal.getValueAndStateText();
		}
		json.put( name , value );
	}

	/**
	 * Writes the key "time" as whole seconds since the epoch, truncated: a Date of 1500 ms gives
	 * "1". A null date gives "n/a".
	 */
	private static void addJsonEntryTS( JSONObject json , Date signalTimestamp ) throws Exception
	{
		String value= "n/a";
		if( signalTimestamp != null )
		{
			value= Long.toString( signalTimestamp.getTime()/1000 );
		}
		json.put( "time" , value );
	}

	/**
	 * The value arrives as the decimal text of an int whose bits are a float; Integer.valueOf then
	 * Float.intBitsToFloat recovers it. Text carrying the bits of 12344.5F prints "12345 km". A
	 * VALID value prints alone, while TARGETTIME and TIMEOUT append the state name, as in "12345
	 * km TIMEOUT". Any other non-null state prints just its name, which also happens when the text
	 * is null. Text that is not an int leaves "n/a".
	 */
	private static String translateGPSOdometer( String odometerApp , OBUSignal.signalState odValuestate_in )
	{
		String odometer= "n/a";
		try
		{
			if( odometerApp != null && ( odValuestate_in == OBUSignal.signalState.VALID || odValuestate_in == OBUSignal.signalState.TARGETTIME || odValuestate_in == OBUSignal.signalState.TIMEOUT ) )
			{
				// odometer value is transmitted as raw float bits
				Float intConvert= Float.intBitsToFloat( Integer.valueOf( odometerApp ) );
				odometer= decf_odometer.format( intConvert );
				if( odValuestate_in != OBUSignal.signalState.VALID )
				{
					odometer+= " "+odValuestate_in.toString();
				}
			}
			else if( odValuestate_in != null )
			{
				odometer= odValuestate_in.toString();
			}
		}
		catch( Exception e )
		{
		}
		return odometer;
	}

	/**
	 * Builds the unit category. Summary mode writes only "state". Detail mode adds identification,
	 * installation, positioning, modem and supply values, each defaulting to "n/a". A null
	 * category object or state throws inside the try, and the object then holds only the error
	 * marker.
	 */
	private static JSONObject getDiagReportVehicleObu( VehicleObuDataDiagnostics vehicleDiagnostics , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			ArrayList<OBUSignal> sl= vehicleDiagnostics.getCategorySignals();

			json.put( "state" , vehicleDiagnostics.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , vehicleDiagnostics.getComment() );
				addJsonEntryTS( json , vehicleDiagnostics.getSignalTimestamp() );
				// Signals are looked up by name in the category signal list. A missing signal
				// reaches the OBUSignal overload as null and is stored as "n/a".
				addJsonEntry( json , "imei" , GWProDiagnosticsHelper.getSignal( sl , "wwan_IMEI" , null ) );
				addJsonEntry( json , "hwver" , GWProDiagnosticsHelper.getSignal( sl , "int_PwrCtrlVersion" , null ) );
				addJsonEntry( json , "swver" , GWProDiagnosticsHelper.getSignal( sl , "int_SWVersion" , null ) );
				addJsonEntry( json , "trver" , GWProDiagnosticsHelper.getSignal( sl , "int_SWVersionTR" , null ) );
				addJsonEntry( json , "appmode" , GWProDiagnosticsHelper.getSignal( sl , "sys_ApplicationMode" , null ) );
				addJsonEntry( json , "vin" , vehicleDiagnostics.getVin() );
				addJsonEntry( json , "lplate" , vehicleDiagnostics.getLic_plate() );
				addJsonEntry( json , "asset" , vehicleDiagnostics.getAssetName() );
				addJsonEntry( json , "numAxles" , (vehicleDiagnostics.getNumAxles()!=null ? vehicleDiagnostics.getNumAxles().toString() : null) );
				addJsonEntry( json , "customer" , vehicleDiagnostics.getCustomer() );
				addJsonEntry( json , "job" , vehicleDiagnostics.getJob() );
				addJsonEntry( json , "vehicleType" , (vehicleDiagnostics.getType()!=null ? vehicleDiagnostics.getType().toString() : null) );
				addJsonEntry( json , "name" , vehicleDiagnostics.getName() );
				addJsonEntry( json , "date" , vehicleDiagnostics.getDate() );
				addJsonEntry( json , "position" , vehicleDiagnostics.getLocation() );
				addJsonEntry( json , "installComment" , vehicleDiagnostics.getInstallComment() );
				addJsonEntry( json , "exchange" , (vehicleDiagnostics.getObuExchangeState()!=null ? vehicleDiagnostics.getObuExchangeState().toString() : null) );
				addJsonEntry( json , "extime" , (vehicleDiagnostics.getTimestampObuExchangeData()!=null ? vehicleDiagnostics.getTimestampObuExchangeData().toString() : null) );
				addJsonEntry( json , "oldsn" , vehicleDiagnostics.getSerialNrOld() );
				addJsonEntry( json , "oldlic" , vehicleDiagnostics.getLicPlateOld() );

				final String na= "n/a";
				stationaryInstallPos stataionary_pos_data= vehicleDiagnostics.getStationary_pos_data();
				// A stationary install whose state is SET or MISSING_POS reports "fixedPosState"
				// in place of the three GPS entries. The stored coordinates are added only when
				// the state is SET. In every other case, including a null vehicle type, the live
				// satellite count, fix and odometer are reported.
				if( stataionary_pos_data != null && vehicleDiagnostics.getType() != null &&
						( vehicleDiagnostics.getStationary_pos_data().getCurState() == stationaryInstallPos.stationary_state.SET ||
						  vehicleDiagnostics.getStationary_pos_data().getCurState() == stationaryInstallPos.stationary_state.MISSING_POS ) )
				{
					addJsonEntry( json , "fixedPosState" , vehicleDiagnostics.getStationary_pos_data().getCurState().toString() );
					if( vehicleDiagnostics.getStationary_pos_data().getCurState() == stationaryInstallPos.stationary_state.SET )
					{
						addJsonEntry( json , "fixedLat" , vehicleDiagnostics.getStationary_pos_data().getObuLat() );
						addJsonEntry( json , "fixedLon" , vehicleDiagnostics.getStationary_pos_data().getObuLon() );
					}
				}
				else
				{
					addJsonEntry( json , "numsats" , GWProDiagnosticsHelper.getSignal( sl , "gps_NumSats" , null ) );
					addJsonEntry( json , "gpsfix" , GWProDiagnosticsHelper.getSignal( sl , "gps_Fix" , null ) );
					OBUSignal odValue= GWProDiagnosticsHelper.getSignal( sl , "odo_TotalVehDist" , null );
					if( odValue != null )
					{
						addJsonEntry( json , "gpsodo" , translateGPSOdometer( odValue.getValue() , odValue.getState() ) );
					}
					else
					{
						addJsonEntry( json , "gpsodo" , na );
					}
				}

				addJsonEntry( json , "imsi" , GWProDiagnosticsHelper.getSignal( sl , "wwan_IMSI" , null ) );
				OBUSignal rssi= GWProDiagnosticsHelper.getSignal( sl , "wwan_Signal" , null );
				String modemPercentage= "n/a";
				if( rssi != null )
				{
					// The signal percentage text comes from the vehicle unit helper, built from
					// the raw value and the signal state.
					modemPercentage= GWProVehicleObuDiagnosticsHelper.formatRSSIStateText( rssi.getValue() , rssi.getState() );
				}
				addJsonEntry( json , "signal_perc" , modemPercentage );
				addJsonEntry( json , "battv_mv" , GWProDiagnosticsHelper.getSignal( sl , "hw_BattVoltage" , null ) );
				addJsonEntry( json , "extv_mv" , GWProDiagnosticsHelper.getSignal( sl , "hw_ExtVoltage" , null ) );
				addJsonEntry( json , "extv2_mv" , GWProDiagnosticsHelper.getSignal( sl , "hw_Ext2Voltage" , null ) );

				addJsonEntry( json , "auto_reboot" , (vehicleDiagnostics.getAutoRebootValue()!=null ? vehicleDiagnostics.getAutoRebootValue().toString() : "n/a") );
				addJsonEntry( json , "trackint_s" , (vehicleDiagnostics.getTrackInterval()!=null ? vehicleDiagnostics.getTrackInterval().toString() : na) );
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportVehicleObu: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Follows the same pattern as the unit category: the state is always written, details only
	 * when basicsOnly is false. Optional flags become "true", "false" or "n/a" when unset. The
	 * last flag has no unset case and is written only as "true" or "false".
	 */
	private static JSONObject getDiagReportEbs( EBSDiagnostics ebsDiagnostics , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			// State is written first, so a null category or null state leaves only
			// "error":"exception" in the object.
			json.put( "state" , ebsDiagnostics.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , ebsDiagnostics.getComment() );
				addJsonEntryTS( json , ebsDiagnostics.getSignalTimestamp() );

				addJsonEntry( json , "type_c" , (ebsDiagnostics.getTypeConfigured()!=null ? ebsDiagnostics.getTypeConfigured().toString() : "n/a") );
				addJsonEntry( json , "type_d" , (ebsDiagnostics.getTypeDetected()!=null ? ebsDiagnostics.getTypeDetected().toString() : "n/a") );
				addJsonEntry( json , "wabco_dtc" , (ebsDiagnostics.isWabcoDtcsEnabled()!=null ? (ebsDiagnostics.isWabcoDtcsEnabled()==Boolean.TRUE ? "true" : "false") : "n/a") );
				addJsonEntry( json , "vin" , ebsDiagnostics.getVin() );
				addJsonEntry( json , "loadsum_kg" , (ebsDiagnostics.getAxleLoadSum()!=null ? ebsDiagnostics.getAxleLoadSum().toString() : "n/a") );
				addJsonEntry( json , "ebsodo_m" , (ebsDiagnostics.getTotalVehicleDistance()!=null ? ebsDiagnostics.getTotalVehicleDistance().toString() : "n/a") );
				addJsonEntry( json , "ebpms_trans" , (ebsDiagnostics.isEbpmsTransmissionEnabled()!=null ? Boolean.toString( ebsDiagnostics.isEbpmsTransmissionEnabled() ) : "n/a") );
				addJsonEntry( json , "haldex_error" , !ebsDiagnostics.ismIsHaldexErrorDetected() ? "false" : "true" );
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportEbs: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	private static String formatTirePressure4json( Float tirePressure )
	{
		String parsed= "n/a";
		if( tirePressure!=null )
		{
			// The raw pressure is in hundredths of the displayed unit: 850 gives "8.5".
			parsed= decf_pressure.format( tirePressure/100 );
		}

		return parsed;
	}

	private static String formatTireNominalPressure4json( Integer nominalPressure )
	{
		String parsed= "n/a";
		if( nominalPressure != null )
		{
			// Applies the same scaling to the integer nominal value, computed in double: 825 gives
			// 8.25, which HALF_UP rounds to "8.3".
			parsed= decf_pressure.format( (double)((double)nominalPressure/(double)100) );
		}
		return parsed;
	}

	private static String formatTireTemperature4json( Float tireTemperature , Boolean commLost )
	{
		String parsed= "n/a";
		// A tire whose communication is lost shows "n/a" even when a temperature value is present.
		if( tireTemperature!=null && commLost!=Boolean.TRUE )
		{
			parsed= decf_temp.format( tireTemperature );
		}
		return parsed;
	}

	private static String getRSSIValue4json( int rssi )
	{
		String signal= "n/a";
		// Zero is treated as no reading, so 0 gives "n/a" and -67 gives "-67".
		if( rssi != 0 )
		{
			signal= String.valueOf( rssi );
		}
		return signal;
	}

	/**
	 * Adds one tire under the key "t"+tireNum and returns 1. It returns 0 and adds nothing when
	 * the tire has no sensor id and the type is not EBS_PROVIDED. The short keys are: i sensor id
	 * (IDEM_TPMS only, otherwise "n/a"), n nominal, p pressure, t temperature, r RSSI (IDEM_TPMS
	 * only) and e error text.
	 */
	private static int addDiagReportTpmsTire2Json( JSONObject tpmsObj , TPMSTire tire , String tireNum, TPMSConfig.tpmsType tpmsType )
			throws Exception
	{
		int numTires= 0;
		if( tpmsObj != null )
		{
			try
			{
				// check for tpms data from sensor
				if( !StringUtils.isEmpty( tire.getSensorID() ) || tpmsType == TPMSConfig.tpmsType.EBS_PROVIDED )
				{
					JSONObject tireObj= new JSONObject();

					//add sensor id for IDEM_TPMS even if no pressure data available
					addJsonEntry( tireObj , "i" , tpmsType == TPMSConfig.tpmsType.IDEM_TPMS ? tire.getSensorID() : null );
					addJsonEntry( tireObj , "n" , formatTireNominalPressure4json( tire.getNominalPressure() ) );
					// The error text ends up as "no_data" when the tire has no diagnostics object.
					// Without reported issues it is "state_n/a" when no error data exists at all,
					// and "no_errors" otherwise.
					String tireError= null;
					if( tire.getTireDiagnostics() != null )
					{
						// write diag data
						addJsonEntry( tireObj , "p" , formatTirePressure4json( tire.getTireDiagnostics().fPressure ) );
						addJsonEntry( tireObj , "t" , formatTireTemperature4json( tire.getTireDiagnostics().fTemperature , tire.getTireDiagnostics().bCommunicationLost ) );
						if( tpmsType.equals( TPMSConfig.tpmsType.IDEM_TPMS ) )
						{
							addJsonEntry( tireObj , "r" , getRSSIValue4json( tire.getTireDiagnostics().rssi ) );
						}

						// write error string for flags
						if( tire.getTireDiagnostics().hasIssues( tpmsType ) )
						{
							// Lost communication gives "comm_lost" alone. Otherwise the set flags
							// are joined by spaces: low battery plus a leak gives "battery_low
							// leak_detected". If hasIssues is true but none of the three flags is
							// TRUE, the text stays empty and is stored as "n/a".
							if( tire.getTireDiagnostics().bCommunicationLost==Boolean.TRUE )
							{
								tireError= "comm_lost";
							}
							else
							{
								tireError= "";
								if( tire.getTireDiagnostics().bBatteryLow==Boolean.TRUE )
								{
									tireError= "battery_low";
								}
								if( tire.getTireDiagnostics().bSensorDefect==Boolean.TRUE )
								{
									tireError+= (tireError.length()>0 ? " " : "")+"sensor_defect";
								}
								if( tire.getTireDiagnostics().bLeakDetected==Boolean.TRUE )
								{
									tireError+= (tireError.length()>0 ? " " : "")+"leak_detected";
								}
							}
						}
						else
						{
							// tire temperature as well as pressure not available while it has been configured
							if( tire.getTireDiagnostics().noErrorDataAvailable() )
							{
								tireError= "state_n/a";
							}
							else
							{
								tireError= "no_errors";
							}
						}
					}
					else
					{
						tireError= "no_data";
					}
					addJsonEntry( tireObj , "e" , tireError );
					tpmsObj.put( "t"+tireNum , tireObj );

					numTires++;
				}
			}
			catch( Exception e )
			{
				Trace.e( TAG , "addDiagReportTpmsTire2Json: exception trying to build subreport" , e );
				// Rethrowing lets the TPMS builder's catch add the error marker to the whole
				// category; tires written before the failure stay in the object.
				throw e;
			}
		}
		return numTires;
	}

	/**
	 * Writes one axle object under "a"+axleNum and returns its tire count. A twin axle must hold
	 * exactly four tires, keyed t0 to t3, and a single axle exactly two, keyed t1 and t2. Any
	 * other size still writes an empty axle object and counts 0.
	 */
	private static int addDiagReportTpmsAxle2Json( JSONObject tpmsObj , ArrayList<TPMSTire> axle ,
				boolean twinTires , String axleNum , TPMSConfig.tpmsType tpmsType ) throws Exception
	{
		int numTires= 0;
		if( tpmsObj != null )
		{
			try
			{
				JSONObject axleObj= new JSONObject();

				int cntT1= 0;
				int cntT2= 0;
				int cntT3= 0;
				int cntT4= 0;
				if( twinTires && axle.size()==4 )
				{
					// twin tires
					cntT1= addDiagReportTpmsTire2Json( axleObj , axle.get( 0 ) , "0" , tpmsType );
					cntT2= addDiagReportTpmsTire2Json( axleObj , axle.get( 1 ) , "1" , tpmsType );
					cntT3= addDiagReportTpmsTire2Json( axleObj , axle.get( 2 ) , "2" , tpmsType );
					cntT4= addDiagReportTpmsTire2Json( axleObj , axle.get( 3 ) , "3" , tpmsType );
				}
				else if( !twinTires && axle.size()==2 )
				{
					// single tires
					cntT2= addDiagReportTpmsTire2Json( axleObj , axle.get( 0 ) , "1" , tpmsType );
					cntT3= addDiagReportTpmsTire2Json( axleObj , axle.get( 1 ) , "2" , tpmsType );
				}
				numTires= cntT1+cntT2+cntT3+cntT4;

				tpmsObj.put( "a"+axleNum , axleObj );
			}
			catch( Exception e )
			{
				Trace.e( TAG , "addDiagReportTpmsAxle2Json: exception trying to build subreport" , e );
				throw e;
			}
		}
		return numTires;
	}

	/**
	 * In detail mode the TPMS category reports type, transmission type and wake-up time. For
	 * IDEM_TPMS and EBS_PROVIDED it also walks the axle list and writes per-tire data plus the
	 * total "sensors" count; other types report "sensors":"0".
	 */
	private static JSONObject getDiagReportTPMS( TPMSDiagnostics tpmsDiagnostics , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			json.put( "state" , tpmsDiagnostics.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , tpmsDiagnostics.getComment() );
				addJsonEntryTS( json , tpmsDiagnostics.getSignalTimestamp() );

				TPMSConfig.tpmsType tType= tpmsDiagnostics.getType();
				addJsonEntry( json , "type" , (tType!=null ? tType.toString() : "n/a") );
				TPMSConfig.ebsDataTransType tEbsDataTransmissionType= tpmsDiagnostics.getEbsDataTransmissionType();
				addJsonEntry( json , "ebsdt" , (tEbsDataTransmissionType!=null ? tEbsDataTransmissionType.toString() : "n/a") );
				// "ebsdt_version" stays "n/a" unless the transmission type is one of the three
				// listed below. For those it is "ok" or "nok" from the software version check.
				String ebsdtVersion= "n/a";
				if( tEbsDataTransmissionType==TPMSConfig.ebsDataTransType.UN_ECE_R141 ||
					tEbsDataTransmissionType==TPMSConfig.ebsDataTransType.AIRSAVE ||
					tEbsDataTransmissionType==TPMSConfig.ebsDataTransType.AIRSAVE_CUSTOM )
				{
					ebsdtVersion= "ok";
					if( !VersionCheckHelper.isSwVersionCompatibleR141( tpmsDiagnostics.getSwVersion() ) )
					{
						ebsdtVersion= "nok";
					}
				}
				addJsonEntry( json , "ebsdt_version" , ebsdtVersion );
				addJsonEntry( json , "wakeup" , (tpmsDiagnostics.getShutdownTimeWakeup()!=null ? tpmsDiagnostics.getShutdownTimeWakeup().toString() : "n/a") );

				// extract snsor data from internal structure and add to json
				int numActAxles= (tpmsDiagnostics.getCntAxles()!=null ? tpmsDiagnostics.getCntAxles() : 0);
				// A null axle count is written and used as 0, which skips every axle and the
				// spares.
				addJsonEntry( json , "axles" , Integer.toString( numActAxles ) );
				boolean twinTires= (tpmsDiagnostics.areTwinTiresAvailable()!=null ? tpmsDiagnostics.areTwinTiresAvailable() : false);
				addJsonEntry( json , "twint" , Boolean.toString( twinTires ) );
				// check for tpms data from sensor
				int maxNumAxles= tpmsDiagnostics.getMaxNumTpmsAxles( tType );
				int numTires= 0;
				if( tType==TPMSConfig.tpmsType.IDEM_TPMS || tType==TPMSConfig.tpmsType.EBS_PROVIDED )
				{
					ArrayList<ArrayList<TPMSTire>> axles= tpmsDiagnostics.getAxleList();
					if( axles != null )
					{
						// add data of all available axles
						for( int i=1; i<=maxNumAxles; i++ )
						{
							// Axles are 1-based in the list because index 0 holds the spares. The
							// loop runs up to the type's maximum but reads only axles within the
							// actual count. With a maximum of 3 and a count of 2, a1 and a2 are
							// written and no a3 key appears.
							ArrayList<TPMSTire> curAxle= null;
							if( numActAxles >= i )
							{
								curAxle= axles.get( i );
							}
							if( curAxle != null )
							{
								int numAxleTires= addDiagReportTpmsAxle2Json( json , curAxle , twinTires , Integer.toString( i ) , tType );
								numTires+= numAxleTires;
							}
						}
					}

					// spare tires are kept at index 0 of the axle list
					if( tType==TPMSConfig.tpmsType.IDEM_TPMS && numActAxles>0 )
					{
						// Spares are reported only for IDEM_TPMS with at least one axle. At most
						// the first two entries are used, keyed t0 and t1 inside "spares", and
						// that object is added only if one of them had a sensor id.
						ArrayList<TPMSTire> spares= tpmsDiagnostics.getAxleList().get( 0 );
						if( spares != null && spares.size()>0 )
						{
							JSONObject sparesObj= new JSONObject();
							int numSpares= addDiagReportTpmsTire2Json( sparesObj , spares.get( 0 ) , "0" , tType );
							if( spares.size()>1 )
							{
								numSpares+= addDiagReportTpmsTire2Json( sparesObj , spares.get( 1 ) , "1" , tType );
							}
							if( numSpares>0 )
							{
								numTires+= numSpares;
								json.put( "spares" , sparesObj );
							}
						}
					}
				}
				addJsonEntry( json , "sensors" , Integer.toString( numTires ) );

				// "ebsdt_nom" is evaluated only for IDEM_TPMS together with the UN_ECE_R141
				// transmission type. It is "nok" when the nominal pressure helper raises its
				// not-all-set warning and "ok" otherwise; all other combinations give "n/a".
				String ebsdtNom= "n/a";
				if( tType==TPMSConfig.tpmsType.IDEM_TPMS && tEbsDataTransmissionType==TPMSConfig.ebsDataTransType.UN_ECE_R141 )
				{
					ebsdtNom= "ok";
					if( GWProTPMSNominalPressureWarningsHelper.getNominalPressureWarnings( tpmsDiagnostics , null ).getNotAllSetWarning() )
					{
						ebsdtNom= "nok";
					}
				}
				addJsonEntry( json , "ebsdt_nom" , ebsdtNom );
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportTpms: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Converts Kelvin to Celsius and formats the result with sign and unit: 255.15 gives about
	 * -18.0 and prints "-18.0 °C". A result outside -40 to 80 prints "invalid"; for example 373.15
	 * gives 100.
	 */
	private static String parseTemperValueFromKelvinFloat( Float kelvin_t )
	{
		String temp= "n/a";
		if( kelvin_t != null )
		{
			Float tempFinal=  kelvin_t-273.15F;

			if( isValidTempRange( tempFinal ) )
			{
				temp= decf_temp_sign_unit.format( tempFinal );
			}
			else
			{
				temp= "invalid";
			}
		}

		return temp;
	}

	/**
	 * Both bounds are inclusive: -40 and 80 pass, 80.5 fails, and null fails.
	 */
	public static boolean isValidTempRange( Float temper )
	{
		Float warnHigh= 80F;
		Float warnLow= -40F;
		return temper != null && !( temper > warnHigh ) && !( temper < warnLow );
	}

	/**
	 * The input text is in tenths of a degree, so "-185" gives -18.5. When requested, the range
	 * check tests the value before the offset is subtracted; the offset is in whole degrees, so
	 * "250" with offset 40 prints "-15.0 °C". Null text is read as "0f", which is 0.0. Text that
	 * does not parse returns "n/a" before the state is examined.
	 */
	private static String parseTemperValue( OBUSignal.signalState tState , String temp_in , int offset , boolean withRangeCheck )
	{
		String formatted;
		Float rawValue;
		Float converted_step_01;
		Float converted_step_01_offset;
		String curValue= "0f";
		if( temp_in != null )
		{
			curValue= temp_in;
		}
		try
		{
			rawValue= Float.parseFloat( curValue );
			converted_step_01= rawValue / 10;
			converted_step_01_offset= converted_step_01 - offset;
		}
		catch( Exception e )
		{
			return "n/a";
		}

		if( !withRangeCheck || isValidTempRange( converted_step_01 ) )
		{
			formatted= decf_temp_sign_unit.format( converted_step_01_offset );
		}
		else
		{
			formatted= "invalid";
		}

		// TIMEOUT and TARGETTIME keep the number and add the state in brackets, as in "+2.5 °C
		// (TIMEOUT)". Any other state replaces the formatted number, or the "invalid" text, with
		// the state name.
		if( tState.equals( OBUSignal.signalState.VALID ) )
		{
			// valid value, nothing to add
		}
		else if( tState.equals( OBUSignal.signalState.TIMEOUT ) )
		{
			formatted+= " (TIMEOUT)";
		}
		else if( tState.equals( OBUSignal.signalState.TARGETTIME ) )
		{
			formatted+= " (TARGETTIME)";
		}
		else
		{
			formatted= tState.toString();
		}

		return formatted;
	}

	/**
	 * Builds the serial interface category; key "i" holds the interface index and is written even
	 * in summary mode. Detail mode branches on the configured interface type. A cooling system
	 * reports controller kind, fuel, engine hours and up to three return-air and set-point
	 * temperatures. A data recorder reports six temperatures and four digital inputs. Other types
	 * stop after the product type.
	 */
	private static JSONObject getDiagReportRs232( RS232Diagnostics diag , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			ArrayList<OBUSignal> sl=  diag.getCategorySignals();
			addJsonEntry( json , "i" , Integer.toString( diag.getIndex() ) );
			json.put( "state" , diag.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , diag.getComment() );
				addJsonEntryTS( json , diag.getSignalTimestamp() );
				addJsonEntry( json , "type" , (diag.getProduct()!=null ? diag.getProduct().toString() : "n/a") );
				if( diag.getType().equals( RS232Config.rs232_type.COOLING_SYSTEM ) )
				{
					// "ctrl" is omitted entirely when the controller flag is null.
					if( diag.isCarrierAdvancedController() == Boolean.TRUE )
					{
						addJsonEntry( json , "ctrl" , "adv" );
					}
					else if( diag.isCarrierAdvancedController() == Boolean.FALSE )
					{
						addJsonEntry( json , "ctrl" , "std" );
					}

					final String na=  "n/a";
					String fuelPerc= (diag.getFuelLevel()!=null ? diag.getFuelLevel().toString() : na);
					// For this one product the fuel level can hold a status code instead of a
					// percentage. The two constants map to "fuel_state" with "ok" or "nok", and
					// any other value is written as "fuel_perc".
					if( diag.getProduct()==RS232Config.rs232_product.DATATRAC )
					{
						if( diag.getFuelLevel() != null )
						{
							if( diag.getFuelLevel().intValue() == RS232Diagnostics.FUEL_LEVEL_CARRIER_OK )
							{
								addJsonEntry( json , "fuel_state" , "ok" );
							}
							else if( diag.getFuelLevel().intValue() == RS232Diagnostics.FUEL_LEVEL_CARRIER_NOK )
							{
								addJsonEntry( json , "fuel_state" , "nok" );
							}
							else
							{
								addJsonEntry( json , "fuel_perc" , fuelPerc );
							}
						}
						else
						{
							addJsonEntry( json , "fuel_perc" , fuelPerc );
						}
					}
					else
					{
						addJsonEntry( json , "fuel_perc" , fuelPerc );
					}
					addJsonEntry( json , "totalh" , (diag.getTotalEngineHours()!=null ? diag.getTotalEngineHours().toString() : na) );

					Float[] kelvinRetAirTemps= diag.getReturnAirValues();

					// Array slots are read only when they exist and are non-null, so a two-element
					// array yields ra1_dc and ra2_dc only.
					if( kelvinRetAirTemps != null )
					{
						if( kelvinRetAirTemps.length>0 && kelvinRetAirTemps[ 0 ] != null )
						{
							addJsonEntry( json , "ra1_dc" , parseTemperValueFromKelvinFloat( kelvinRetAirTemps[ 0 ] ) );
						}
						if( kelvinRetAirTemps.length>1 && kelvinRetAirTemps[ 1 ] != null )
						{
							addJsonEntry( json , "ra2_dc" , parseTemperValueFromKelvinFloat( kelvinRetAirTemps[ 1 ] ) );
						}
						if( kelvinRetAirTemps.length>2 && kelvinRetAirTemps[ 2 ] != null )
						{
							addJsonEntry( json , "ra3_dc" , parseTemperValueFromKelvinFloat( kelvinRetAirTemps[ 2 ] ) );
						}
					}

					Float[] kelvinSetPoints= diag.getSetPointValues();

					if( kelvinSetPoints != null )
					{
						if( kelvinSetPoints.length>0 && kelvinSetPoints[ 0 ] != null )
						{
							addJsonEntry( json , "sp1_dc" , parseTemperValueFromKelvinFloat( kelvinSetPoints[ 0 ] ) );
						}
						if( kelvinSetPoints.length>1 && kelvinSetPoints[ 1 ] != null )
						{
							addJsonEntry( json , "sp2_dc" , parseTemperValueFromKelvinFloat( kelvinSetPoints[ 1 ] ) );
						}
						if( kelvinSetPoints.length>2 && kelvinSetPoints[ 2 ] != null )
						{
							addJsonEntry( json , "sp3_dc" , parseTemperValueFromKelvinFloat( kelvinSetPoints[ 2 ] ) );
						}
					}
				}
				else if( diag.getType().equals( RS232Config.rs232_type.DATA_RECORDER ) )
				{
					// signal names depend on the rs232 interface index
					String term1= "int_Temp1";
					String term2= "int_Temp2";
					String term3= "int_Temp3";
					String term4= "int_Temp4";
					String term5= "int_ValueTemperatureSensor5";
					String term6= "int_ValueTemperatureSensor6";
					String terma1= "int_ValueTemperDigin1";
					String terma2= "int_ValueTemperDigin2";
					String terma3= "int_ValueTemperDigin3";
					String terma4= "int_ValueTemperDigin4";
					// Any index other than 1 selects the second interface's signal names.
					if( diag.getIndex()!=1 )
					{
						term1= "int_Temp1_2";
						term2= "int_Temp2_2";
						term3= "int_Temp3_2";
						term4= "int_Temp4_2";
						term5= "int_ValueTemperatureSens5_2";
						term6= "int_ValueTemperatureSens6_2";
						terma1= "int_ValueTemperDigin1_2";
						terma2= "int_ValueTemperDigin2_2";
						terma3= "int_ValueTemperDigin3_2";
						terma4= "int_ValueTemperDigin4_2";
					}
					OBUSignal temp1= GWProDiagnosticsHelper.getSignal( sl , term1 , null );
					// Range-checked with no offset, so "-185" gives "-18.5 °C"; a missing signal
					// gives "n/a".
					addJsonEntry( json , "t1" , (temp1!=null ? parseTemperValue( temp1.getState() , temp1.getValue() , 0 , true ) : "n/a") );
					OBUSignal temp2= GWProDiagnosticsHelper.getSignal( sl , term2 , null );
					addJsonEntry( json , "t2" , (temp2!=null ? parseTemperValue( temp2.getState() , temp2.getValue() , 0 , true ) : "n/a") );
					OBUSignal temp3= GWProDiagnosticsHelper.getSignal( sl , term3 , null );
					addJsonEntry( json , "t3" , (temp3!=null ? parseTemperValue( temp3.getState() , temp3.getValue() , 0 , true ) : "n/a") );
					OBUSignal temp4= GWProDiagnosticsHelper.getSignal( sl , term4 , null );
					addJsonEntry( json , "t4" , (temp4!=null ? parseTemperValue( temp4.getState() , temp4.getValue() , 0 , true ) : "n/a") );
					OBUSignal temp5= GWProDiagnosticsHelper.getSignal( sl , term5 , null );
					addJsonEntry( json , "t5" , (temp5!=null ? parseTemperValue( temp5.getState() , temp5.getValue() , 0 , true ) : "n/a") );
					OBUSignal temp6= GWProDiagnosticsHelper.getSignal( sl , term6 , null );
					addJsonEntry( json , "t6" , (temp6!=null ? parseTemperValue( temp6.getState() , temp6.getValue() , 0 , true ) : "n/a") );

					// Digital inputs are stored as the signal's own value-and-state text.
					OBUSignal digin1= GWProDiagnosticsHelper.getSignal( sl , terma1 , null );
					addJsonEntry( json , "d1" , digin1 );
					OBUSignal digin2= GWProDiagnosticsHelper.getSignal( sl , terma2 , null );
					addJsonEntry( json , "d2" , digin2 );
					OBUSignal digin3= GWProDiagnosticsHelper.getSignal( sl , terma3 , null );
					addJsonEntry( json , "d3" , digin3 );
					OBUSignal digin4= GWProDiagnosticsHelper.getSignal( sl , terma4 , null );
					addJsonEntry( json , "d4" , digin4 );
				}
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportRs232: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Formats a value with sign and the °C suffix as it stands, so 3 gives "+3.0 °C"; null gives
	 * "n/a".
	 */
	private static String formatFBTemperature( Float temper )
	{
		String formatted= "n/a";
		if( temper != null )
		{
			formatted= decf_temp_sign_unit.format( temper );
		}
		return formatted;
	}

	/**
	 * Builds the CAN2 category. After the type come two optional device blocks. Each writes a
	 * "true"/"false" flag and, when selected, its current signal data. A selected block without
	 * data writes "error":"no_data", and both blocks use that same key, so at most one such marker
	 * appears.
	 */
	private static JSONObject getDiagReportCan2( CAN2Diagnostics diag , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			json.put( "state" , diag.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , diag.getComment() );
				addJsonEntryTS( json , diag.getSignalTimestamp() );
				addJsonEntry( json , "type" , (diag.getType()!=null ? diag.getType().toString() : "n/a") );

				if( diag.isFrigoBlockTypeSelected() )
				{
					addJsonEntry( json , "frigoblock" , "true" );

					CAN2Diagnostics.FrigoBlockSignalData fbData= diag.getCurrentFrigoblockSignalData();
					if( fbData != null )
					{
						// Chamber status codes are translated by formatFBChamberStatus; the
						// temperatures are formatted as they are, with the °C suffix.
						addJsonEntry( json , "ch1_state" , formatFBChamberStatus( fbData.flagStatusChamber1 ) );
						addJsonEntry( json , "ch2_state" , formatFBChamberStatus( fbData.flagStatusChamber2 ) );
						addJsonEntry( json , "ansaug1" , formatFBTemperature( fbData.fAnsaugluft1 ) );
						addJsonEntry( json , "ansaug2" , formatFBTemperature( fbData.fAnsaugluft2 ) );
						addJsonEntry( json , "setp1" , formatFBTemperature( fbData.fSetPoint1 ) );
						addJsonEntry( json , "setp2" , formatFBTemperature( fbData.fSetPoint2 ) );
					}
					else
					{
						addJsonEntry( json , "error" , "no_data" );
					}
				}
				else
				{
					addJsonEntry( json , "frigoblock" , "false" );
				}

				if( diag.isBaerTypeSelected() )
				{
					addJsonEntry( json , "baer_cl" , "true" );

					CAN2Diagnostics.BaerCargoliftSignalData baerData= diag.getCurrentBaerCargoliftData();
					if( baerData != null )
					{
						addJsonEntry( json , "hw_ver" , baerData.hardwareVersion );
						addJsonEntry( json , "sw_ver" , baerData.softwareVersion );
						addJsonEntry( json , "sn" , baerData.serialNumber );
						addJsonEntry( json , "pos" , (baerData.position!=null ? baerData.position.toString() : "n/a") );
					}
					else
					{
						addJsonEntry( json , "error" , "no_data" );
					}
				}
				else
				{
					addJsonEntry( json , "baer_cl" , "false" );
				}
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportCan2: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Classifies a dBm text into bands whose lower bound is inclusive. Below -90 is "very_weak",
	 * -90 to -86 "weak", -85 to -76 "ok", -75 to -51 "good", and -50 and above "very good", each
	 * followed by the number; for example "-80" gives "ok (-80 dBm)". Empty or non-numeric text
	 * gives "n/a".
	 */
	private static String getRSSIStringTR( String rssi )
	{
		String signalStr= "n/a";
		if( !StringUtils.isEmpty( rssi ) )
		{
			try
			{
				long rssiInt= Long.parseLong( rssi );
				long very_weak= -90L;
				long weak= -85L;
				long ok= -75L;
				long good= -50L;

				if( rssiInt<very_weak )
				{
					signalStr= "very_weak ("+rssi+" dBm)";
				}
				else if( rssiInt>=very_weak && rssiInt<weak )
				{
					signalStr= "weak ("+rssi+" dBm)";
				}
				else if( rssiInt>=weak && rssiInt<ok )
				{
					signalStr= "ok ("+rssi+" dBm)";
				}
				else if( rssiInt>=ok && rssiInt<good )
				{
					signalStr= "good ("+rssi+" dBm)";
				}
				else if( rssiInt>=good )
				{
					signalStr= "very good ("+rssi+" dBm)";
				}
				else
				{
					signalStr= rssi;
				}
			}
			catch( Exception e )
			{
				signalStr= "n/a";
			}
		}
		return signalStr;
	}

	/**
	 * Adds one temperature recorder sensor under "ts"+sensorNum and returns 1. It returns 0 when
	 * the sensor is null or has no id. The temperature applies the recorder's offset and no range
	 * check, unlike the data recorder interface temperatures. Exceptions are rethrown so the
	 * category builder marks the whole object.
	 */
	private static int addDiagReportTempRecSensor2Json( JSONObject trObj , TempSensor sensor , OBUSignal diagValue ,
			String sensorNum , int tempValueOffset )
			throws Exception
	{
		int numSensors= 0;
		try
		{
			if( trObj != null && sensor != null && !StringUtils.isEmpty( sensor.getSensorID() ) )
			{
				JSONObject sensorObj= new JSONObject();

				addJsonEntry( sensorObj , "id" , sensor.getSensorID() );
				addJsonEntry( sensorObj , "type" , (sensor.getSensorType()!=null ? sensor.getSensorType().toString() : "n/a") );
				addJsonEntry( sensorObj , "pos" , (sensor.getSensorPosition()!=null ? sensor.getSensorPosition().toString() : "n/a") );
				addJsonEntry( sensorObj , "temp" , (diagValue!=null ? parseTemperValue( diagValue.getState() , diagValue.getValue() , tempValueOffset , false ) : "n/a") );

				// signal strength used by bluetooth sensors only
				if( sensor.getSensorType() == TempSensor.SensorType.BLUETOOTH )
				{
					addJsonEntry( sensorObj , "ble" , getRSSIStringTR( sensor.getSignalStrength() ) );
				}

				trObj.put( "ts"+sensorNum , sensorObj );

				numSensors++;
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "addDiagReportTempRecSensor2Json: exception trying to build subreport" , e );
			throw e;
		}
		return numSensors;
	}

	/**
	 * Builds the temperature recorder category from eight fixed slots: sensor index n-1 is paired
	 * with the signal int_TRTempn. "sensors" counts the slots that had a sensor id, so ids in
	 * slots 1 and 3 only give ts1, ts3 and "sensors":"2".
	 */
	private static JSONObject getDiagReportTempRec( TempRecorderDiagnostics diag , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			ArrayList<OBUSignal> sl= diag.getCategorySignals();
			json.put( "state" , diag.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , diag.getComment() );
				addJsonEntryTS( json , diag.getSignalTimestamp() );
				addJsonEntry( json , "ow_state" , (diag.getOwState()!=null ? Integer.toString( diag.getOwState() ) : "n/a") );

				// The offset is read once and passed unchanged to all eight slots.
				int valueOffset= diag.getTempValueOffset();
				int numSensors= 0;
				// run through all values and check, if list entry available
				OBUSignal diagVal1= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp1" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 0 ) , diagVal1 , "1" , valueOffset );
				OBUSignal diagVal2= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp2" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 1 ) , diagVal2 , "2" , valueOffset );
				OBUSignal diagVal3= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp3" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 2 ) , diagVal3 , "3" , valueOffset );
				OBUSignal diagVal4= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp4" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 3 ) , diagVal4 , "4" , valueOffset );
				OBUSignal diagVal5= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp5" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 4 ) , diagVal5 , "5" , valueOffset );
				OBUSignal diagVal6= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp6" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 5 ) , diagVal6 , "6" , valueOffset );
				OBUSignal diagVal7= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp7" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 6 ) , diagVal7 , "7" , valueOffset );
				OBUSignal diagVal8= GWProDiagnosticsHelper.getSignal( sl , "int_TRTemp8" , null );
				numSensors+= addDiagReportTempRecSensor2Json( json , diag.getSensorByIndex( 7 ) , diagVal8 , "8" , valueOffset );

				json.put( "sensors" , Integer.toString( numSensors ) );
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportTempRec: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Builds the in/out category. Each physical input reports its signal and its configured
	 * function, with "n/a" when the function is unset. The four Bluetooth inputs also report the
	 * sensor name and a signal-strength band from getRSSIStringTR.
	 */
	private static JSONObject getDiagReportInOut( InOutDiagnostics inoutDiagnostics , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			ArrayList<OBUSignal> sl= inoutDiagnostics.getCategorySignals();
			json.put( "state" , inoutDiagnostics.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , inoutDiagnostics.getComment() );
				addJsonEntryTS( json , inoutDiagnostics.getSignalTimestamp() );
				// dig in 1
				InOutConfig.InOutFunction funcIO1= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.DIG_IN_1 );

				// For the one function tested here, input 1 reports its frequency warning signal
				// under "hw_FW1" instead of its level under "hw_In1", so exactly one of the two
				// keys is present.
				if( funcIO1 == InOutConfig.InOutFunction.AIRSAVE )
				{
					OBUSignal filteredFreq= GWProDiagnosticsHelper.getSignal( sl , "hw_In1FreqWarning" , null );
					addJsonEntry( json , "hw_FW1" , filteredFreq );
				}
				else
				{
					OBUSignal fil= GWProDiagnosticsHelper.getSignal( sl , "hw_In1" , null );
					addJsonEntry( json , "hw_In1" , fil );
				}

				String value_funcIo1= "n/a";

				if( funcIO1 != null )
				{
					value_funcIo1= funcIO1.toString();
				}

				addJsonEntry( json , "f_in1" , value_funcIo1 );

				// dig in 2
				InOutConfig.InOutFunction funcIO2= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.DIG_IN_2 );

				OBUSignal in2= GWProDiagnosticsHelper.getSignal( sl , "hw_In2" , null );
				addJsonEntry( json , "hw_In2" , in2 );

				String value_funcIo2= "n/a";

				if( funcIO2 != null )
				{
					value_funcIo2= funcIO2.toString();
				}

				addJsonEntry( json , "f_in2" , value_funcIo2 );

				// dig inout 3
				InOutConfig.InOutFunction funcIO3= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.DIG_IN_OUT_3 );

				// Pin 3 is reported as the output value "hw_out1" when its function is an output
				// function, and otherwise as the input signal "hw_In3".
				if( InOutConfig.isDigOutFunction( funcIO3 ) )
				{
					InOutConfig.DigOutValue out1Value= inoutDiagnostics.getDigOut1Value();
					addJsonEntry( json , "hw_out1" , (out1Value!=null ? out1Value.toString() : "n/a") );
				}
				else
				{
					OBUSignal in3= GWProDiagnosticsHelper.getSignal( sl , "hw_In3" , null );
					addJsonEntry( json , "hw_In3" , in3 );
				}

				String value_funcIO3= "n/a";

				if( funcIO3 != null )
				{
					value_funcIO3= funcIO3.toString();
				}

				addJsonEntry( json , "f_inout3" , value_funcIO3 );

				// dig in 4
				InOutConfig.InOutFunction funcIO4= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.DIG_IN_4 );

				OBUSignal in4= GWProDiagnosticsHelper.getSignal( sl , "hw_In4" , null );
				addJsonEntry( json , "hw_In4" , in4 );

				String value_funcIo4= "n/a";

				if( funcIO4 != null )
				{
					value_funcIo4= funcIO4.toString();
				}

				addJsonEntry( json , "f_in4" , value_funcIo4 );

				// analog in 1
				OBUSignal ana1= GWProDiagnosticsHelper.getSignal( sl , "hw_Analog1Voltage" , null );
				addJsonEntry( json , "hw_ana1_mV" , ana1 );

				// analog in 1 function
				InOutConfig.InOutFunction funcIOA1= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.ANA_IN_1 );

				String value_funcIoA1= "n/a";

				if( funcIOA1 != null )
				{
					value_funcIoA1= funcIOA1.toString();
				}

				addJsonEntry( json , "f_ana1" , value_funcIoA1 );

				// bt 1 sensor id
				InOutSensor btInSensor= inoutDiagnostics.getBtSensorById( InOutConfig.InOutId.BT_IN_1 );

				addJsonEntry( json , "id_ble1" , (btInSensor!=null ? btInSensor.getSensorName() : "n/a") );

				// bt 1 inout signal
				OBUSignal btInSignal= GWProDiagnosticsHelper.getSignal( sl , "ble_DigIn1" , null );
				addJsonEntry( json , "hw_ble1" , btInSignal );

				// bt 1 function
				InOutConfig.InOutFunction funcBt1= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.BT_IN_1 );

				String value_funcBt1= "n/a";

				if( funcBt1 != null )
				{
					value_funcBt1= funcBt1.toString();
				}

				addJsonEntry( json , "f_ble1" , value_funcBt1 );

				// bt 1 signal strength
				addJsonEntry( json , "str_ble1" , (btInSensor!=null ? getRSSIStringTR( btInSensor.getSignalStrength() ) : "n/a") );

				// bt 2 sensor id
				InOutSensor btInSensor2= inoutDiagnostics.getBtSensorById( InOutConfig.InOutId.BT_IN_2 );

				addJsonEntry( json , "id_ble2" , (btInSensor2!=null ? btInSensor2.getSensorName() : "n/a") );

				OBUSignal btInSignal2= GWProDiagnosticsHelper.getSignal( sl , "ble_DigIn2" , null );
				addJsonEntry( json , "hw_ble2" , btInSignal2 );

				InOutConfig.InOutFunction funcBt2= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.BT_IN_2 );

				String value_funcBt2= "n/a";

				if( funcBt2 != null )
				{
					value_funcBt2= funcBt2.toString();
				}

				addJsonEntry( json , "f_ble2" , value_funcBt2 );
				// bt 2 signal strength
				addJsonEntry( json , "str_ble2" , (btInSensor2!=null ? getRSSIStringTR( btInSensor2.getSignalStrength() ) : "n/a") );

				// bt 3 sensor id
				InOutSensor btInSensor3= inoutDiagnostics.getBtSensorById( InOutConfig.InOutId.BT_IN_3 );

				addJsonEntry( json , "id_ble3" , (btInSensor3!=null ? btInSensor3.getSensorName() : "n/a") );

				// bt 3
				OBUSignal btInSignal3= GWProDiagnosticsHelper.getSignal( sl , "ble_DigIn3" , null );
				addJsonEntry( json , "hw_ble3" , btInSignal3 );

				InOutConfig.InOutFunction funcBt3= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.BT_IN_3 );

				String value_funcBt3= "n/a";

				if( funcBt3 != null )
				{
					value_funcBt3= funcBt3.toString();
				}

				addJsonEntry( json , "f_ble3" , value_funcBt3 );
				// bt 3 signal strength
				addJsonEntry( json , "str_ble3" , (btInSensor3!=null ? getRSSIStringTR( btInSensor3.getSignalStrength() ) : "n/a") );

				// bt 4 sensor id
				InOutSensor btInSensor4= inoutDiagnostics.getBtSensorById( InOutConfig.InOutId.BT_IN_4 );
				addJsonEntry( json , "id_ble4" , (btInSensor4!=null ? btInSensor4.getSensorName() : "n/a") );

				// bt 4
				OBUSignal btInSignal4= GWProDiagnosticsHelper.getSignal( sl , "ble_DigIn4" , null );
				addJsonEntry( json , "hw_ble4" , btInSignal4 );

				InOutConfig.InOutFunction funcBt4= inoutDiagnostics.getInOutFunction( InOutConfig.InOutId.BT_IN_4 );

				String value_funcBt4= "n/a";

				if( funcBt4 != null )
				{
					value_funcBt4= funcBt4.toString();
				}

				addJsonEntry( json , "f_ble4" , value_funcBt4 );
				// bt 4 signal strength
				addJsonEntry( json , "str_ble4" , (btInSensor4!=null ? getRSSIStringTR( btInSensor4.getSignalStrength() ) : "n/a") );
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportInOut: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Builds the truck id category: the detected id signal, plus a comma-separated list of found
	 * tags, or "n/a" when none were found.
	 */
	private static JSONObject getDiagReportTruckId( TruckIdDiagnostics diag , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			ArrayList<OBUSignal> diagValues= diag.getCategorySignals();
			json.put( "state" , diag.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , diag.getComment() );
				addJsonEntryTS( json , diag.getSignalTimestamp() );
				addJsonEntry( json , "id" , GWProDiagnosticsHelper.getSignal( diagValues , "bt_TruckID" , null ) );

				String strTagList= "n/a";
				ArrayList<String> listTruckIdTags= diag.getTruckIdTagsFound();

				if( listTruckIdTags != null && listTruckIdTags.size()>0 )
				{
					int cntDisp= 0;
					strTagList= "";
					// do run thrugh displayable list
					for( String nextTag: listTruckIdTags )
					{
						strTagList+= strTagList.length()>0 ? "," : "";
						strTagList+= nextTag;
						// The list is cut after seven tags only when more remain: nine tags give
						// seven followed by ",...", while exactly seven give all seven with no
						// marker.
						cntDisp++;

						// only add up to seven detected ble tags
						if( cntDisp>=7 && listTruckIdTags.size() > cntDisp )
						{
							strTagList+= ",...";
							break;
						}
					}
				}

				addJsonEntry( json , "list" , strTagList );
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportTruckId: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Builds the report data category: the state, plus in detail mode the comment, vehicle
	 * manufacturer, and installer company and name.
	 */
	private static JSONObject getDiagReportData( ReportDataDiagnostics reportDiagnostics , boolean basicsOnly ) throws Exception
	{
		JSONObject json= new JSONObject();

		try
		{
			json.put( "state" , reportDiagnostics.getState().toString() );

			if( !basicsOnly )
			{
				addJsonEntry( json , "comment" , reportDiagnostics.getComment() );
				addJsonEntry( json , "veh_manu" , reportDiagnostics.getManufacturer() );
				addJsonEntry( json , "inst_comp" , reportDiagnostics.getCompany() );
				addJsonEntry( json , "inst_name" , reportDiagnostics.getUser() );
			}
		}
		catch( Exception e )
		{
			Trace.e( TAG , "getDiagReportData: exception trying to build subreport" , e );
			addJsonEntry( json , "error" , "exception" );
		}
		return json;
	}

	/**
	 * Maps chamber status codes 0, 1 and 2 to "off", "on" and "standby"; any other code gives
	 * "n/a".
	 */
	private static String formatFBChamberStatus( int chState )
	{
		String stateStr= "n/a";
		if( chState == 0 )
		{
			stateStr= "off";
		}
		else if( chState == 1 )
		{
			stateStr= "on";
		}
		else if( chState == 2 )
		{
			stateStr= "standby";
		}
		return stateStr;
	}
}
