package com.prirator.android.studyfun.sdk.util;

import org.slf4j.LoggerFactory;

import java.io.File;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

/**
 * Sets up logback-android for slf4j: every logger at or above the level goes to logcat and to a
 * daily log file in the log directory, and files older than the given days are removed.
 */
public class Slf4jAndLogback {

    /**
     * @param logDir  directory of the log files
     * @param logName base name of the files; the file of a day is logName.yyyy-MM-dd.log
     * @param level   lowest level written
     * @param logDays days of files kept
     * @param pattern logback layout pattern of a line
     */
    public static void initLogFramework(String logDir, String logName, Level level, int logDays, String pattern) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        context.reset();

        RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<>();
        fileAppender.setContext(context);
        fileAppender.setName("file");
        fileAppender.setAppend(true);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
        rollingPolicy.setContext(context);
        rollingPolicy.setFileNamePattern(logDir + File.separator + logName + ".%d{yyyy-MM-dd}.log");
        rollingPolicy.setMaxHistory(logDays);
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.start();
        fileAppender.setRollingPolicy(rollingPolicy);
        fileAppender.setEncoder(encoder(context, pattern));
        fileAppender.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(context);
        logcatAppender.setName("logcat");
        logcatAppender.setEncoder(encoder(context, pattern));
        logcatAppender.start();

        Logger root = context.getLogger(Logger.ROOT_LOGGER_NAME);
        root.setLevel(level);
        root.addAppender(fileAppender);
        root.addAppender(logcatAppender);
    }

    private static PatternLayoutEncoder encoder(LoggerContext context, String pattern) {
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern(pattern);
        encoder.start();
        return encoder;
    }
}
