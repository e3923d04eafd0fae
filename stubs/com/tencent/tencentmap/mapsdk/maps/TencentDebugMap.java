// Stand-in for the map SDK: the debug entry point of the newest SDK, with its engine logger options.
package com.tencent.tencentmap.mapsdk.maps;

import android.util.Log;

public class TencentDebugMap {
    public static final Companion Companion = new Companion();

    /** A Kotlin companion object: its methods are instance methods on the static field Companion. */
    public static final class Companion {
        public MapOptionsBuilder newMapOptions() {
            return new MapOptionsBuilder();
        }
    }

    public static final class MapOptionsBuilder {
        private final TencentMapOptions options = new TencentMapOptions();

        public MapOptionsBuilder setEngineLogger(LoggerOptions logger) {
            options.engineLogger = logger;
            return this;
        }

        public TencentMapOptions build() {
            return options;
        }
    }

    public static final class LoggerOptions {
        boolean enable;
        boolean toConsole;
        boolean toFile;
        Level level = Level.DEBUG;
        String[] tags = new String[0];
        int sizeMb;
        int days;

        public enum Level {
            VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

            final int priority;

            Level(int priority) {
                this.priority = priority;
            }

            /** DEBUG for a value that is no android.util.Log level. */
            public static Level fromAndroidLogLevel(int priority) {
                for (Level level : values()) {
                    if (level.priority == priority) {
                        return level;
                    }
                }
                return DEBUG;
            }
        }

        public static final Companion Companion = new Companion();

        public static final class Companion {
            public Builder newBuilder() {
                return new Builder();
            }
        }

        public static final class Builder {
            private final LoggerOptions options = new LoggerOptions();

            public Builder enable(boolean value) {
                options.enable = value;
                return this;
            }

            public Builder toConsole(boolean value) {
                options.toConsole = value;
                return this;
            }

            public Builder toFile(boolean value) {
                options.toFile = value;
                return this;
            }

            public Builder level(Level value) {
                options.level = value;
                return this;
            }

            public Builder tags(String[] value) {
                options.tags = value;
                return this;
            }

            public Builder engineSizeTimeLimit(int sizeMb, int days) {
                options.sizeMb = sizeMb;
                options.days = days;
                return this;
            }

            public LoggerOptions build() {
                return options;
            }
        }
    }
}
