/*
 * Stand-in for the afinal library's FinalActivity (net.tsz.afinal), which no registry serves.
 * setContentView binds each @ViewInject field of the activity to its view and hooks up the named
 * click method; the static initInjectedView does the same for any object over a view.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Class<?> c = injectedSource.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = sourceView.findViewById(inject.id());
				if (view == null) {
					// A field whose view this source lacks keeps what it holds: a screen may bind in
					// two steps, its content view first and then a list header it inflates
					// (order.EvaluationDetailedActivity).
					System.err.println("afinal: no view for field " + c.getSimpleName() + "." + field.getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(injectedSource, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (inject.click().length() > 0) {
					view.setOnClickListener(new ClickMethod(injectedSource, inject.click()));
				}
			}
		}
	}

	/**
	 * Calls the named method(View) of the handler on each click. As in afinal, the method is
	 * looked up when the view is clicked, so a view whose method is missing fails only if clicked.
	 */
	private static class ClickMethod implements View.OnClickListener {
		private final Object handler;
		private final String name;
		private Method method;

		ClickMethod(Object handler, String name) {
			this.handler = handler;
			this.name = name;
		}

		private static Method find(Class<?> c, String name) {
			for (; c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(name, View.class);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
					// look in the superclass
				}
			}
			throw new IllegalStateException("no click method " + name + "(View)");
		}

		@Override
		public void onClick(View v) {
			if (method == null) {
				method = find(handler.getClass(), name);
			}
			try {
				method.invoke(handler, v);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
