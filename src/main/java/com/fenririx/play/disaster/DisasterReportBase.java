package com.fenririx.play.disaster;

public abstract class DisasterReportBase {
}
