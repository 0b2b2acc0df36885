/*
 * Loads key=value entries from two asset files into JVM system properties, then exposes typed
 * getters that read those properties back. init must run before any getter. Until then
 * System.getProperty returns null, so getMode and getLogDays throw, the row getters fall back to
 * 15, getLogLevel falls back to INFO, and the URL getters return null or text containing "null".
 * The emotion mapping is parsed on first use into static maps that also produce the split pattern
 * returned by getEmotionParser.
 */
package com.prirator.android.studyfun.constant;

import android.content.Context;
import android.util.Log;

import ch.qos.logback.classic.Level;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * 加载配置文件项
 */
public class APPConfiguration {

    /**
     * Set only inside getEmotionMapping, at the same time as EMOTION_MAPPING is filled.
     */
    private static String PARSER;
    private static final Map<String, Integer> MIME_MAPPING = new HashMap<String, Integer>();
    private static final Map<String, Byte> EMOTION_MAPPING = new HashMap<String, Byte>();

    /**
     * 加载配置文件到系统属性中
     */
    public static void init(Context pContext) {
        // Both files write into the same system properties, so a key present in both ends up with
        // the value from the second file.
        initAppConfig(pContext, "app-publish.conf");
        initAppConfig(pContext, "mt-sdk-publish.conf");
    }

    private static void initAppConfig(Context pContext, String pFilename) {
        InputStream stream = null;
        try {
            // A file that cannot be opened or read is logged and skipped. pros.load fails before
            // the copy loop runs, so none of that file's entries are applied, and properties set
            // earlier stay in place.
            stream = pContext.getAssets().open(pFilename);
            Properties pros = new Properties();
            pros.load(stream);
            Set<Entry<Object, Object>> entrys = pros.entrySet();
            for (Entry<Object, Object> entry : entrys) {
                System.setProperty(entry.getKey().toString(), entry.getValue().toString());
            }
        } catch (IOException e) {
            Log.e("init", "configuration:" + pFilename, e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Log.e("init", "configuration:" + pFilename, e);
            }
        }
    }

    public static Mode getMode() {
        // The value is uppercased to match the enum constants, so "dev" gives DEV; a missing or
        // unknown value throws.
        return Mode.valueOf(System.getProperty("app.mode").toUpperCase());
    }

    public static String getLogDirName() {
        return System.getProperty("app.log.dir.name");
    }

    public static String getLogName() {
        System.out.println(System.getProperty("app.log.name"));
        return System.getProperty("app.log.name");
    }

    public static Level getLogLevel() {
        // Level.toLevel returns INFO when the property is missing or does not name a level.
        return Level.toLevel(System.getProperty("app.log.level"), Level.INFO);
    }

    public static int getLogDays() {
        // Integer.parseInt throws NumberFormatException when the property is missing or not a
        // whole number.
        return Integer.parseInt(System.getProperty("app.log.days"));
    }

    public static String getLogFormat() {
        return System.getProperty("app.log.format");
    }

    /**
     * 首页列表一页的默认数据
     */
    public static Integer getIndexDefaultRow() {
        int vRow = 0;
        try {
            // Any failure, including a missing property, leaves the method returning 15.
            vRow = Integer.parseInt(System.getProperty("app.index.options.default.row"));
        } catch (Exception e) {
            e.printStackTrace();
            vRow = 15;
        }
        return vRow;
    }

    /**
     * 首页列表最大同步数据
     */
    public static Integer getIndexSyncMaxRow() {
        int vRow = 0;
        try {
            vRow = Integer.parseInt(System.getProperty("app.index.options.sync.row.max"));
        } catch (Exception e) {
            e.printStackTrace();
            vRow = 15;
        }
        return vRow;
    }

    public static String getGuideVersion() {
        return System.getProperty("app.update.guide.version");
    }

    /**
     * The env server that gives the PC's address for a user name.
     */
    public static String getEnvServerURL() {
        return System.getProperty("app.url.env.server");
    }

    public static String getUpgradeDomain() {
        return System.getProperty("app.update.domain");
    }

    public static String getEmotionParser() {

        // The pattern is built as a side effect of parsing the emotion mapping, so the first call
        // here triggers that parse.
        if (PARSER == null) {
            getEmotionMapping();
        }
        return PARSER;
    }

    public static Map<String, Integer> getMIMEMapping() {

        // Once filled, the map is returned as cached and the property is not read again.
        if (!MIME_MAPPING.isEmpty()) {
            return MIME_MAPPING;
        }

        // Entries are "name,number" pairs separated by ";", so "a,1;b,2" yields {a=1, b=2}.
        String mapping = System.getProperty("app.extend.mapping");
        StringBuilder regex = new StringBuilder().append("(");
        String[] mappings = mapping.split(";");
        for (int i = 0; i < mappings.length; i++) {
            String m = mappings[i];
            String emotion = m.split(",")[0];
            MIME_MAPPING.put(emotion, Integer.parseInt(m.split(",")[1]));
        }
        return MIME_MAPPING;
    }

    public static Map<String, Byte> getEmotionMapping() {

        if (!EMOTION_MAPPING.isEmpty()) {
            return EMOTION_MAPPING;
        }

        // Same "name,number;..." format as the MIME mapping, but each number is parsed with
        // Byte.parseByte and must lie in -128..127. Names go into the pattern as written, so any
        // regex symbols in a name act as regex syntax.
        String mapping = System.getProperty("app.emotion.mapping");
        StringBuilder regex = new StringBuilder().append("(");
        String[] mappings = mapping.split(";");
        for (int i = 0; i < mappings.length; i++) {
            String m = mappings[i];
            String emotion = m.split(",")[0];
            EMOTION_MAPPING.put(emotion, Byte.parseByte(m.split(",")[1]));
            regex.append(emotion);
            if (i < (mappings.length - 1)) {
                regex.append("|");
            }
        }
        regex.append(")");
        // For names x and y this gives "(?<=(x|y))|(?=(x|y))". The pattern matches only empty
        // positions just before and just after each name, so splitting text with it cuts around
        // each emotion name and keeps the names as separate pieces.
        PARSER = "(?<=" + regex.toString() + ")|(?=" + regex.toString() + ")";
        return EMOTION_MAPPING;
    }

    public static String getUmengKeyOfApp() {
        return System.getProperty("umeng.key.app");
    }

    public static String getUmengKeyOfSecret() {
        return System.getProperty("umeng.key.secret");
    }

    /**
     * 访问Focusteach的URL
     */
    public static String getFocusteachURL() {
        return System.getProperty("app.url.focusteach");
    }

    /**
     * 访问Focusteach的H5 URL
     */
    public static String getFocusteachH5URL() {
        return System.getProperty("app.url.focusteach.h5");
    }

    private static String getUpdateBaseURL() {
        return System.getProperty("app.url.update");
    }

    public static String getCheckUpgradeURL() {
        // Plain string joining: if either property is missing, the text "null" appears in the URL.
        // The advise and download URLs below are built the same way.
        return getUpdateBaseURL() + System.getProperty("app.url.update.current.version");
    }

    public static String getUpgradeDomainURL() {
        return System.getProperty("app.update.domain");
    }

    public static String getUpgradeAdviseURL() {
        return getUpdateBaseURL() + System.getProperty("app.url.update.advise");
    }

    public static String getUpgradeDownloadURL() {
        return getUpdateBaseURL() + System.getProperty("app.url.update.download");
    }

    /**
     * getMode matches these names against the uppercased app.mode property.
     */
    public static enum Mode {
        PRE, PRE2, DEV, PUBLISH, TEST;
    }
}
