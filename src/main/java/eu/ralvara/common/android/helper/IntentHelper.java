/*
 * Finds an installed activity that handles a custom main-entry intent action and builds a launch
 * intent for it. The lookup queries the package manager for activities resolving that action and
 * returns the first one whose package matches, either exactly or by prefix. The intent builders
 * wrap the found component in a main-activity intent, and no state is kept between calls.
 */
package eu.ralvara.common.android.helper;

import java.util.Iterator;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

public class IntentHelper {
	public final static String ACTION_MAIN_ENTRY="com.idemtelematics.intent.action.MAIN_ENTRY";
	
	/**
	 * A non-null packageName wins and the prefix is then ignored. If both are null nothing
	 * matches. With several matches, the package manager's list order picks the winner.
	 */
	public static ComponentName findAppMainEntryComponent(Context ctx,String packageName,String packageNamePrefix) {
		String pkg=packageName;
		PackageManager pm=ctx.getPackageManager();
		Intent intent = new Intent(ACTION_MAIN_ENTRY);
		List<ResolveInfo> act_list=pm.queryIntentActivities(intent,0);
		Iterator<ResolveInfo> i=act_list.iterator();
		ComponentName found;
		while(i.hasNext()) {
			ResolveInfo resolveInfo = i.next();
			if (pkg!=null) {
				if (resolveInfo.activityInfo.packageName.equals(pkg)) {
					found=new ComponentName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name);
					return found;
				}
			} else if (packageNamePrefix!=null) {
				// Each candidate package is logged only in prefix mode.
				Log.d("IntentHelper::activity=",resolveInfo.activityInfo.packageName);
				if (resolveInfo.activityInfo.packageName.startsWith(packageNamePrefix)) {
					found=new ComponentName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name);
					return found;
				}
			}
		}
		// Reached when no activity matches, including an empty query result.
		return null;
	}
	
	/**
	 * Exact-name lookup only, so a null packageName always yields null.
	 */
	public static ComponentName findAppMainEntryComponent(Context ctx,String packageName) {
		return findAppMainEntryComponent(ctx, packageName, null);
	}

	/**
	 * Returns null when no component is found, so callers must check before starting it.
	 */
	public static Intent makeAppMainEntryIntent(Context ctx,String packageName) {
		ComponentName component = IntentHelper.findAppMainEntryComponent(ctx, packageName);
		if (component!=null) {

			Intent intent=Intent.makeMainActivity(component);
			// Start in a new task, bringing an existing task of the app to the front
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			return intent;
		}
		return null;
	}
	
	
	/**
	 * For example, "a.b" with true sends pkg null and prefix "a.b", so "a.b.x" can match. With
	 * false, only a package named exactly "a.b" matches.
	 */
	public static Intent makeAppMainEntryIntent(Context ctx,String packageNameOrPrefix,boolean forceStartingPackage) {
		// true matches by package name prefix, false by exact package name
		String pkg=forceStartingPackage?null:packageNameOrPrefix; 
		String prefix=!forceStartingPackage?null:packageNameOrPrefix; 
		ComponentName component = IntentHelper.findAppMainEntryComponent(ctx, pkg,prefix);
		if (component!=null) {

			Intent intent=Intent.makeMainActivity(component);
			// Start in a new task, bringing an existing task of the app to the front
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			return intent;
		}
		return null;
	}
	
	
}
