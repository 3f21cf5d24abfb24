/*
 * Commands that switch console and file logging on or off.
 */
package com.fensavan.korsun.Logging;

public enum LogLevel {
    NO_LOGGING, LOG_TO_FILE, LOG_TO_CONSOLE, NO_LOG_TO_FILE, NO_LOG_TO_CONSOLE;

    private LogLevel(){

    }
}
