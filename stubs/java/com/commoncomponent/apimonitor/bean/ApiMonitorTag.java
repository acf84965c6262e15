// Stand-in for the vendor's API-monitor SDK (com.commoncomponent.apimonitor, not on Maven Central):
// the request tag that turns the report of one call off.
package com.commoncomponent.apimonitor.bean;

public enum ApiMonitorTag {
    STOP_REPORT
}
