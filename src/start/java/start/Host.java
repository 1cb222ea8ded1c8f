/*
 * Plays the system's part around the app so it can be driven from a test or the console. launch
 * starts the launcher intent. settle pumps the main looper and calls dispatch, which turns the
 * activities and services Robolectric recorded as started into real controllers. dispatch also
 * pops finishing activities off the stack and records new toasts. windows collects the top
 * activity's window and those above it; find, tap, type and back act on them, and screen and png
 * report them. Callers must let settle run after each action for its effects to appear.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for what Android itself does around the app, which Robolectric leaves to its caller:
 * it starts the activities and services the app asks for, keeps the back stack, and lets a user
 * (or a test) read the screen, tap, type and press back.
 */
public class Host {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The back stack; the last element is the top activity.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for activities outside the app (dialer, installer), in the order they were sent. */
	public final List<Intent> systemIntents = new ArrayList<>();
	/**
	 * Toast texts collected since the last screen() call. lastToast is the latest toast already
	 * counted, compared by identity.
	 */
	private final List<String> toasts = new ArrayList<>();
	private android.widget.Toast lastToast;

	/** Puts the app's stored preferences back from dir, as a phone keeps them between starts. */
	public static void restoreData(Context app, File dir) throws IOException {
		// Only shared_prefs is copied; other app files are not restored.
		copyFiles(new File(dir, "shared_prefs"), new File(app.getDataDir(), "shared_prefs"));
	}

	public void saveData(File dir) throws IOException {
		copyFiles(new File(app.getDataDir(), "shared_prefs"), new File(dir, "shared_prefs"));
	}

