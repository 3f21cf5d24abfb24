/*
 * Writes log lines to a log file and to the console, each output switched on by its own flag. The
 * constructor deletes the previous file, loads the flags, then writes a version header if file
 * output is on. changeLogging flips flags from a LogLevel command and stores them. On platforms
 * other than Android and iOS the flags live in Preferences; on those two they start off and are
 * never stored.
 */
package com.fensavan.korsun.Logging;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

public class Logger {
    private FileHandle logFile;
    private boolean logLevelToConsole;
    private boolean logLevelToFile;
    private String buildNumber;

    public Logger(String buildNumber) {
        this.buildNumber = buildNumber;
        // Each run starts a fresh file, and the delete comes before the flags load so the version
        // header becomes the file's first line.
        logFile = Gdx.files.external("/Korsun/Logging/korsun.txt");
        if(logFile.exists()){
            logFile.delete();
        }
        loadLoggingLevel();
        if (isLogLevelToFile()) {
            writeLogs("Version " + buildNumber);
        }
    }

    public void writeLogs(String log) {
        if(logLevelToFile) {
            logFile.writeString(log + "\r\n", true);
        }
        if(logLevelToConsole) {
            Gdx.app.log("", log);
        }
    }

    public void changeLogging(LogLevel logLevel) {
        switch (logLevel) {
            case LOG_TO_CONSOLE:
                logLevelToConsole = true;
                break;
            case LOG_TO_FILE:
                logLevelToFile = true;
                // Turning file output on writes the version header again, so each section written
                // after re-enabling starts with the build number.
                writeLogs("Version " + buildNumber);
                break;
            case NO_LOG_TO_CONSOLE:
                logLevelToConsole = false;
                break;
            case NO_LOG_TO_FILE:
                logLevelToFile = false;
                break;
            case NO_LOGGING:
                logLevelToConsole = false;
                logLevelToFile = false;
                break;
        }
        // Runs after every command, so stored preferences keep matching the fields on the
        // platforms that persist them.
        saveLoggingLevel();
    }

    private void loadLoggingLevel() {
        switch (Gdx.app.getType()) {
            case Android: {
                logLevelToConsole = false;
                logLevelToFile = false;
                saveLoggingLevel();
                break;
            }
            case iOS: {
                logLevelToConsole = false;
                logLevelToFile = false;
                saveLoggingLevel();
                break;
            }
            default: {
                Preferences prefs = Gdx.app.getPreferences("Korsun/korsun_logging_level");
                // Missing keys default to "true", so a first desktop run logs to both outputs; any
                // stored text other than "true", ignoring case, reads as false.
                String logLevel = prefs.getString("log_to_console", "true");
                logLevelToConsole = Boolean.valueOf(logLevel);
                logLevelToFile =  Boolean.valueOf(prefs.getString("log_to_file", "true"));
                // Writing back at once creates both keys after the first run, even when they were
                // only defaults.
                saveLoggingLevel();
            }
        }
    }

    private void saveLoggingLevel() {
        switch (Gdx.app.getType()) {
            case Android:
                break;
            case iOS:
                break;
            default: {
                Preferences prefs = Gdx.app.getPreferences("Korsun/korsun_logging_level");
                prefs.putString("log_to_console", Boolean.toString(logLevelToConsole));
                prefs.putString("log_to_file", Boolean.toString(logLevelToFile));
                prefs.flush();
                break;
            }
        }
    }

    public boolean isLogLevelToConsole() {
        return logLevelToConsole;
    }

    public boolean isLogLevelToFile() {
        return logLevelToFile;
    }


}
