package com.mia.core;

import java.util.Calendar;
import java.util.Properties;

/**
 * Settings of the application, kept as string properties.
 */
public abstract class AbstractProperties extends Properties {

	private static final String EDITION = "edition";
	private static final String DISTRIBUTION = "distribution";
	private static final String LOGS_LIFE_DURATION = "logs.life.duration";
	private static final String LOGS_LIFE_DURATION_UNIT = "logs.life.duration.unit";
	private static final String OUTPUT_IO_ERRORS_IN_CONSOLE = "output.io.errors.in.console";

	/** The edition, or "". */
	public String getEdition() {
		return getProperty(EDITION, "");
	}

	/** The distribution, or "" when none is set. */
	public String getDistribution() {
		return getProperty(DISTRIBUTION, "");
	}

	/** How many units of time log files are kept. */
	public int getLogsLifeDuration() {
		return Integer.parseInt(getProperty(LOGS_LIFE_DURATION, "7"));
	}

	public void setLogsLifeDuration(int duration) {
		setProperty(LOGS_LIFE_DURATION, String.valueOf(duration));
	}

	/** The unit of the log life duration, as a java.util.Calendar field. */
	public int getLogsLifeDurationUnit() {
		return Integer.parseInt(getProperty(LOGS_LIFE_DURATION_UNIT, String.valueOf(Calendar.DAY_OF_YEAR)));
	}

	public void setLogsLifeDurationUnit(int calendarField) {
		setProperty(LOGS_LIFE_DURATION_UNIT, String.valueOf(calendarField));
	}

	/** Whether import errors are written to the Import Console. */
	public boolean getOutputIOErrorsInConsole() {
		return Boolean.parseBoolean(getProperty(OUTPUT_IO_ERRORS_IN_CONSOLE, "true"));
	}

	public void setOutputIOErrorsInConsole(boolean output) {
		setProperty(OUTPUT_IO_ERRORS_IN_CONSOLE, String.valueOf(output));
	}
}