	private static void copyFiles(File from, File to) throws IOException {
		File[] files = from.listFiles();
		// listFiles returns null when the directory does not exist, as on a first start, so
		// nothing is copied.
		if (files == null)
			return;
		to.mkdirs();
		for (File file : files)
			java.nio.file.Files.copy(file.toPath(), new File(to, file.getName()).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/** Starts the launcher activity named in the manifest. */
	public Activity launch() {
		// Gives the launcher activity 300 ms to run its start-up work before it is returned.
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle(300);
		return top();
	}

	public Activity top() {
		// Null when every activity has finished.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main thread for about ms of real time, acting on what the app asked the system for. */
	public void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Runs at least once even for 0 ms. Each pass advances the looper clock 50 ms and sleeps
		// 50 ms of real time, so background threads such as HTTP calls can post results.
		// settle(1000) makes about 20 passes.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			dispatch();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		// A last idle runs whatever is due now, then dispatch acts on it.
		shadowOf(Looper.getMainLooper()).idle();
		dispatch();
	}

	private void dispatch() {
		// Activities go first, then services, then the stack is unwound. So an activity that
		// starts another and finishes in the same pass is popped only after the new one is on top.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
			start(intent);
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
			startService(intent);
		// Pops every finished activity on top. The one beneath is restarted and resumed, as when
		// returning to it; the loop covers several finishing at once.
		while (!stack.isEmpty() && top().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).restart().resume();
		}
		// Only the latest toast is seen, so when two toasts appear between dispatches only the
		// second is recorded.
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			toasts.add(ShadowToast.getTextOfLatestToast());
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		Class<? extends Activity> cls = null;
		// Only explicit intents naming a class in the app's package become activities. Implicit
		// ones, such as dial or install, are recorded in systemIntents.
		if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
			try {
				cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		if (cls == null) {
			systemIntents.add(intent);
			return;
		}
		// Follows Android's order: the old top pauses, the new one is created, started and
		// resumed, and then the old one stops.
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null)
			previous.pause();
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		if (previous != null)
			previous.stop();
		// With CLEAR_TASK, everything below the new activity is destroyed, bottom first.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
			while (stack.size() > 1)
				stack.remove(0).destroy();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Creates the service and delivers a single start with flags 0 and start id 1.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The windows of the top activity, bottom first: its own, then its dialogs and pop-ups. */
	public List<View> windows() {
		// All window root views in the order they were added.
		List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		List<View> shown = new ArrayList<>();
		View decor = top() == null ? null : top().getWindow().getDecorView();
		for (View root : all) {
			// Finding the top activity's decor view drops every earlier window, which belongs to
			// activities beneath. For [A decor, A dialog, B decor, B pop-up] with B on top, the
			// result is [B decor, B pop-up].
			if (root == decor)
				shown.clear();
			if (root.getVisibility() == View.VISIBLE)
				shown.add(root);
		}
		return shown;
	}

	/** The shown view whose id name or text is target, searching the topmost window first. */
	public View find(String target) {
		List<View> windows = windows();
		// The topmost window is searched first, so a dialog's button wins over a view with the
		// same text beneath it.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = find(windows.get(i), target);
			if (found != null)
				return found;
		}
		throw new IllegalArgumentException("nothing on screen is called " + target);
	}

	private View find(View view, String target) {
		// A view that is not shown hides its whole subtree from the search.
		if (!view.isShown())
			return null;
		// Matches the id's entry name or a TextView's trimmed text. The search is depth-first, and
		// the first match wins.
		if (target.equals(idName(view)) || (view instanceof TextView && target.equals(((TextView) view).getText().toString().trim())))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), target);
				if (found != null)
					return found;
			}
		return null;
	}

	private String idName(View view) {
		try {
			// Views without an id (View.NO_ID is -1) and ids missing from the resources yield
			// null.
			return view.getId() <= 0 ? null : view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Taps the view, its clickable ancestor, or its row in a list. */
	public void tap(String target) {
		View view = find(target);
		// Climbs to the nearest clickable ancestor. If the climb meets an AdapterView first, the
		// row is item-clicked through the list, because rows handle taps through the list's item
		// click listener.
		while (!view.isClickable() && view.getParent() instanceof View) {
			View parent = (View) view.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// view here is the list's direct child, which is the row, so its position can be
				// looked up.
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				settle(1000);
				return;
			}
			view = parent;
		}
		view.performClick();
		settle(1000);
	}

	public void type(String target, String text) {
		((EditText) find(target)).setText(text);
		settle(100);
	}

	/** The back key, sent to the topmost window. */
	public void back() {
		List<View> windows = windows();
		// The topmost window gets the key; with no windows this throws IndexOutOfBoundsException.
		View window = windows.get(windows.size() - 1);
		// Both down and up are sent, since activities and dialogs act on back at key up.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(500);
	}

	/** What the screen shows: each window's texts, then new toasts, notifications and system screens. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (top() != null && shadowOf(top()).isTaskMovedToBack())
			out.append("(the app is in the background)\n");
		out.append("== ").append(top() == null ? "no screen" : top().getClass().getSimpleName()).append(" ==\n");
		for (View window : windows())
			texts(window, out);
		for (String toast : toasts)
			out.append("toast: ").append(toast).append('\n');
		// Cleared so each toast is listed only once.
		toasts.clear();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
			// A notification without a content view prints an empty line; otherwise its views are
			// inflated and their texts joined on one line.
			View content = n.contentView == null ? null : n.contentView.apply(app, null);
			StringBuilder line = new StringBuilder();
			if (content != null)
				texts(content, line);
			out.append("notification: ").append(line.toString().replace('\n', ' ').trim()).append('\n');
		}
		for (Intent intent : systemIntents)
			out.append("system: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
		return out.toString();
	}

	private void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			// An empty EditText shows its hint in parentheses, so empty fields can still be told
			// apart.
			if (text.isEmpty() && tv instanceof EditText && tv.getHint() != null)
				text = "(" + tv.getHint() + ")";
			String id = idName(view);
			// A TextView with neither text nor id name is skipped.
			if (!text.isEmpty() || id != null)
				out.append(id == null ? "" : "[" + id + "] ").append(text).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	/** Draws the top activity with its dialogs and pop-ups, each centred over it, into a PNG. */
	public void png(File file) throws IOException {
		List<View> windows = windows();
		if (windows.isEmpty())
			return;
		View base = windows.get(0);
		// The bitmap takes the size of the bottom window, the activity's own.
		Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		for (View window : windows) {
			// save and restore keep each window's translation from carrying over to the next
			// window.
			canvas.save();
			if (window != base) {
				// Each window above the base first dims everything drawn so far with translucent
				// black, then is drawn centred over it.
				canvas.drawColor(0x66000000);
				canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
			}
			window.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
