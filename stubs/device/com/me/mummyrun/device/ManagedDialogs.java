// Stand-in for Android's managed dialogs (Activity.showDialog), registered in
// robolectric.properties: as on a device, a dialog is created once (onCreateDialog, then the
// dialog's own onCreate) and onPrepareDialog runs before every show. Robolectric's ShadowActivity
// prepares a dialog before its onCreate, and only once.
package com.me.mummyrun.device;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {

	@Override
	@Implementation
	@SuppressWarnings("unchecked")
	protected boolean showDialog(int id, Bundle args) {
		try {
			Field shown = ShadowActivity.class.getDeclaredField("lastShownDialogId");
			Field dialogs = ShadowActivity.class.getDeclaredField("dialogForId");
			shown.setAccessible(true);
			dialogs.setAccessible(true);
			shown.set(this, id);
			Dialog dialog = getDialogById(id);
			if (dialog == null) {
				dialog = (Dialog) call("onCreateDialog", new Class<?>[] { int.class, Bundle.class }, id, args);
				if (dialog == null)
					return false;
				dialog.create();
				((Map<Integer, Dialog>) dialogs.get(this)).put(id, dialog);
			}
			call("onPrepareDialog", new Class<?>[] { int.class, Dialog.class, Bundle.class }, id, dialog, args);
			dialog.show();
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object call(String name, Class<?>[] types, Object... args) throws ReflectiveOperationException {
		Method m = Activity.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		try {
			return m.invoke(realActivity, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw e;
		}
	}
}
