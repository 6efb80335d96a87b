package com.cynonia.mobileapp.util.datawidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.wheel.AbstractWheel;
import com.cynonia.mobileapp.util.wheel.AbstractWheelTextAdapter;
import com.cynonia.mobileapp.util.wheel.OnWheelChangedListener;
import com.cynonia.mobileapp.util.wheel.WheelVerticalView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker that pops up from the bottom: year, month and day wheels (the years from this
 * one back a hundred, the days as many as the chosen month has). Done hands the date to the
 * listener as yyyy-MM-dd and closes; cancel or a touch outside only closes. It holds its popup
 * window rather than being one, so that showAtLocation takes only a View.
 */
public class SelectBirthday implements OnWheelChangedListener {

	/** Told the date picked, as yyyy-MM-dd. */
	public interface OnWheelClickListener {
		void onWheelClick(String strTime);
	}

	private static final int YEARS = 101;

	private final Context context;
	private final PopupWindow popup;
	private final WheelVerticalView yearWheel;
	private final WheelVerticalView monthWheel;
	private final WheelVerticalView dayWheel;
	private final int firstYear;
	private OnWheelClickListener listener;

	public SelectBirthday(Activity context) {
		this.context = context;
		popup = new PopupWindow(context);
		firstYear = Calendar.getInstance().get(Calendar.YEAR);
		View view = LayoutInflater.from(context).inflate(R.layout.birthday_wheel_view, null);
		yearWheel = (WheelVerticalView) view.findViewById(R.id.year_wheel);
		monthWheel = (WheelVerticalView) view.findViewById(R.id.month_wheel);
		dayWheel = (WheelVerticalView) view.findViewById(R.id.day_wheel);

		yearWheel.setViewAdapter(new NumberAdapter(context, firstYear, -1, YEARS, "%04d"));
		monthWheel.setViewAdapter(new NumberAdapter(context, 1, 1, 12, "%02d"));
		updateDays();
		yearWheel.addChangingListener(this);
		monthWheel.addChangingListener(this);

		view.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		view.findViewById(R.id.complete_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onWheelClick(getDate());
				}
				popup.dismiss();
			}
		});

		popup.setContentView(view);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.AnimBottom);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Shows the picker in the window of parent, placed by gravity and the offsets. */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void setOnWheelClickListener(OnWheelClickListener listener) {
		this.listener = listener;
	}

	/** The date the wheels show, as yyyy-MM-dd. */
	public String getDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth(), dayWheel.getCurrentItem() + 1);
	}

	private int getYear() {
		return firstYear - yearWheel.getCurrentItem();
	}

	private int getMonth() {
		return monthWheel.getCurrentItem() + 1;
	}

	/** Gives the day wheel the days of the chosen month; the day stays when that month has it. */
	private void updateDays() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(getYear(), getMonth() - 1, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new NumberAdapter(context, 1, 1, days, "%02d"));
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		updateDays();
	}

	/** Rows of numbers: count of them from first, stepping by step, written with the format. */
	private static class NumberAdapter extends AbstractWheelTextAdapter {

		private final int first;
		private final int step;
		private final int count;
		private final String format;

		NumberAdapter(Context context, int first, int step, int count, String format) {
			super(context);
			this.first = first;
			this.step = step;
			this.count = count;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		protected CharSequence getItemText(int index) {
			if (index < 0 || index >= count) {
				return null;
			}
			return String.format(Locale.US, format, first + index * step);
		}
	}
}
