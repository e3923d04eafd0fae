// Stand-in for the map SDK: the older logger configuration, unused by the newest SDK this stand-in plays.
package com.tencent.tencentmap.mapsdk.maps.model;

public class LoggerConfig {
}
