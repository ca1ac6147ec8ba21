/*
 * Boots the app under Robolectric with native graphics, finds the package's launcher activity
 * through the package manager and drives it to resumed. It then walks the decor view tree to print
 * the visible text, and draws the same root into an ARGB bitmap saved as a PNG. Both steps read
 * the laid-out window, so they run only after the main looper has been idled.
 */
package com.solmetor.app.proxy.maintenance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app under Robolectric, launches the manifest's launcher activity, prints the
 * screen's visible text and writes a PNG of it (target/start.png). Not part of the test run:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Only the first match is used; if no launcher activity is found, get(0) throws and the
		// run stops.
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launcher.setClassName(RuntimeEnvironment.getApplication(), cls.getName())).setup().get();
		// Runs posted work, such as fragment transactions, so the printed text and the picture
		// show the settled screen.
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("== " + cls.getSimpleName() + " ==\n" + text);

		// The bitmap takes the decor view's laid-out size; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	private static void collectText(View view, StringBuilder text) {
		// isShown is false when any ancestor is not visible, so a hidden view and its whole
		// subtree are skipped.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			CharSequence shown = ((TextView) view).getText();
			// An empty field prints its hint instead, so input fields still show what they ask
			// for.
			if (shown.length() == 0 && ((TextView) view).getHint() != null)
				shown = ((TextView) view).getHint();
			if (shown.length() > 0)
				text.append(shown).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}
}
