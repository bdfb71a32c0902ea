/*
 * Turns a signed pace offset in seconds into resource-based text and a color. Each method first
 * rounds to whole minutes with roundToMinutes. A positive result selects the behind strings and
 * color, and a negative one the ahead strings. Zero gives the on-pace text or the ahead color.
 */
package com.elritor.yamatrackmarshal.presentation.platform;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import com.elritor.yamatrackmarshal.R;

public final class PaceFormatter {

	/**
	 * Full appends a trailing pace or of_pace phrase after behind/ahead; Short stops there.
	 */
	public enum PaceStyle {
		Full, Short
	}

	private final Resources resources;
	private Context context;


	public PaceFormatter(Resources resources, Context context) {
		this.resources = resources;
		this.context = context;
	}

	/**
	 * Splits the input into hours, minutes and leftover seconds, and rounds up at 30 s: 150 gives
	 * 3 and 3629 gives 60. With negative input the leftover is negative and never adds a minute,
	 * so -150 gives -2.
	 */
	public final int roundToMinutes(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int sec = (seconds % 3600) % 60;
		int minutesTotal = (hours * 60) + minutes;
		return sec >= 30 ? minutesTotal + 1 : minutesTotal;
	}

	/**
	 * Drops the sign with Math.abs and uses the singular string only at exactly one minute, so
	 * zero reads as the plural form.
	 */
	public final String formatPace(double seconds) {
		int minutes = roundToMinutes(MathKt.roundToInt(seconds));
		return (String.valueOf(Math.abs(minutes)) + " ") +
				(Math.abs(minutes) == 1 ? resources.getString(R.string.min) : resources.getString(R.string.mins)) + " " + resources.getString(R.string.current_pace);

	}

	public final String formatPace(double seconds, PaceStyle type) {
		return formatPace(MathKt.roundToInt(seconds), type);
	}

	public final String formatPace(int seconds, PaceStyle type) {
		Intrinsics.checkParameterIsNotNull(type, "type");
		String result;

		int minutes = roundToMinutes(seconds);

		if (minutes == 0) {
			String onPace = resources.getString(R.string.on_pace);
			Intrinsics.checkExpressionValueIsNotNull(onPace, "resourses.getString(R.string.on_pace)");
			result = onPace;
		} else {
			result = String.valueOf(Math.abs(minutes)) + " " +
					(Math.abs(minutes) > 1 ? resources.getString(R.string.mins) : resources.getString(R.string.min)) + " " +
					(minutes > 0 ? resources.getString(R.string.behind) : resources.getString(R.string.ahead));
			if (type == PaceStyle.Full)
				result += " " + (minutes > 0 ? resources.getString(R.string.pace) : resources.getString(R.string.of_pace));
		}

		return result;
	}

	public final int colorForPace(double seconds) {
		return colorForPace(MathKt.roundToInt(seconds));
	}

	public final int colorForPace(int seconds) {
		int minutes = roundToMinutes(seconds);
		return ContextCompat.getColor(this.context, minutes <= 0 ? R.color.pace_ahead_color : R.color.pace_behind_color);
	}
}
